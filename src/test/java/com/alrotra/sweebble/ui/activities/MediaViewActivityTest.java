/*
 * Robolectric tests for the post screen, each working against the shared test backend, which is
 * reset after every test. Helpers build the data (posts, comments, a LocalPost refetched with its
 * author) and open the screen from an intent, waiting until its author line has loaded. Other
 * helpers reach the pager's current page, read its texts and counters, and wait for comments to
 * render. The tests cover swiping between posts from a hashtag list, posting comments, completing
 * @-mentions, hold-to-like timing, sharing, deleting and flagging through a dialog, tag and
 * mention links, and video playback controls.
 */
package com.alrotra.sweebble.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.VideoView;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.TestBackend;
import com.alrotra.sweebble.db.LocalPost;
import com.alrotra.sweebble.parse.Comment;
import com.alrotra.sweebble.parse.Post;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaViewActivityTest {

    @After
    public void tearDown() throws Exception {
        TestBackend.reset();
    }

    /**
     * Saves a comment on the post through the client, under whichever user the backend currently
     * has logged in.
     */
    static void comment(Post post, String text) throws Exception {
        Comment c = new Comment();
        c.setComment(text);
        c.setPost(post);
        c.save();
    }

    /**
     * Refetches the post with its author included before wrapping it, so the LocalPost handed to
     * the screen has the author's data available.
     */
    static LocalPost local(Post post) throws Exception {
        return new LocalPost(ParseQuery.getQuery(Post.class).include("author").get(post.getObjectId()));
    }

    /** The post screen on an intent, once its page has loaded. */
    static ActivityController<MediaViewActivity> launch(Intent intent) {
        ActivityController<MediaViewActivity> c = Robolectric.buildActivity(MediaViewActivity.class, intent).setup();
        // An empty author line means the page has not loaded yet; every test that opens the screen
        // waits on it through this helper.
        TestBackend.await(() -> text(c.get(), R.id.uText).length() > 0);
        return c;
    }

    static MediaViewActivity open(LocalPost post) {
        return launch(new Intent().putExtra("post", post)).get();
    }

    static View page(MediaViewActivity activity) {
        // Looks up the fragment for the pager's current position, so the result changes when the
        // pager moves.
        return activity.pager.getPostFrag(activity.viewPager.getCurrentItem()).getView();
    }

    static String text(Object in, int id) {
        // Accepts either a View or an Activity; any other argument fails with a
        // ClassCastException.
        View v = in instanceof View ? ((View) in).findViewById(id) : ((android.app.Activity) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * Turns a failed count into an AssertionError so the query can sit inside an await condition
     * without a checked exception.
     */
    static int count(ParseQuery<?> query) {
        try {
            return query.count();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static LinearLayout commentsShown(MediaViewActivity activity, int n) {
        LinearLayout shown = (LinearLayout) page(activity).findViewById(R.id.comment_view);
        // Waits until exactly n rows exist and the last one has text, so a row that has been added
        // but not yet filled is not read.
        TestBackend.await(() -> shown.getChildCount() == n && ((TextView) shown.getChildAt(n - 1)).length() > 0);
        return shown;
    }

    @Test
    public void aPostOpenedFromAListSwipesToTheNextAndTheBarFollows() throws Exception {
        ParseUser author = TestBackend.newUser("swipe");
        String tag = TestBackend.uniqueName("t");
        // The two posts differ only in colour; "older" is created first, and both are tagged with
        // the same unique tag through a comment.
        Post older = TestBackend.newPost(0xFF2E7D32, null);
        comment(older, "#" + tag);
        comment(TestBackend.newPost(0xFF1565C0, null), "#" + tag);

        HashtagActivity list = Robolectric.buildActivity(HashtagActivity.class, new Intent().putExtra("tag", tag)).setup().get();
        GridView grid = (GridView) list.findViewById(R.id.grid_view);
        TestBackend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Position 0 is the newer post, the one created second, so the list is newest first.
        grid.performItemClick(null, 0, 0);
        // Robolectric does not start the activity that was requested, so the recorded intent is
        // launched here by hand.
        MediaViewActivity activity = launch(shadowOf(list).getNextStartedActivity()).get();
        View bar = activity.findViewById(R.id.actionBar);
        assertEquals("@" + author.getUsername(), text(activity, R.id.uText));
        // The action bar takes the shown post's colour, and the status bar takes a darker shade of
        // it computed by darker with factor .7.
        assertEquals(0xFF1565C0, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(MediaViewActivity.darker(0xFF1565C0, .7f), activity.getWindow().getStatusBarColor());

        // Moving the pager by hand has to be followed by idling the main looper so that
        // page-change callbacks run before the bar is checked.
        activity.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 1 holds the older post, continuing the list order, and the bar and status bar
        // switch to its colour.
        assertEquals(older.getObjectId(), activity.pager.getPostFrag(1).post.id);
        assertEquals(0xFF2E7D32, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(MediaViewActivity.darker(0xFF2E7D32, .7f), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void aCommentIsPostedAndStaysAfterReopeningButABlankOneIsDropped() throws Exception {
        ParseUser user = TestBackend.newUser("comm");
        LocalPost post = local(TestBackend.newPost(0xFF6A1B9A, null));
        ActivityController<MediaViewActivity> c = launch(new Intent().putExtra("post", post));
        TextView field = (TextView) c.get().findViewById(R.id.comments);
        // A blank comment is clicked first; the single saved comment found later shows it was
        // never posted.
        field.setText("   ");
        c.get().findViewById(R.id.comment).performClick();
        field.setText("nice light");
        // The keyboard's other actions come with no key event and post nothing.
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("nice light", field.getText().toString());
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Only the done action posts the text, which empties the field.
        assertEquals("", field.getText().toString());
        LinearLayout shown = commentsShown(c.get(), 1);
        assertTrue(((TextView) shown.getChildAt(0)).getText().toString().startsWith(user.getUsername() + " nice light "));
        // Counts comments on the post in the backend, reached through a pointer built from its id.
        ParseQuery<Comment> saved = ParseQuery.getQuery(Comment.class).whereEqualTo("post", Post.createWithoutData(Post.class, post.id));
        TestBackend.await(() -> count(saved) == 1);

        // The back button finishes the screen; the controller then drives it through pause, stop
        // and destroy before a fresh one opens.
        c.get().findViewById(R.id.back).performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        // The comment is still listed on a new screen opened from the same LocalPost.
        shown = commentsShown(open(post), 1);
        assertTrue(((TextView) shown.getChildAt(0)).getText().toString().startsWith(user.getUsername() + " nice light "));
    }

    @Test
    public void typingAtOffersFollowedUsersAndPickingOneCompletesTheWord() throws Exception {
        ParseUser followed = TestBackend.newUser("men");
        // The twin's username is the followed user's name plus "z", so any prefix of the followed
        // name also matches the twin.
        ParseUser twin = new ParseUser();
        twin.setUsername(followed.getUsername() + "z");
        twin.setPassword(TestBackend.PASSWORD);
        twin.setEmail(twin.getUsername() + "@example.com");
        twin.put("name", "Twin");
        twin.signUp();
        ParseUser me = TestBackend.newUser("men");
        // The follow is made through the profile screen, and the test waits until the backend
        // holds one Follow row from this user.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("user", followed.getObjectId())).setup().get();
        TestBackend.await(() -> profile.findViewById(R.id.followButton).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.followHolder).performClick();
        // "me" follows only the first user and not the twin; the suggestion list is expected to
        // show followed users alone.
        TestBackend.await(() -> count(ParseQuery.getQuery("Follow").whereEqualTo("from", me)) == 1);

        MediaViewActivity activity = open(local(TestBackend.newPost(0xFF00838F, null)));
        EditText field = (EditText) activity.findViewById(R.id.comments);
        RecyclerView suggestions = (RecyclerView) activity.findViewById(R.id.userSuggestions);
        String name = followed.getUsername();
        // Characters go in one at a time at the cursor, as typing would. For a username such as
        // men42 the field ends as "hi @men", a prefix both users share.
        for (char ch : ("hi @" + name.substring(0, name.length() - 2)).toCharArray())
            field.getText().insert(field.getSelectionEnd(), String.valueOf(ch));
        // The suggestion list becomes visible while typing, before the search has answered.
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        // The followed user, not the unfollowed twin, once the search has answered.
        TestBackend.await(() -> activity.resultUsers != null && suggestions.getChildCount() == 1
                && text(suggestions.getChildAt(0), R.id.user_list_user_id).equals("@" + name));
        // Picking completes the partial word to the full mention plus a space and puts the cursor
        // at the end of the text.
        suggestions.getChildAt(0).performClick();
        assertEquals("hi @" + name + " ", field.getText().toString());
        assertEquals(field.length(), field.getSelectionEnd());
        // Picked with the cursor at the start, the first word becomes the mention.
        field.setSelection(0);
        suggestions.getChildAt(0).performClick();
        assertTrue(field.getText().toString().startsWith("@" + name + " "));
    }

    /** The latest text of a switcher (Robolectric tracks its shown child apart from Android). */
    static String counter(MediaViewActivity activity, int id) {
        return ((TextView) ((TextSwitcher) page(activity).findViewById(id)).getNextView()).getText().toString();
    }

    static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        // Down and event time are both now, and the touch lands at (10, 10) inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    @Test
    public void holdingThePostLikesItTheCounterMovesAndTheBackendTotalGrows() throws Exception {
        TestBackend.newUser("likee");
        Post post = TestBackend.newPost(0xFFEF6C00, null);
        TestBackend.newUser("liker");
        MediaViewActivity activity = open(local(post));
        View likeView = page(activity).findViewById(R.id.like_view);

        // Holding for 2100 ms shows "02" seconds; one more second shows "03" while the minute
        // counter stays at "00".
        touch(likeView, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("02", counter(activity, R.id.like_second_switcher));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("03", counter(activity, R.id.like_second_switcher));
        assertEquals("00", counter(activity, R.id.like_minute_switcher));
        // Releasing sends the held time; the backend post must end up with like_time equal to 3,
        // the seconds shown.
        touch(likeView, MotionEvent.ACTION_UP);
        TestBackend.await(() -> count(ParseQuery.getQuery(Post.class).whereEqualTo("like_time", 3)
                .whereEqualTo("objectId", post.getObjectId())) == 1);
    }

    @Test
    public void shareGivesAPlainTextChooser() throws Exception {
        ParseUser author = TestBackend.newUser("share");
        LocalPost post = local(TestBackend.newPost(0xFF558B2F, null));
        MediaViewActivity activity = open(post);
        page(activity).findViewById(R.id.sharePost).performClick();
        // Share starts a chooser whose wrapped intent is a plain-text ACTION_SEND.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text names the author's handle and includes the post id.
        assertTrue(text, text.contains("@" + author.getUsername()) && text.contains(post.id));
    }

    /** Clicks the page's button and confirms the dialog it opens, which must have the title. */
    static void confirm(MediaViewActivity activity, int button, String title) {
        page(activity).findViewById(button).performClick();
        // Idling the main looper lets the dialog show before it is fetched as the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The flags on a post, which only the backend's master key may read. */
    static int flags(Post post) throws Exception {
        // The where clause matches Flag rows whose post pointer is this post.
        String where = "{\"post\":{\"__type\":\"Pointer\",\"className\":\"Post\",\"objectId\":\"" + post.getObjectId() + "\"}}";
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/classes/Flag?count=1&limit=0&where="
                + URLEncoder.encode(where, "UTF-8")).openConnection();
        c.setRequestProperty("X-Parse-Application-Id", "sweebble");
        c.setRequestProperty("X-Parse-Master-Key", System.getProperty("sweebble.masterKey", "sweebble-master"));
        // With count=1 and limit=0 the REST response carries the match count and no rows; the
        // count is read from the JSON.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getInt("count");
    }

    @Test
    public void theDialogDeletesAnOwnPostAndFlagsAnothers() throws Exception {
        TestBackend.newUser("own");
        Post other = TestBackend.newPost(0xFF4E342E, null);
        // The second user made becomes the one acting below, so "mine" belongs to it and "other"
        // to the first user.
        TestBackend.newUser("own");
        Post mine = TestBackend.newPost(0xFF283593, null);

        MediaViewActivity activity = open(local(mine));
        // On an own post the flag button is hidden and delete is offered; the backend then has no
        // post with that id.
        assertEquals(View.GONE, page(activity).findViewById(R.id.flagPost).getVisibility());
        confirm(activity, R.id.deletePost, "Delete post");
        TestBackend.await(() -> count(ParseQuery.getQuery(Post.class).whereEqualTo("objectId", mine.getObjectId())) == 0);

        activity = open(local(other));
        // On another user's post delete is hidden and flagging writes exactly one Flag row.
        assertEquals(View.GONE, page(activity).findViewById(R.id.deletePost).getVisibility());
        confirm(activity, R.id.flagPost, "Flag post");
        // flags throws checked exceptions, so the condition rethrows them as an AssertionError.
        TestBackend.await(() -> {
            try {
                return flags(other) == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Taps the link that covers exactly the given words of the page's first comment. */
    static void tapLink(MediaViewActivity activity, String words) {
        TextView view = (TextView) commentsShown(activity, 1).getChildAt(0);
        Spanned text = (Spanned) view.getText();
        // indexOf finds the first occurrence, so the words must appear only where the link is
        // meant to be.
        int at = text.toString().indexOf(words);
        ClickableSpan[] spans = text.getSpans(at, at + words.length(), ClickableSpan.class);
        // Exactly one clickable span may touch the range, and it must start and end exactly on the
        // words; a link that takes the trailing comma fails here.
        assertEquals(1, spans.length);
        assertEquals(at, text.getSpanStart(spans[0]));
        assertEquals(at + words.length(), text.getSpanEnd(spans[0]));
        spans[0].onClick(view);
    }

    @Test
    public void aTagInACommentOpensItsPostsAndAMentionOpensThatProfile() throws Exception {
        ParseUser named = TestBackend.newUser("named");
        TestBackend.newUser("tagger");
        String tag = TestBackend.uniqueName("sun");
        Post post = TestBackend.newPost(0xFFAD1457, null);
        // The comment holds a mention and a tag, with the tag followed directly by a comma.
        comment(post, "with @" + named.getUsername() + " at #" + tag + ", warm");
        MediaViewActivity activity = open(local(post));

        tapLink(activity, "#" + tag);
        // The tag link's intent is replayed into a HashtagActivity, which shows the tag and
        // exactly this post.
        HashtagActivity tagged = Robolectric.buildActivity(HashtagActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("#" + tag, text(tagged, R.id.tag_textview));
        GridView grid = (GridView) tagged.findViewById(R.id.grid_view);
        TestBackend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertEquals(post.getObjectId(), ((LocalPost) grid.getAdapter().getItem(0)).id);

        // The mention link's intent opens a profile that loads the mentioned user by name.
        tapLink(activity, "@" + named.getUsername());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TestBackend.await(() -> text(profile, R.id.profile_username).equals("@" + named.getUsername()));
    }

    @Test
    public void aVideoPostPlaysPausesAndMutes() throws Exception {
        TestBackend.newUser("video");
        // Passing media bytes makes this a video post; its video address is what the surface is
        // asked to play.
        LocalPost post = local(TestBackend.newPost(0xFF263238, new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}));
        ActivityController<MediaViewActivity> c = launch(new Intent().putExtra("post", post));
        View page = page(c.get());
        VideoView surface = (VideoView) page.findViewById(R.id.videoSurface);
        // Before any player exists, the surface is in its start state with the post's video
        // address.
        assertEquals(post.video, shadowOf(surface).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(surface).getCurrentVideoState());

        // The device's player gets ready and plays; the post screen makes it silent and looping.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(post.video), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(post.video);
        player.prepare();
        player.start();
        // The test creates and starts a player itself and hands it to the surface's prepared
        // listener in place of the device.
        shadowOf(surface).getOnPreparedListener().onPrepared(player);
        assertEquals(View.VISIBLE, page.findViewById(R.id.video_overlay).getVisibility());
        // Once prepared, the screen shows the overlay, sets the volume to 0 and turns on looping.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertTrue(player.isLooping());

        page.findViewById(R.id.pause).performClick();
        assertFalse(player.isPlaying());
        page.findViewById(R.id.play).performClick();
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, page.findViewById(R.id.pause).getVisibility());
        page.findViewById(R.id.muteClick).performClick();
        // Unmuting sets the volume to 0.7, muting sets it back to 0, and each button swaps with
        // its partner.
        assertEquals(0.7f, shadowOf(player).getLeftVolume(), 0f);
        page.findViewById(R.id.unMute).performClick();
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(View.VISIBLE, page.findViewById(R.id.muteClick).getVisibility());

        // Left, the screen stops its video, whose player the device then releases; the controls
        // do nothing until a new one is ready.
        c.pause();
        player.release();
        // After the pause and release the pause button stays visible, showing the tap changed
        // nothing.
        page.findViewById(R.id.pause).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.pause).getVisibility());
    }
}
