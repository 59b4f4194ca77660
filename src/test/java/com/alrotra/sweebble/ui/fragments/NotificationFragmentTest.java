/*
 * Checks the drawer's Notifications screen in two cases. A follow gives the followed user a row
 * that opens the follower's profile, after which none of the owner's notifications stay active.
 * Comments by two users on one post collapse into one row that opens the post. Each test acts as
 * the other users first, then logs in as the owner before building MainActivity. The helpers open
 * the screen, read a row's text, tap a row and count active notifications.
 */
package com.alrotra.sweebble.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.TestBackend;
import com.alrotra.sweebble.db.LocalPost;
import com.alrotra.sweebble.parse.Comment;
import com.alrotra.sweebble.parse.Notification;
import com.alrotra.sweebble.parse.Post;
import com.alrotra.sweebble.ui.activities.MainActivity;
import com.alrotra.sweebble.ui.activities.MediaViewActivity;
import com.alrotra.sweebble.ui.activities.ProfileActivity;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    @After
    public void tearDown() throws Exception {
        TestBackend.reset();
    }

    /**
     * Saves the comment as whichever user is current, so callers create or log in the commenter
     * first.
     */
    static void comment(Post post, String text) throws Exception {
        Comment c = new Comment();
        c.setAuthor(ParseUser.getCurrentUser());
        c.setComment(text);
        c.setPost(post);
        c.save();
    }

    /** The drawer's notifications entry in MainActivity, once the list shows `rows` rows. */
    private static RecyclerView openNotifications(int rows) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.await(() -> main.findViewById(R.id.viewpager) != null);
        main.findViewById(R.id.drawer_notification_notifications).performClick();
        TestBackend.await(() -> main.findViewById(R.id.notification_rec_view) != null);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.notification_rec_view);
        // Waiting for both the adapter count and the child count means the rows are laid out, so
        // getChildAt in text and tap finds them.
        TestBackend.await(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        assertEquals("Notifications", ((TextView) main.findViewById(R.id.frame_main_title)).getText().toString());
        return list;
    }

    private static String text(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.notification_text)).getText().toString();
    }

    private static Intent tap(RecyclerView list, int row) {
        list.getChildAt(row).performClick();
        // The started intent is read from the application's shadow, because this helper keeps no
        // reference to the activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Counts the owner's notifications still flagged active; a query failure fails the test
     * instead of reading as not yet.
     */
    private static boolean allRead(ParseUser owner) {
        try {
            return ParseQuery.getQuery(Notification.class).whereEqualTo("owner", owner)
                    .whereEqualTo("active", true).count() == 0;
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aNewFollowerIsListedAndOpensTheProfile() throws Exception {
        ParseUser owner = TestBackend.newUser("owner");
        ParseUser fan = TestBackend.newUser("fan");
        // The fan, signed in at this point, follows the owner; that follow is what gives the owner
        // a notification.
        ParseCloud.callFunction("follow", Collections.singletonMap("who", owner.getObjectId()));
        TestBackend.logIn(owner);

        RecyclerView list = openNotifications(1);
        assertEquals(fan.getUsername() + " is now following you!", text(list, 0));
        Intent open = tap(list, 0);
        assertEquals(ProfileActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(fan.getObjectId(), open.getStringExtra("user"));
        // Awaited instead of asserted once, so the notifications may be marked read on the backend
        // some time after the tap.
        TestBackend.await(() -> allRead(owner));
    }

    @Test
    public void commentsOnOnePostAreGroupedAndOpenThePost() throws Exception {
        ParseUser owner = TestBackend.newUser("owner");
        Post post = TestBackend.newPost(0, null);
        TestBackend.newUser("first");
        comment(post, "first!");
        ParseUser second = TestBackend.newUser("second");
        comment(post, "second");
        TestBackend.logIn(owner);

        RecyclerView list = openNotifications(1);
        // The named user is the latest commenter, and "1 other" counts the first commenter; the
        // owner gets one row for both comments on the post.
        assertEquals(second.getUsername() + " and 1 other commented on your post", text(list, 0));
        Intent open = tap(list, 0);
        assertEquals(MediaViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(post.getObjectId(), ((LocalPost) open.getParcelableExtra("post")).id);
    }
}
