/*
 * Drives MainActivity's two pages against the backend. The feed is a grid of followed users'
 * posts, tested for long-press names, tap-to-open, the empty state and the expired-session state.
 * Explore lists users with their posts, tested for follow toggling and opening a post. Each test
 * creates its authors and posts through TestBackend before building the activity, then inspects
 * views after waits. The touch helper keeps one static downTime, so an ACTION_UP belongs to the
 * gesture its ACTION_DOWN started; idle advances the main looper in 50 ms steps.
 */
package com.alrotra.sweebble.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.TestBackend;
import com.alrotra.sweebble.db.LocalPost;
import com.alrotra.sweebble.ui.PostImageView;
import com.alrotra.sweebble.ui.activities.MainActivity;
import com.alrotra.sweebble.ui.activities.MediaViewActivity;
import com.parse.ParseCloud;
import com.parse.ParseUser;

import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's two pages: the feed of followed users and explore. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @After
    public void tearDown() throws Exception {
        TestBackend.reset();
    }

    @Test
    public void feedShowsTheFollowedUsersPostsNamesOnLongPressAndATapOpensOne() throws Exception {
        ParseUser author = TestBackend.newUser("feed");
        String older = post();
        String newer = post();
        TestBackend.newUser("reader");
        // The reader follows the author through the cloud follow function before the activity
        // exists, so the feed's first load already includes both posts.
        TestBackend.call("follow", "who", author.getObjectId());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = feed(main);
        // Two children means both posts are shown; child 0 must be the later post, so the feed is
        // ordered newest first.
        TestBackend.await(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        assertEquals(View.GONE, main.findViewById(R.id.no_feed).getVisibility());
        assertEquals(newer, ((PostImageView) grid.getChildAt(0).findViewById(R.id.post_image)).post.id);
        assertEquals(older, ((PostImageView) grid.getChildAt(1).findViewById(R.id.post_image)).post.id);

        // A long press shows the authors' names until the finger lifts, and opens nothing.
        View cell = grid.getChildAt(0);
        touch(grid, cell, MotionEvent.ACTION_DOWN);
        // Holding the finger down past the system long-press timeout, plus 100 ms, is what turns
        // this gesture into a long press instead of a tap.
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        TextView name = (TextView) grid.getChildAt(0).findViewById(R.id.t_name);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(author.getUsername(), name.getText().toString());
        touch(grid, cell, MotionEvent.ACTION_UP);
        // After the lift, 500 ms is enough for the name to hide and for any click to fire, so the
        // null check shows that this long press opened nothing.
        idle(500);
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.t_name).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A tap opens the media view on that post, with the whole list.
        touch(grid, cell, MotionEvent.ACTION_DOWN);
        // Lifting after 50 ms, well under the long-press timeout, makes the same down and up pair
        // count as a tap.
        idle(50);
        touch(grid, cell, MotionEvent.ACTION_UP);
        idle(500);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaViewActivity.class.getName(), next.getComponent().getClassName());
        // The opened post is the first cell's, and the list extra carries both feed posts.
        assertEquals(newer, ((LocalPost) next.getParcelableExtra("post")).id);
        assertEquals(2, next.getParcelableArrayListExtra("posts").size());
    }

    @Test
    public void aFeedWithoutPostsShowsTheNoFeedText() throws Exception {
        TestBackend.newUser("lonely");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = feed(main);
        TestBackend.await(() -> grid.getAdapter() != null);
        TextView noFeed = (TextView) main.findViewById(R.id.no_feed);
        assertEquals(View.VISIBLE, noFeed.getVisibility());
        assertEquals("No posts yet. Follow people to see their posts here.", noFeed.getText().toString());
    }

    @Test
    public void whenTheSessionHasEndedTheFeedSaysWhyAndNeitherPageKeepsSpinning() throws Exception {
        TestBackend.newUser("expired");
        // Ending the session before the activity is built makes both pages' first loads fail.
        TestBackend.endSession();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwipeRefreshLayout feed = (SwipeRefreshLayout) feed(main).getParent();
        TestBackend.await(() -> main.findViewById(R.id.recycler_view) != null);
        SwipeRefreshLayout explore = (SwipeRefreshLayout) main.findViewById(R.id.recycler_view).getParent();
        // Both refresh spinners must stop even though the loads failed; the feed's empty text then
        // shows the backend's error message instead of the no-posts text.
        TestBackend.await(() -> !feed.isRefreshing() && !explore.isRefreshing());
        TextView noFeed = (TextView) main.findViewById(R.id.no_feed);
        assertEquals(View.VISIBLE, noFeed.getVisibility());
        assertEquals("Invalid session token", noFeed.getText().toString());
    }

    @Test
    public void exploreListsUsersWithTheirPostsAndFollowFlipsTheStateOnTheBackend() throws Exception {
        ParseUser author = TestBackend.newUser("explored");
        post();
        String liked = post();
        // The most liked user comes first, above every earlier run's users.
        HashMap<String, Object> like = new HashMap<String, Object>();
        like.put("post_id", liked);
        // Duration is sent as the current epoch time in seconds, which is how this like is made to
        // outweigh earlier runs' likes, as the comment above requires.
        like.put("duration", System.currentTimeMillis() / 1000);
        ParseCloud.callFunction("like", like);
        TestBackend.newUser("explorer");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(1).performClick();
        idle(1000);
        assertEquals(1, pager.getCurrentItem());
        View[] found = new View[1];
        // Each check idles 20 ms and searches the laid-out explore rows again. A row is accepted
        // only when its nested post list shows both posts. found is a one-element array because
        // the lambda cannot assign a local variable.
        TestBackend.await(() -> {
            idle(20);
            found[0] = row((RecyclerView) pager.findViewById(R.id.recycler_view), "@" + author.getUsername());
            return found[0] != null && ((RecyclerView) found[0].findViewById(R.id.user_posts_view)).getChildCount() == 2;
        });
        View row = found[0];
        assertEquals(author.getString("name"), ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.t_follow).getVisibility());

        // The first click follows, hiding follow and showing unfollow, and the second click
        // unfollows. After each click, getUser must report the matching following_user, so the
        // state is checked both on screen and on the server.
        for (boolean following : new boolean[]{true, false}) {
            row.findViewById(R.id.t_follow_frame).performClick();
            idle(600);
            assertEquals(following ? View.GONE : View.VISIBLE, row.findViewById(R.id.t_follow).getVisibility());
            assertEquals(following ? View.VISIBLE : View.GONE, row.findViewById(R.id.t_unfollow).getVisibility());
            TestBackend.await(() -> following == ((ParseUser) TestBackend.call("getUser", "user_id", author.getObjectId()))
                    .getBoolean("following_user"));
        }

        // A post opens the media view with that user's posts.
        RecyclerView posts = (RecyclerView) row.findViewById(R.id.user_posts_view);
        // The first child is the liked post, the later of the two, so this user's post list also
        // starts with the newest.
        posts.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(liked, ((LocalPost) next.getParcelableExtra("post")).id);
        assertEquals(2, next.getParcelableArrayListExtra("posts").size());
    }

    // ---- helpers ----

    private static GridView feed(MainActivity main) {
        // findViewById gives null until the feed grid is in the view tree, so the helper awaits it
        // before casting.
        TestBackend.await(() -> main.findViewById(R.id.grid_view) != null);
        return (GridView) main.findViewById(R.id.grid_view);
    }

    /** The laid-out row of the explore list that shows this @username, or null. */
    private static View row(RecyclerView list, String username) {
        // A null list, when explore is not built yet, returns null instead of throwing, so callers
        // can retry. Only laid-out children are checked, so a row that is not laid out is not
        // found.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (username.equals(((TextView) row.findViewById(R.id.user_id)).getText().toString()))
                return row;
        }
        return null;
    }

    /**
     * Set on ACTION_DOWN and reused by the events that follow, so every event of one gesture
     * carries the same down time.
     */
    private static long downTime;

    private static void touch(View target, View cell, int action) {
        // getLeft and getTop are relative to the grid, so this is the cell's centre in grid
        // coordinates; for example, a cell with left 0 and width 200 gives x 100.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN)
            downTime = now;
        // MotionEvent.obtain hands out pooled events, so the event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Advances the clock in small steps, so that animations and Picasso's deliveries run. */
    private static void idle(long millis) {
        // Steps of 50 ms round the wait up to a multiple of 50. For example, idle(20) runs one 50
        // ms step and idle(500) runs ten.
        for (long t = 0; t < millis; t += 50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static String post() throws Exception {
        // Creates a post for the signed-in user with arguments 0 and null, and returns only its
        // object id.
        return TestBackend.newPost(0, null).getObjectId();
    }
}
