/*
 * Checks the list of who liked a post and for how long. Several users like one post through the
 * like cloud function. The author then opens the post in the media view and, from there, the likes
 * screen. The media-view helpers come from MediaViewActivityTest, and tearDown resets the backend
 * after each test.
 */
package com.alrotra.sweebble.ui.activities;

import static com.alrotra.sweebble.ui.activities.MediaViewActivityTest.local;
import static com.alrotra.sweebble.TestBackend.newPost;
import static com.alrotra.sweebble.ui.activities.MediaViewActivityTest.open;
import static com.alrotra.sweebble.ui.activities.MediaViewActivityTest.page;
import static com.alrotra.sweebble.ui.activities.MediaViewActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.TestBackend;
import com.alrotra.sweebble.parse.Post;
import com.parse.ParseCloud;
import com.parse.ParseUser;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LikeDisplayActivityTest {

    @After
    public void tearDown() throws Exception {
        TestBackend.reset();
    }

    static void like(ParseUser user, Post post, int seconds) throws Exception {
        // Each like first logs in as the liker, so the cloud call is made for that user; the
        // duration is in seconds.
        TestBackend.logIn(user);
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("post_id", post.getObjectId());
        args.put("duration", seconds);
        ParseCloud.callFunction("like", args);
    }

    @Test
    public void theLikesListShowsWhoLikedForHowLongLongestFirst() throws Exception {
        ParseUser author = TestBackend.newUser("liked");
        Post post = newPost(0xFF00695C, null);
        ParseUser brief = TestBackend.newUser("brief");
        ParseUser fond = TestBackend.newUser("fond");
        like(brief, post, 5);
        like(fond, post, 90);
        // brief likes twice, for 5 s and then 2 s, so the list is expected to show one row for
        // brief with a total of 7 s.
        like(brief, post, 2);
        // The post is then opened as its author.
        TestBackend.logIn(author);

        MediaViewActivity media = open(local(post));
        page(media).findViewById(R.id.key_part).performClick();
        LikeDisplayActivity activity = Robolectric.buildActivity(LikeDisplayActivity.class,
                shadowOf(media).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.likes_rec_view);
        // Two rows are expected, one per user, even though three likes were made.
        TestBackend.await(() -> list.getChildCount() == 2);
        assertEquals("@" + fond.getUsername(), text(list.getChildAt(0), R.id.user_list_user_id));
        // 90 s shows as hours, minutes and seconds, 00:01:30. fond's 90 s outranks brief's 7 s, so
        // fond's row comes first.
        assertEquals("00:01:30", text(list.getChildAt(0), R.id.like_amount));
        assertEquals("@" + brief.getUsername(), text(list.getChildAt(1), R.id.user_list_user_id));
        assertEquals("00:00:07", text(list.getChildAt(1), R.id.like_amount));

        // Tapping a row opens that user's profile, with the user's object id in the user extra.
        list.getChildAt(1).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(brief.getObjectId(), profile.getStringExtra("user"));
    }
}
