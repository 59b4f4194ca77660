/*
 * Opens the search screen of MainActivity against the backend and the Algolia user index. Before
 * typing, it lists users with the most liked first, and a lone "#" leaves that list unchanged.
 * Typing text searches users by part of the username or name, ignoring case. "#" followed by text
 * groups posts under each matching tag. The clear icon closes the search, and a failed user list
 * leaves no adapter. The type helper waits by queueing its own search on the same index behind the
 * app's, and row waits until a position is bound with no pending updates.
 */
package com.alrotra.sweebble.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.algolia.search.AlgoliaException;
import com.algolia.search.Index;
import com.algolia.search.Query;
import com.alrotra.sweebble.R;
import com.alrotra.sweebble.SweebbleApplication;
import com.alrotra.sweebble.TestBackend;
import com.alrotra.sweebble.UserListAdapter;
import com.alrotra.sweebble.parse.Post;
import com.alrotra.sweebble.ui.activities.HashtagActivity;
import com.alrotra.sweebble.ui.activities.MainActivity;
import com.alrotra.sweebble.ui.activities.MediaViewActivity;
import com.alrotra.sweebble.ui.activities.ProfileActivity;
import com.alrotra.sweebble.util.IndexListenerAdapter;
import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @After
    public void tearDown() throws Exception {
        TestBackend.reset();
    }

    @Test
    public void beforeTypingItListsUsersALoneHashSendsNothingAndTheClearIconCloses() throws Exception {
        // The most liked user heads cloud getUsers' list.
        ParseUser top = TestBackend.newUser("top");
        String post = post();
        // Reads the largest like_time held by any user; the like below sends a duration one
        // higher, for example 901 when the top value is 900.
        long most = ParseUser.getQuery().orderByDescending("like_time").getFirst().getNumber("like_time").longValue();
        TestBackend.newUser("me");
        HashMap<String, Object> like = new HashMap<String, Object>();
        like.put("post_id", post);
        like.put("duration", most + 1);
        ParseCloud.callFunction("like", like);

        MainActivity main = openSearch();
        RecyclerView list = list(main);
        assertEquals("@" + top.getUsername(), text(row(list, 0), R.id.tv_user_id));
        int users = list.getAdapter().getItemCount();

        // A lone "#" starts no hash search: the count stays at the user count and the first item
        // is still a user row.
        type(main, "#");
        assertEquals(users, list.getAdapter().getItemCount());
        assertEquals(UserListAdapter.TYPE_USER, list.getAdapter().getItemViewType(0));

        EditText field = (EditText) main.findViewById(R.id.search_fragment_text);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP near the field's right edge hits the clear icon. After 300 ms the field
        // must be hidden and the search list removed from the view tree.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, field.getRight() - 1, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, field.getVisibility());
        assertNull(main.findViewById(R.id.search_list));
    }

    @Test
    public void aUserSearchFindsUsersByPartOfTheUsernameOrTheName() throws Exception {
        ParseUser found = TestBackend.newUser("find");
        found.put("name", TestBackend.uniqueName("Vel"));
        found.save();
        TestBackend.newUser("me");

        MainActivity main = openSearch();
        RecyclerView list = list(main);
        // Searches with the username minus its first letter, then with the name minus its first
        // letter in upper case. A name such as "Velabc" is searched as "ELABC", so matching must
        // work on inner parts and ignore case.
        for (String part : new String[]{found.getUsername().substring(1), found.getString("name").substring(1).toUpperCase()}) {
            type(main, part);
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("@" + found.getUsername(), text(row(list, 0), R.id.tv_user_id));
            assertEquals(found.getString("name"), text(row(list, 0), R.id.tv_user_name));
        }

        row(list, 0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(found.getObjectId(), next.getStringExtra("user"));
    }

    @Test
    public void aHashSearchGroupsPostsUnderEachMatchingTag() throws Exception {
        TestBackend.newUser("tagger");
        String tag = TestBackend.uniqueName("sun");
        String older = post(tag, tag + "set", "other");
        String newer = post(tag);

        MainActivity main = openSearch();
        RecyclerView list = list(main);
        // Searches for the tag minus its last letter, in upper case. This matches both the tag and
        // the tag plus "set", but not "other", giving two groups with the exact tag first.
        type(main, "#" + tag.substring(0, tag.length() - 1).toUpperCase());
        assertEquals(UserListAdapter.TYPE_POST, list.getAdapter().getItemViewType(0));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("#" + tag, text(row(list, 0), R.id.post_tag));
        assertEquals("#" + tag + "set", text(row(list, 1), R.id.post_tag));
        RecyclerView tagPosts = (RecyclerView) row(list, 0).findViewById(R.id.post_rc_view);
        // The tag's group holds both posts, while the group for the tag plus "set" holds only the
        // older post.
        assertEquals(2, tagPosts.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) row(list, 1).findViewById(R.id.post_rc_view)).getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.post_tag).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HashtagActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(tag, next.getStringExtra("tag"));

        // Position 1 in the group is the older post, so groups list posts newest first; the posts
        // extra also starts with the newer one.
        row(tagPosts, 1).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaViewActivity.class.getName(), next.getComponent().getClassName());
        com.alrotra.sweebble.db.LocalPost hit = next.getParcelableExtra("post");
        assertEquals(older, hit.id);
        // The time that the backend gives in UTC, read in another zone (pom.xml sets the tests' zone).
        assertEquals(ParseQuery.getQuery("Post").get(older).getCreatedAt().getTime() / 1000, hit.created / 1000);
        assertEquals(newer, ((com.alrotra.sweebble.db.LocalPost)
                next.getParcelableArrayListExtra("posts").get(0)).id);
    }

    @Test
    public void whenTheUserListFailsTheSearchStaysOpenAndEmpty() throws Exception {
        TestBackend.newUser("me");
        TestBackend.endSession();

        MainActivity main = openSearch();
        TestBackend.await(() -> main.findViewById(R.id.search_list) != null);
        try {
            // Asked after the app's call, so its answer is in by the time this one is refused.
            ParseCloud.callFunction("getUsers", new HashMap<String, Object>());
        } catch (com.parse.ParseException expected) {
        }
        // The condition already holds; the check after it expects that the refused user list never
        // set an adapter on the search list.
        TestBackend.await(() -> true);
        assertNull(((RecyclerView) main.findViewById(R.id.search_list)).getAdapter());
    }

    // ---- helpers ----

    private static MainActivity openSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click only opens the search; the list and its first answer arrive later, which
        // list() waits for.
        main.findViewById(R.id.search_fragment_start_button).performClick();
        return main;
    }

    /** The search list once its first answer is in. */
    private static RecyclerView list(final MainActivity main) {
        TestBackend.await(() -> main.findViewById(R.id.search_list) != null
                && ((RecyclerView) main.findViewById(R.id.search_list)).getAdapter() != null);
        return (RecyclerView) main.findViewById(R.id.search_list);
    }

    /** Types the text into the search field and waits until the searches it started are answered. */
    private static void type(MainActivity main, String text) {
        ((EditText) main.findViewById(R.id.search_fragment_text)).setText(text);
        // Searches are answered in the order they were asked, so this one's answer comes last.
        final boolean[] done = {false};
        ((SweebbleApplication) main.getApplication()).userIndex.searchASync(new Query("-"), new IndexListenerAdapter() {
            @Override
            public void searchResult(Index index, Query query, JSONObject results) {
                done[0] = true;
            }

            @Override
            public void searchError(Index index, Query query, AlgoliaException error) {
                done[0] = true;
            }
        });
        TestBackend.await(() -> done[0]);
    }

    private static View row(final RecyclerView list, final int i) {
        // Idles 20 ms per check so layout runs, and accepts the position only once it is bound and
        // no adapter updates are pending, so the view returned matches the latest results.
        TestBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            return holder != null && !list.hasPendingAdapterUpdates();
        });
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Saves a post of the signed-in user with the tags and gives its id. */
    private static String post(String... tags) throws Exception {
        // The file is saved first, then set as both photo and photo_preview of the new post.
        ParseFile photo = new ParseFile("p.jpg", new byte[]{1, 2, 3});
        photo.save();
        Post post = new Post();
        post.put("photo", photo);
        post.put("photo_preview", photo);
        // The tags are stored as a list in the given order; calling post with no tags stores an
        // empty list.
        post.put("tags", Arrays.asList(tags));
        post.save();
        return post.getObjectId();
    }
}
