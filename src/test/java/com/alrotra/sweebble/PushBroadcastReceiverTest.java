/*
 * Robolectric tests that deliver Parse pushes to the app through a broadcast. Each test then reads
 * the posted notification back from the shadow NotificationManager under id 1215, and checks its
 * title, text, icons and the activity its tap opens. Users and posts are made on the backend
 * through TestBackend, and tearDown resets the SDK and the local database after each test.
 */
package com.alrotra.sweebble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alrotra.sweebble.db.LocalPost;
import com.alrotra.sweebble.parse.Post;
import com.alrotra.sweebble.ui.activities.MainActivity;
import com.alrotra.sweebble.ui.activities.MediaViewActivity;
import com.alrotra.sweebble.ui.activities.ProfileActivity;
import com.parse.ParseFile;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushBroadcastReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow records each notification the app posts, so tests can read them back by id and
     * count them.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    @After
    public void tearDown() throws Exception {
        // Without the reset, the next test's application would find the SDK and the database
        // singleton left over from this one.
        TestBackend.reset();
    }

    /** Delivers a push as Parse does: its payload in com.parse.Data. */
    private void push(String data) {
        // setPackage limits the broadcast to this app. The payload travels under com.parse.Data,
        // as the SDK's push intent carries it.
        context.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(context.getPackageName())
                .putExtra("com.parse.Data", data));
        // Idling the main looper runs the receiver, and anything it posts, before the assertions
        // look.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that tapping the shown notification opens. */
    private static Intent target(Notification n) {
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        // The tap launches the saved intents as a stack, and the last one is the screen on top;
        // for a stack of two this is index 1.
        return stack[stack.length - 1];
    }

    private static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void aCommentPushTellsWhoAndWhatAndOpensThePost() throws Exception {
        ParseUser owner = TestBackend.newUser("owner");
        Post post = TestBackend.newPost(0, null);
        ParseUser fan = TestBackend.newUser("fan");
        // The saved icon gives the notification a large icon, which is checked below.
        fan.put("icon", new ParseFile("icon.png", TestBackend.PNG));
        fan.save();
        // newUser leaves each new user signed in, so the owner signs in again to be the current
        // user the push arrives for.
        TestBackend.logIn(owner);

        push(new JSONObject().put("notification_type", 2).put("user_id", fan.getObjectId())
                .put("post_id", post.getObjectId()).put("comment", "nice one").toString());

        Notification n = notifications.getNotification(1215);
        assertEquals(fan.getUsername() + " commented on your post", title(n));
        assertEquals("nice one", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_launcher, n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon()); // the commenter's icon
        assertEquals(MediaViewActivity.class.getName(), target(n).getComponent().getClassName());
        assertEquals(post.getObjectId(), ((LocalPost) target(n).getParcelableExtra("post")).id);
    }

    @Test
    public void aFollowerPushOpensTheProfile() throws Exception {
        ParseUser fan = TestBackend.newUser("fan");
        // The owner is created last, so it is the user signed in when the push arrives.
        TestBackend.newUser("owner");

        push(new JSONObject().put("notification_type", 4).put("user_id", fan.getObjectId()).toString());

        Notification n = notifications.getNotification(1215);
        assertEquals(fan.getUsername() + " is now following you!", title(n));
        assertEquals(ProfileActivity.class.getName(), target(n).getComponent().getClassName());
        assertEquals(fan.getObjectId(), target(n).getStringExtra("user"));
    }

    @Test
    public void anUnknownTypeOpensTheMainScreenAndNoTypeShowsNothing() throws Exception {
        ParseUser fan = TestBackend.newUser("fan");

        // A push with no type, and one with type -1, both post nothing, so the count stays 0.
        push(new JSONObject().put("alert", "Sweeb news").toString());
        push(new JSONObject().put("notification_type", -1).put("alert", "Sweeb news").toString());
        assertEquals(0, notifications.size());

        // An unknown type such as 99 still posts a notification: the alert becomes its title, and
        // a tap opens the main screen.
        push(new JSONObject().put("notification_type", 99).put("user_id", fan.getObjectId())
                .put("alert", "Sweeb news").toString());
        Notification n = notifications.getNotification(1215);
        assertEquals("Sweeb news", title(n));
        assertEquals(MainActivity.class.getName(), target(n).getComponent().getClassName());
    }
}
