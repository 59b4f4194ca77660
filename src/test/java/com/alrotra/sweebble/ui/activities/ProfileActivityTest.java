/*
 * Robolectric tests for the profile screen against the shared test backend, reset after each test.
 * Users, posts, follows and likes are created through TestBackend, which switches the acting user
 * with each new user or logIn. The open helper points any intent at ProfileActivity and waits for
 * its pager adapter. Later helpers wait in turn for a tab's page view, its users list and a bound
 * row, since each appears asynchronously. The tests cover own and other profiles, following and
 * unfollowing, private accounts with follow requests, and a profile that fails to load.
 */
package com.alrotra.sweebble.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.TestBackend;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @After
    public void tearDown() throws Exception {
        TestBackend.reset();
    }

    @Test
    public void ownProfileFromTheDrawerShowsCountsAndTheTabsListFollowersOrTheEmptyMessage() throws Exception {
        // a makes two posts; the id of the first is kept for the like below.
        ParseUser a = TestBackend.newUser("prof");
        String liked = post();
        post();
        ParseUser fan = TestBackend.newUser("fan");
        // These calls act for fan: fan follows a and likes a's first post for 90 seconds before a
        // logs in again.
        TestBackend.call("follow", "who", a.getObjectId());
        TestBackend.call("like", "post_id", liked, "duration", 90);
        TestBackend.logIn(a);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the drawer header's handle starts the profile; its intent carries no user, so
        // the screen shows the logged-in user.
        main.findViewById(R.id.drawer_notification_profile_image_username).performClick();
        ProfileActivity activity = open(shadowOf(main).getNextStartedActivity());
        assertEquals("Name " + a.getUsername(), text(activity, R.id.profile_name));
        assertEquals("@" + a.getUsername(), text(activity, R.id.profile_username));
        // 90 seconds of likes are shown as hours, minutes and seconds: 00:01:30.
        assertEquals("00:01:30", text(activity, R.id.likes));
        // Tabs are ordered posts, followers, following: 2 posts, 1 follower (fan), 0 followed.
        String[] counts = {"2", "1", "0"};
        for (int i = 0; i < 3; i++)
            assertEquals(counts[i], ((TextView) tab(activity, i).findViewById(R.id.countText)).getText().toString());
        // The follow control is hidden on one's own profile.
        assertEquals(View.GONE, activity.findViewById(R.id.followHolder).getVisibility());

        // Tab 1 lists followers; its single row is fan.
        tab(activity, 1).performClick();
        RecyclerView followers = list(activity, 1);
        View row = row(followers, 0);
        assertEquals(1, followers.getAdapter().getItemCount());
        assertEquals("@" + fan.getUsername(), ((TextView) row.findViewById(R.id.tv_user_id)).getText().toString());
        tab(activity, 2).performClick();
        // The following page is empty, so it shows the message in place of a list once loaded.
        final TextView info = (TextView) page(activity, 2).findViewById(R.id.info);
        TestBackend.await(() -> info.getVisibility() == View.VISIBLE);
        assertEquals("&" + a.getUsername() + " is not following anyone yet", info.getText().toString());

        // A user row opens that user's profile.
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(fan.getObjectId(), next.getStringExtra("user"));
    }

    @Test
    public void anotherUsersProfileOpensByIdAndByMentionedUsername() throws Exception {
        ParseUser other = TestBackend.newUser("other");
        ParseUser me = TestBackend.newUser("me");
        TestBackend.logIn(other);
        // other follows me, so me's view of other's profile shows "following you".
        TestBackend.call("follow", "who", me.getObjectId());
        TestBackend.logIn(me);

        Intent byId = new Intent().putExtra("user", other.getObjectId());
        Intent byName = new Intent().putExtra("username", other.getUsername());
        // The same checks run for a profile opened by object id and one opened by username.
        for (Intent intent : new Intent[]{byId, byName}) {
            ProfileActivity activity = open(intent);
            assertEquals("Name " + other.getUsername(), text(activity, R.id.profile_name));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.followButton).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.unfollowButton).getVisibility());
            // On another user's profile "following you" is visible and the settings control is
            // hidden.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.following_you).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.settings).getVisibility());
        }
    }

    @Test
    public void followAndUnfollowFlipTheButtonsTheBackendAndTheLocalTable() throws Exception {
        final ParseUser other = TestBackend.newUser("other");
        TestBackend.newUser("me");
        ProfileActivity activity = open(new Intent().putExtra("user", other.getObjectId()));

        // The first tap follows and the second unfollows; each pass checks the buttons, the local
        // database and the backend.
        for (boolean following : new boolean[]{true, false}) {
            activity.findViewById(R.id.followHolder).performClick();
            // 600 ms of main-looper time lets the tap's queued work run before the buttons are
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals(following ? View.GONE : View.VISIBLE, activity.findViewById(R.id.followButton).getVisibility());
            assertEquals(following ? View.VISIBLE : View.GONE, activity.findViewById(R.id.unfollowButton).getVisibility());
            assertEquals(following, activity.getDB().isFollowing(other.getObjectId()));
            // The backend's view of the relation is read through getUser's following_user flag and
            // polled until it matches.
            TestBackend.await(() -> following == ((ParseUser) TestBackend.call("getUser", "user_id", other.getObjectId()))
                    .getBoolean("following_user"));
        }
    }

    @Test
    public void aPrivateAccountShowsAccountIsPrivateHoldsThePagerOnPostsAndARequestCanBeWithdrawn() throws Exception {
        // The private user is created first; "me" is created afterwards and acts from then on.
        ParseUser locked = privateUser();
        TestBackend.newUser("me");
        ProfileActivity activity = open(new Intent().putExtra("user", locked.getObjectId()));

        final TextView message = (TextView) page(activity, 0).findViewById(R.id.no_feed);
        TestBackend.await(() -> "Account is private".equals(message.getText().toString())
                && message.getVisibility() == View.VISIBLE);
        tab(activity, 1).performClick();
        // The followers tab is tapped, yet the pager stays on the posts page.
        assertEquals(0, activity.viewPager.getCurrentItem());

        // The request sent shows as "unfollow" when the profile opens again; a tap withdraws it.
        activity.findViewById(R.id.followHolder).performClick();
        // The tap stores one Follow row aimed at the private user, which is the pending request.
        TestBackend.await(() -> followRows(locked) == 1);
        // Reopening loads the request state from the backend, and the unfollow button shows.
        activity = open(new Intent().putExtra("user", locked.getObjectId()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unfollowButton).getVisibility());
        activity.findViewById(R.id.followHolder).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.followButton).getVisibility());
        TestBackend.await(() -> followRows(locked) == 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFollowRequestCanBeAcceptedOrRejected() throws Exception {
        // Two users each send a request to the private account, which then logs in and opens its
        // own profile with an empty intent.
        ParseUser locked = privateUser();
        ParseUser accepted = TestBackend.newUser("acc");
        TestBackend.call("follow", "who", locked.getObjectId());
        TestBackend.newUser("rej");
        TestBackend.call("follow", "who", locked.getObjectId());
        TestBackend.logIn(locked);
        ProfileActivity activity = open(new Intent());

        tab(activity, 1).performClick();
        RecyclerView followers = list(activity, 1);
        for (int i = 0; i < 2; i++) {
            View row = row(followers, i);
            assertEquals(View.VISIBLE, row.findViewById(R.id.layout_follow_request).getVisibility());
            // The row for the user named accepted is accepted, the other rejected; row order is
            // not assumed.
            boolean accept = ((TextView) row.findViewById(R.id.tv_user_id)).getText().toString()
                    .equals("@" + accepted.getUsername());
            row.findViewById(accept ? R.id.iv_accept : R.id.iv_reject).performClick();
            // Answering hides the request controls on that row at once.
            assertEquals(View.GONE, row.findViewById(R.id.layout_follow_request).getVisibility());
        }
        // Rows bound again (say, scrolled back into view) show no answered request.
        followers.getAdapter().notifyDataSetChanged();
        for (int i = 0; i < 2; i++)
            assertEquals(View.GONE, row(followers, i).findViewById(R.id.layout_follow_request).getVisibility());

        // In the end the backend lists only the accepted user as following, no longer pending.
        TestBackend.await(() -> {
            List<ParseUser> users = (List<ParseUser>) TestBackend.call("getUsersUsers", "user", locked.getObjectId(), "following", true);
            return users.size() == 1 && users.get(0).getObjectId().equals(accepted.getObjectId())
                    && !users.get(0).getBoolean("pending");
        });
    }

    @Test
    public void aProfileThatCannotBeLoadedStillTakesADrag() throws Exception {
        TestBackend.newUser("me");
        // An object id that does not exist makes loading fail, and the screen shows a toast.
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, new Intent()
                .setClassName("com.alrotra.sweebble", ProfileActivity.class.getName()).putExtra("user", "nosuchuser")).setup().get();
        TestBackend.await(() -> ShadowToast.getLatestToast() != null);
        View header = activity.findViewById(R.id.top_container);
        long now = SystemClock.uptimeMillis();
        // Down at y 100, then move and up at y 400, make a 300-pixel downward drag on the header.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            header.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, action == MotionEvent.ACTION_DOWN ? 100 : 400, 0));
        // The header ends without scrolling, and no exception escapes the drag.
        assertEquals(0, header.getScrollY());
    }

    // ---- helpers ----

    private static ProfileActivity open(Intent intent) {
        // Whatever intent is passed is pointed at ProfileActivity before the activity is built.
        final ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class,
                intent.setClassName("com.alrotra.sweebble", ProfileActivity.class.getName())).setup().get();
        // The adapter is created only after loading, so it is non-null once the screen is ready.
        TestBackend.await(() -> activity.adapter != null);
        return activity;
    }

    private static String text(ProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View tab(ProfileActivity activity, int i) {
        // The tab views sit inside the first child of the tabs view, at index i.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(i);
    }

    private static View page(final ProfileActivity activity, final int i) {
        // Each fragment's view exists only once the pager has created it, so this waits for it.
        TestBackend.await(() -> activity.adapter.getItem(i).getView() != null);
        return activity.adapter.getItem(i).getView();
    }

    /** The users list of a followers / following page, once it has rows. */
    private static RecyclerView list(ProfileActivity activity, int i) {
        final RecyclerView list = (RecyclerView) page(activity, i).findViewById(R.id.users_list);
        TestBackend.await(() -> list.getAdapter() != null);
        return list;
    }

    private static View row(final RecyclerView list, final int i) {
        // Each poll idles the main looper 20 ms so the list can lay out and bind rows.
        TestBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // A row counts as ready only when bound and with no adapter updates pending, so its
            // views match the current data.
            return list.findViewHolderForAdapterPosition(i) != null && !list.hasPendingAdapterUpdates();
        });
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static ParseUser privateUser() throws Exception {
        ParseUser user = TestBackend.newUser("locked");
        // The private flag is saved on the backend user row.
        user.put("private", true);
        user.save();
        return user;
    }

    private static int followRows(ParseUser to) {
        try {
            return ParseQuery.getQuery("Follow").whereEqualTo("to", to).count();
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }

    private static String post() throws Exception {
        // A post with colour 0 and no media, returned by object id.
        return TestBackend.newPost(0, null).getObjectId();
    }
}
