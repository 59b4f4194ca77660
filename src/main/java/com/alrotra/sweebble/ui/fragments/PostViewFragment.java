/*
 * Shows one post: its photo or looping video, a clock of its creation time, a like total split
 * over hour, minute and second switchers, and its comments with clickable @/& mentions and # tags.
 * newInstance stores the post in the arguments, and onCreate reads it back, taking saved state
 * first. onCreateView finds the views and then calls setupPost, either at once or after fetching
 * the author's username. setupPost fills the views, loads the comments in the background and, for
 * a post still uploading, waits for the upload broadcast that gives it an id. The host calls
 * displayed and hidden to start and stop the video, while the like overlay and scroll view call
 * back into the listener methods.
 */
package com.alrotra.sweebble.ui.fragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.UploadService;
import com.alrotra.sweebble.Util;
import com.alrotra.sweebble.camera.MoviePlayer.PlayerFeedback;
import com.alrotra.sweebble.db.LocalPost;
import com.alrotra.sweebble.db.LocalUser;
import com.alrotra.sweebble.parse.Comment;
import com.alrotra.sweebble.parse.Post;
import com.alrotra.sweebble.ui.ClockView;
import com.alrotra.sweebble.ui.LikeOverlay;
import com.alrotra.sweebble.ui.ObservableScrollView;
import com.alrotra.sweebble.ui.activities.LikeDisplayActivity;
import com.alrotra.sweebble.ui.activities.MediaViewActivity;
import com.alrotra.sweebble.ui.activities.ProfileActivity;
import com.squareup.picasso.Picasso;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseUser;
import com.parse.GetCallback;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Listens to its own buttons, to the VideoView's prepared event, to the like overlay and to the
 * scroll view. The host activity must implement OnFragmentInteractionListener.
 */
public class PostViewFragment extends Fragment implements MediaPlayer.OnPreparedListener,
        View.OnClickListener, PlayerFeedback, LikeOverlay.LikeListener, ObservableScrollView.Callbacks {


    /**
     * Filled by the generated injector in onCreateView. Each switcher shows one of the three
     * colon-separated parts of the like string.
     */
    @InjectView(R.id.like_hour_switcher)
    TextSwitcher hourSwitcher;
    @InjectView(R.id.like_minute_switcher)
    TextSwitcher minuteSwitcher;
    @InjectView(R.id.like_second_switcher)
    TextSwitcher secondSwitcher;
    /**
     * Indeterminate spinner, shown only while the post has a local id. It is hidden when the
     * matching upload broadcast arrives.
     */
    ProgressBar uploadProgress;


    /**
     * Last shown hour, minute and second parts. incremented compares against them so that only the
     * changed switchers animate.
     */
    private String[] likeItems;
    private ViewSwitcher.ViewFactory textFactory;
    private TextView postTime;
    /**
     * Also tints the share, delete and flag icons in setupImage, so onCreate must set it before
     * onCreateView runs.
     */
    ForegroundColorSpan timeColor;
    /**
     * Registered by setupPost. It is unregistered in onDestroy, or when setupPost registers a new
     * one.
     */
    private BroadcastReceiver receiver = null;
    OnFragmentInteractionListener fragmentInteractionListener;
    private ClockView clock;
    private View delete, flag;
    private View overlay;
    LinearLayout commentView;
    /**
     * Set from the arguments or saved state in onCreate and replaced by setupPost. Its id is null
     * until the post is uploaded, and code below then picks local file paths over URLs.
     */
    public LocalPost post;
    private ForegroundColorSpan textColor;
    private ForegroundColorSpan userColor;
    private View mediaContainerView;
    private ObservableScrollView mScrollView;
    private int defaultThemeColor;
    private View cMedia;
    /**
     * Set in onDetach. Background callbacks test it together with isDetached and isRemoving before
     * they touch any views.
     */
    boolean detaching = false;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.v(TAG, "on activity created called");


    }

    public PostViewFragment() {
        // Required empty public constructor
    }

    /**
     * Only saved and restored together with the post.
     */
    private int width = 100;

    /**
     * Packs the post and the width into the arguments bundle, so the system can recreate the
     * fragment with the same values.
     */
    public static PostViewFragment newInstance(LocalPost post, int width) {
        PostViewFragment fragment = new PostViewFragment();
        Bundle args = new Bundle();
        args.putParcelable("post", post);
        args.putInt("width", width);
        fragment.setArguments(args);

        return fragment;


    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement
        // OnFragmentInteractionListener.
        fragmentInteractionListener = (OnFragmentInteractionListener) activity;


        Log.v(TAG, "on attach called for ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        detaching = true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped when post is already set, so an instance that still holds its post keeps it.
        // Saved state wins over the arguments because setupPost, the upload receiver and liked may
        // have changed the post since.
        if (post == null) {
            if (savedInstanceState != null) {
                post = savedInstanceState.getParcelable("post");
                width = savedInstanceState.getInt("width");
            } else {
                post = getArguments().getParcelable("post");
                width = getArguments().getInt("width");
            }

            Log.v(TAG, "onCreate called for " + post.id);
            // The colour spans are built once here. createCommentView and setupImage rely on
            // timeColor already being set.
            userColor = (new ForegroundColorSpan(getResources().getColor(R.color.str_user)));
            textColor = (new ForegroundColorSpan(getResources().getColor(R.color.str_def)));
            timeColor = (new ForegroundColorSpan(getResources().getColor(R.color.str_time)));
            defaultThemeColor = getResources().getColor(R.color.black);
            Log.v("default_color", "-------------   " + defaultThemeColor);
        }


    }

    private MediaPlayer mp = null;
    private View pause;
    private View videoOverlay;
    private View play;

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Kept so the play, pause and mute buttons have a player to act on; onPause and hidden
        // clear it again.
        this.mp = mediaPlayer;

        // Every preparation starts silent and looping, whatever the mute buttons showed before.
        mediaPlayer.setVolume(0, 0);
        mediaPlayer.setLooping(true);
        // The still image hides and the surface, which displayed set to zero alpha, becomes
        // opaque. The control overlay then fades in over 200 ms.
        image.setVisibility(View.INVISIBLE);
        videoSurface.setAlpha(1f);
        videoOverlay.setVisibility(View.VISIBLE);


        videoOverlay.setAlpha(0);
        videoOverlay.animate().setDuration(200).alpha(1f);

        // Stops the camera spinner that displayed started.
        if (rotationAnim != null) {
            rotationAnim.cancel();
            rotationAnim = null;
        }
    }


    private View unMute;
    private View mute;

    @Override
    public void onClick(View view) {
        // Each player control swaps itself for its counterpart. A control does nothing while no
        // player has been prepared.
        switch (view.getId()) {

            case R.id.pause:
                if (mp != null) {
                    pause.setVisibility(View.GONE);
                    play.setVisibility(View.VISIBLE);
                    mp.pause();
                }
                break;
            case R.id.play:
                if (mp != null) {
                    play.setVisibility(View.GONE);
                    pause.setVisibility(View.VISIBLE);
                    mp.start();

                }
                break;
            // The visible button names the action. unMute silences the player and shows mute;
            // muteClick sets volume 0.7 and shows unMute.
            case R.id.unMute:
                if (mp != null) {
                    unMute.setVisibility(View.GONE);
                    mute.setVisibility(View.VISIBLE);
                    mp.setVolume(0, 0);
                }
                break;

            case R.id.muteClick:
                if (mp != null) {
                    mute.setVisibility(View.GONE);
                    unMute.setVisibility(View.VISIBLE);
                    mp.setVolume(0.7f, 0.7f);


                }
                break;
            // Both the key part and the player open the like list for this post, passing its id.
            case R.id.key_part:
            case R.id.playerView:


                Intent i = new Intent(getActivity(), LikeDisplayActivity.class);
                i.putExtra("post", post.id);
                getActivity().startActivity(i);
                break;


            // The host must be a MediaViewActivity. Delete asks it for dialog 1 and flag for
            // dialog 2.
            case R.id.deletePost:
                ((MediaViewActivity) getActivity()).showPostDialog(1);
                break;
            case R.id.flagPost:
                ((MediaViewActivity) getActivity()).showPostDialog(2);
                break;
            case R.id.sharePost:
                // The share text carries the author's username and the post id. The chooser lets
                // the user pick the target app.
                Intent shareIntent = createShareIntent("Post by @" + post.author.username + " on Sweeble http://app.example/v/" + post.id);

                getActivity().startActivity(Intent.createChooser(shareIntent, "Share using"));


                break;

        }
    }

    /**
     * Builds a plain-text ACTION_SEND intent through ShareCompat.
     */
    public Intent createShareIntent(String text) {
        return ShareCompat.IntentBuilder.from(getActivity())
                .setType("text/plain")
                .setText(text).getIntent();
    }

    /**
     * Routes the icon's clicks to onClick and tints it with the time colour. SRC_ATOP keeps the
     * icon's shape but replaces its colour.
     */
    private void setupImage(View view) {
        view.setOnClickListener(this);
        ((ImageView) view).setColorFilter(timeColor.getForegroundColor(), PorterDuff.Mode.SRC_ATOP);
    }


    /**
     * Clickable span that opens ProfileActivity for one username. The post's own author is drawn
     * in pink and others in the user colour.
     */
    public class UserNameSpan extends ClickableSpan {
        String userName;

        public UserNameSpan(String userName) {
            this.userName = userName;
        }

        @Override
        public void onClick(View view) {
            Log.v(TAG, "clicked for username =" + userName);
            Intent i = new Intent(getActivity(), ProfileActivity.class);
            i.putExtra("username", userName);
            startActivity(i);

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setTypeface(Typeface.create("sans-serif-medium", -1));
            if (userName.equals(post.author.username)) {
                ds.setColor(getResources().getColor(R.color.pink));
            } else {
                ds.setColor(getResources().getColor(R.color.str_user));
            }


        }
    }

    /**
     * Clickable span that hands its tag, without the #, to the host through hashtagClicked.
     */
    public class HashTagSpan extends ClickableSpan {
        String tag;

        public HashTagSpan(String tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View view) {
            Log.v(TAG, "clicked for tag =" + tag);
            if (fragmentInteractionListener != null)
                fragmentInteractionListener.hashtagClicked(tag);

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setTypeface(Typeface.create("sans-serif-medium", -1));


            ds.setColor(getResources().getColor(R.color.str_user));

        }
    }

    final public static String TAG = "POSTVIEW";

    /**
     * Returns the TextView at once and fills its text when the author fetch finishes. Returns null
     * when the fragment is leaving.
     */
    final View createCommentView(final Comment comment) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.item_comment_view, null);
        final TextView commentTextView = (TextView) view.findViewById(R.id.comment);

        // Checked before the fetch starts, so no work is queued for a fragment on its way out.
        if (isDetached() || isRemoving() || detaching)
            return null;
        comment.getAuthor().fetchIfNeededInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parseObject, ParseException failure) {
                // Without its author the comment stays blank.
                if (failure != null)
                    return;
                // String concatenation turns a null username into the text null.
                String authorName = "" + ((ParseUser) parseObject).getUsername();

                // The fetch may finish after the user has left, and getResources needs an attached
                // fragment.
                if (isDetached() || isRemoving() || detaching)
                    return;


                String time;
                // A comment that is not saved yet, such as one just added by postComment, has no
                // creation date.
                if (comment.getCreatedAt() != null) {
                    time = "" + Util.getTimeInterval(comment.getCreatedAt(), getResources());
                } else {
                    time = "just now";
                }

                String commentText = comment.getComment();
                // The text is author, space, comment, space, time, so comment index k sits at k
                // plus the author length plus 1. For author ann, comment hi and time 5m the text
                // is "ann hi 5m", and the time span covers 7 to 9.
                SpannableString spanUserString = new SpannableString(authorName + " " + comment.getComment() + " " + time);
                spanUserString.setSpan(new UserNameSpan(((ParseUser) parseObject).getUsername()), 0, authorName.length(), 0);
                spanUserString.setSpan(timeColor, authorName.length() + 2 + comment.getComment().length(), authorName.length() + 2 + comment.getComment().length() + time.length(), 0);
                // Start index in commentText of the open mention or tag, or -1. At most one is
                // open, because each marker clears the other.
                int hashStart = -1;
                int userStart = -1;

                // mark @/& mentions and # tags, each ended by the first character outside [0-9A-Za-z.]
                for (int j = 0; j < commentText.length(); j++) {
                    char c = commentText.charAt(j);
                    if (c == '&' || c == '@') {
                        userStart = j;
                        hashStart = -1;
                    }
                    if (c == '#') {
                        hashStart = j;
                        userStart = -1;
                    }


                    // Only a character outside [0-9A-Za-z.] at least three positions past the
                    // marker can close the run. For author ann and comment "yo @bob!", the @ is at
                    // 3 and the ! at 7 closes it. uname is then bob, and the span covers 7 to 11
                    // in the full text, which is "@bob".
                    if (((userStart >= 0 && j - userStart > 2) || (hashStart >= 0 && j - hashStart > 2)) && !(c >= '0' && c <= '9') && !(c >= 'A' && c <= 'Z') && !(c >= 'a' && c <= 'z') && c != '.') {

                        if (userStart >= 0) {
                            String uname = commentText.substring(userStart + 1, j);
                            if (fragmentInteractionListener != null) {

                                fragmentInteractionListener.addUserInComment(uname);
                            }
                            // The span includes the marker itself, while the name passed to the
                            // host does not.
                            spanUserString.setSpan(new UserNameSpan(uname), userStart + 1 + authorName.length(), j + 1 + authorName.length(), 0);

                        } else {
                            String tag = commentText.substring(hashStart + 1, j);
                            spanUserString.setSpan(new HashTagSpan(tag), hashStart + authorName.length() + 1, j + 1 + authorName.length(), 0);
                        }

                        // Clears both starts so the next marker begins a new run.
                        userStart = hashStart = -1;
                    }
                }

                // A run still open at the end reaches to the end of the comment text.
                if (userStart > -1) {
                    if (fragmentInteractionListener != null) {

                        fragmentInteractionListener.addUserInComment(commentText.substring(userStart + 1));
                    }
                    spanUserString.setSpan(new UserNameSpan(commentText.substring(userStart + 1)), userStart + 1 + authorName.length(), commentText.length() + 1 + authorName.length(), 0);

                } else if (hashStart > -1) {
                    spanUserString.setSpan(new HashTagSpan(commentText.substring(hashStart + 1)), hashStart + authorName.length() + 1, commentText.length() + 1 + authorName.length(), 0);
                }

                commentTextView.setText(spanUserString, TextView.BufferType.SPANNABLE);

                // Without LinkMovementMethod the clickable spans would not receive taps.
                commentTextView.setMovementMethod(LinkMovementMethod.getInstance());


            }
        });


        // Returned before the fetch ends, so callers add views in order and each text fills in
        // later.
        return commentTextView;
    }


    final void setupPost(final LocalPost post) {
        // Stores the post so that later callbacks and onSaveInstanceState see the same object,
        // including any author filled in by onCreateView.
        this.post = post;


        clock.setDisplayTime(new Date(post.created));
        postTime.setText(Util.getTimeInterval(new Date(post.created), getResources()));


        // Expects the like string to have at least three colon-separated parts, for hour, minute
        // and second.
        likeItems = Util.getLikeString(post.likeSeconds).split(":");


        hourSwitcher.setText(likeItems[0]);
        minuteSwitcher.setText(likeItems[1]);

        secondSwitcher.setText(likeItems[2]);


        // A post without an id has not been uploaded, so its photo is a local file. Otherwise the
        // thumbnail URL is loaded.
        if (post.id == null) {

            Picasso.with(getActivity()).load(new File(post.photo)).into(image);
        } else {
            Picasso.with(getActivity()).load(post.thumbnail).into(image);
        }


        // Exactly one of flag and delete stays visible. Delete shows when the author id matches
        // ParseUser.getCurrentUser()'s object id.
        if (post.author.id.equals(ParseUser.getCurrentUser().getObjectId())) {
            flag.setVisibility(View.GONE);
        } else
            delete.setVisibility(View.GONE);


        MediaViewActivity.darker(post.color, 0.7f);

        // The media area and the scroll-fading overlay both take the post colour. onCreateView
        // replaces a colour of 0 with the theme default.
        mediaContainerView.setBackgroundColor(post.color);
        overlay.setBackgroundColor(post.color);
        overlay.invalidate();


        // The host learns of the post before its comments arrive.
        fragmentInteractionListener.postLoaded(post);
        // Sorted by ascending creation time, so comments are appended oldest first.
        ParseQuery<Comment> commentQuery = ParseQuery.getQuery(Comment.class)
                .whereEqualTo("post", Post.createWithoutData(Post.class, post.id))
                .orderByAscending("createdAt");

        commentQuery.findInBackground(new FindCallback<Comment>() {
            @Override
            public void done(List<Comment> comments, ParseException failure) {
                // getActivity is null once the fragment is detached, and createCommentView needs
                // the activity to inflate.
                if (failure == null && getActivity() != null) {
                    Log.v("faulure", "found " + comments.size() + " comments for post " + PostViewFragment.this.post.id);

                    for (Comment comment : comments) {
                        commentView.addView(createCommentView(comment));
                    }

                }
            }
        });


        // A nonzero local id marks a post made on this device that may still be uploading.
        if (post.localId != 0L) {
            uploadProgress.setVisibility(View.VISIBLE);

            IntentFilter intentFilter = new IntentFilter(UploadService.POST_BROADCAST);
            // A view made again registers anew, in place of the receiver of the old one.
            if (receiver != null)
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // Matches on the local id, the only key the post has before upload. The
                    // broadcast supplies the new id, which later clicks, shares and likes use.
                    long localId = intent.getLongExtra("localId", -1);
                    if (localId == post.localId) {

                        PostViewFragment.this.post.id = (intent.getStringExtra("parseId"));
                        uploadProgress.setVisibility(View.GONE);

                    }
                }
            };
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                    receiver,
                    intentFilter);


        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Needs the post from onCreate. Every view lookup here must come before setupPost, which
        // writes to those views.
        Log.v(TAG, "on createView called for " + post.id);
        View view = inflater.inflate(R.layout.fragment_post_view, container, false);
        // Binds the three like switchers through the generated injector.
        ButterKnife.inject(this, view);
        image = (ImageView) view.findViewById(R.id.image);
        videoSurface = (VideoView) view.findViewById(R.id.videoSurface);
        postTime = (TextView) view.findViewById(R.id.postTime);
        mScrollView = ((ObservableScrollView) view.findViewById(R.id.content_scroll_view));
        mScrollView.addCallbacks(this);

        commentView = (LinearLayout) view.findViewById(R.id.comment_view);
        mediaContainerView = view.findViewById(R.id.media_container_view);
        overlay = view.findViewById(R.id.overlay);

        clock = (ClockView) view.findViewById(R.id.clock);

        delete = view.findViewById(R.id.deletePost);
        flag = view.findViewById(R.id.flagPost);

        LikeOverlay likeOverlay = (LikeOverlay) view.findViewById(R.id.like_view);
        likeOverlay.setListener(this);

        uploadProgress = (ProgressBar) view.findViewById(R.id.progress);
        uploadProgress.setIndeterminate(true);

        cameraImage = view.findViewById(R.id.cameraImage);


        videoOverlay = view.findViewById(R.id.video_overlay);
        pause = view.findViewById(R.id.pause);
        play = view.findViewById(R.id.play);
        mute = view.findViewById(R.id.muteClick);
        unMute = view.findViewById(R.id.unMute);
        pause.setOnClickListener(this);
        play.setOnClickListener(this);
        mute.setOnClickListener(this);
        unMute.setOnClickListener(this);


        // When a part changes, the new digits slide in from the bottom and the old ones leave the
        // same way.
        hourSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.enter_from_bottom));
        minuteSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.enter_from_bottom));
        secondSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.enter_from_bottom));
        hourSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.exit_from_bottom));
        minuteSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.exit_from_bottom));
        secondSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.exit_from_bottom));

        // The factory supplies the two children each switcher swaps between: large TextViews in
        // the default text colour.
        textFactory = new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView myText = new TextView(getActivity());

                myText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.largeText));
                myText.setTextColor(getResources().getColor(R.color.str_def));
                return myText;
            }
        };
        hourSwitcher.setFactory(textFactory);
        minuteSwitcher.setFactory(textFactory);
        secondSwitcher.setFactory(textFactory);
        // Starting at 00 lets the first real value from setupPost animate in.
        hourSwitcher.setText("00");
        minuteSwitcher.setText("00");
        secondSwitcher.setText("00");

        cMedia = image;

        // A colour of 0 means none was stored.
        if (post.color == 0) {
            post.color = defaultThemeColor;
        }

        // setupPost runs once per view, either now or after the author lookup. It also runs when
        // the lookup fails or finds no one, so the username may stay null. It must stay after the
        // view lookups above, which it writes to.
        if (post.author.username == null) {
            ParseQuery<ParseUser> userQuery = ParseQuery.getQuery("_User");
            userQuery.whereEqualTo("objectId", post.author.id);
            userQuery.findInBackground(new FindCallback<ParseUser>() {
                @Override
                public void done(List<ParseUser> objects, ParseException failure) {
                    // The screen may have been left meanwhile.
                    if (isDetached() || isRemoving() || detaching)
                        return;
                    if (failure == null && !objects.isEmpty()) {

                        post.author = new LocalUser(objects.get(0));
                        setupPost(post);
                    } else {
                        setupPost(post);
                    }
                }
            });

        } else
            setupPost(post);


        view.findViewById(R.id.key_part).setOnClickListener(this);


        setupImage(view.findViewById(R.id.sharePost));
        setupImage(view.findViewById(R.id.deletePost));
        setupImage(view.findViewById(R.id.flagPost));

        return view;
    }

    /**
     * Blank or whitespace-only text is ignored. The comment is saved in the background with no
     * callback and shown at once, reading "just now" because it has no creation date yet.
     */
    public void postComment(final String comment) {
        Comment c = new Comment();
        if (comment.trim().length() == 0) {
            return;
        }
        c.setAuthor(ParseUser.getCurrentUser());
        c.setComment(comment);

        // Points at the post by id, without fetching it.
        c.setPost(Post.createWithoutData(Post.class, post.id));

        c.saveInBackground();

        commentView.addView(createCommentView(c));
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "on resume called for " + post.id);
    }

    @Override
    public void onPause() {
        Log.v(TAG, "on pause called for " + post.id);
        super.onPause();


        // The video stops whenever the fragment leaves the foreground, and displayed must be
        // called again to restart it.
        videoSurface.stopPlayback();
        mp = null;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads these first, so changes made since the arguments were set survive
        // recreation.
        outState.putParcelable("post", post);
        outState.putInt("width", width);
        Log.v(TAG, "on saveinstance called " + post.id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "on destroy called " + post.id);
        // Drops the drawable so this view no longer holds the bitmap.
        if (image != null)
            image.setImageDrawable(null);


        // Ends upload listening, so the local broadcast manager no longer holds the receiver,
        // which refers to this fragment.
        if (receiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);

    }


    /**
     * Preview during a like gesture: it shows the stored total plus the running increment without
     * changing post.likeSeconds. Only parts that differ are set, so if just the last two parts
     * change, only the minute and second switchers animate.
     */
    @Override
    public void incremented(int incrementValue) {

        String[] newLikeItems = Util.getLikeString(post.likeSeconds + incrementValue).split(":");
        // likeItems is null when a like arrives before setupPost has run.
        if (likeItems == null) {
            likeItems = newLikeItems;
        }


        if (!newLikeItems[0].equals(likeItems[0])) {
            hourSwitcher.setText(newLikeItems[0]);
        }
        if (!newLikeItems[1].equals(likeItems[1])) {
            minuteSwitcher.setText(newLikeItems[1]);
        }
        if (!newLikeItems[2].equals(likeItems[2])) {
            secondSwitcher.setText(newLikeItems[2]);
        }
        likeItems = newLikeItems;
    }

    /**
     * Final like: it adds value to the local total first, then sends the post id and duration to
     * the cloud function like. A failure is only printed, and the local total keeps the added
     * value.
     */
    @Override
    public void liked(final float value) {
        post.likeSeconds += value;


        Map<String, Object> arg = new HashMap<>();
        arg.put("post_id", post.id);
        arg.put("duration", value);


        ParseCloud.callFunctionInBackground("like", arg, new FunctionCallback<Object>() {
            @Override
            public void done(Object response, ParseException error) {
                if (error != null) {
                    error.printStackTrace();
                }
            }
        });
    }


    private ImageView image;
    private Animation rotationAnim = null;
    private View cameraImage;

    /**
     * Called by the host when this post leaves the screen. Posts without video have nothing to
     * stop.
     */
    public void hidden() {
        if (post != null && post.video != null) {
            videoSurface.stopPlayback();
            // The stopped player is released; the controls wait for the next one.
            mp = null;
        }
    }

    /**
     * Setter for the scrollY property, which ObjectAnimator in scrollToBottom calls by name.
     */
    public void setScrollY(int y) {
        mScrollView.scrollTo(0, y);

    }

    /**
     * Animates from the current scroll position to the content height.
     */
    public void scrollToBottom() {
        // The scroll view stops at the end of its content.
        ObjectAnimator.ofInt(this, "scrollY", mScrollView.getScrollY(), mScrollView
                .getChildAt(0).getHeight()).start();
        mScrollView.scrollTo(0, mScrollView.getChildAt(0).getHeight());
    }

    /**
     * Parallax: the image, overlay and video move at half the scroll speed.
     */
    @Override
    public void onScrollChanged(int l, int t) {
        float scrollY = mScrollView.getScrollY();
        image.setTranslationY(scrollY * 0.5f);
        overlay.setTranslationY(scrollY * 0.5f);
        videoSurface.setTranslationY(scrollY * 0.5f);

        // fade the overlay in as the image scrolls away
        float visibleRatio = (image.getHeight() - scrollY) / image.getHeight();
        // Example: a 400 px image scrolled by 100 gives a ratio of 0.75 and an overlay alpha of
        // 0.25. Once scrolled past the image height the ratio is not positive, and the alpha stays
        // as last set.
        if (visibleRatio > 0) {
            overlay.setAlpha(1 - visibleRatio);
        }
    }

    /**
     * Called by the host when this post comes on screen. It starts the video hidden behind a
     * spinning camera icon.
     */
    public void displayed() {
        Log.v(TAG, "Displayed called for " + post.id);

        if (post != null && post.video != null) {
            if (post.video != null) {


                // Posts not yet uploaded play from a local path, uploaded ones from their URI.
                if (post.id == null)
                    videoSurface.setVideoPath(post.video);
                else
                    videoSurface.setVideoURI(Uri.parse(post.video));


                cameraImage.setVisibility(View.VISIBLE);
                videoSurface.setVisibility(View.VISIBLE);


                // Stays invisible until onPrepared sets alpha to 1 and stores the player.
                videoSurface.setAlpha(0);
                videoSurface.setOnPreparedListener(this);
                videoSurface.start();

                // One full turn about the icon's centre.
                rotationAnim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
                        0.5f);


                rotationAnim.setDuration(2000);
                // Repeats the two-second spin until onPrepared cancels it.
                rotationAnim.setRepeatCount(Animation.INFINITE);

                cameraImage.setAnimation(rotationAnim);
                rotationAnim.start();
            }
        }
    }


    private VideoView videoSurface;

    @Override
    public void playbackStopped() {

    }

    /**
     * Implemented by the host activity, which onAttach casts to this type.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives a tag clicked in a comment, without the #.
         */
        void hashtagClicked(String tag);

        /**
         * Called from setupPost once the post's views are filled, before the comments load.
         */
        void postLoaded(LocalPost post);

        /**
         * Called for each closed or trailing mention found in a comment, with the name minus its
         * marker.
         */
        void addUserInComment(String user);
    }


}
