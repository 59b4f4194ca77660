/*
 * Full-screen screen that pages through posts in a ViewPager, shows the selected post's author and
 * color in the header, and lets the user write comments with @-mention suggestions. onCreate
 * builds the PostViewPager adapter from the intent extras or from saved state and selects the page
 * whose post equals the given one; onPageSelected and postLoaded then pass a post to posted to
 * recolor the header. Each edit of the comment box runs onTextChanged, which finds the word being
 * typed and, for words starting with @ or &, queries the user index; searchAdapter keeps only
 * followed or already-mentioned users and hands them to uiHandler, which shows them. onResume
 * opens the data source, reloads the followed ids and fetches the default suggestion list, and
 * onPause closes the data source again.
 */
package com.alrotra.sweebble.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.algolia.search.Index;
import com.algolia.search.Query;
import com.alrotra.sweebble.CompatManager;
import com.alrotra.sweebble.R;
import com.alrotra.sweebble.SmallUserListAdapter;
import com.alrotra.sweebble.SweebbleApplication;
import com.alrotra.sweebble.db.LocalPost;
import com.alrotra.sweebble.db.LocalUser;
import com.alrotra.sweebble.db.PostDataSource;
import com.alrotra.sweebble.db.SQLActivity;
import com.alrotra.sweebble.ui.UserIcon;
import com.alrotra.sweebble.ui.fragments.PostViewFragment;
import com.alrotra.sweebble.util.IndexListenerAdapter;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.FunctionCallback;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaViewActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, TextWatcher, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, SmallUserListAdapter.UserSelectedListener, SQLActivity, PostViewFragment.OnFragmentInteractionListener {
    public static final String TAG = "MediaView";
    /**
     * Message code that makes uiHandler install the latest search results as the suggestion
     * adapter.
     */
    private static final int SET_USERS=1;

    /**
     * Filled by MediaViewActivity$$ViewInjector during ButterKnife.inject in onCreate; the
     * first-run hint layer, which it and each of its direct children dismiss on click.
     */
    @InjectView(R.id.overlay_container) RelativeLayout overlay;

    /**
     * Built in onCreate; besides serving pages it keeps a map from page position to live fragment,
     * used through getPostFrag.
     */
    PostViewPager pager;
    ViewPager viewPager;
    private UserIcon uIcon;
    private TextView uText;
    private View actionBar, fakeStatusBar;
    private ImageView commentB;
    EditText commentView;
    /**
     * postLoaded makes postLoaded() act only once; usersShowing records whether the suggestion
     * list is slid in, so defaultUsers is installed only when it first appears.
     */
    private boolean postLoaded = false, usersShowing = false;
    /**
     * Keys are usernames passed to addUserInComment; search hits with these names are shown even
     * if the user is not followed. Only the keys are read.
     */
    HashMap<String, Boolean> commentedUsers = new HashMap<String, Boolean>();

    /**
     * Callback for the user index search; it filters the hits and hands the list to uiHandler
     * instead of setting the adapter itself.
     */
    private IndexListenerAdapter searchAdapter = new IndexListenerAdapter(){
        @Override
        public void searchResult(Index index, Query query, JSONObject response) {
            try {
                JSONArray resultsArray = response.getJSONArray("hits");
                ArrayList<LocalUser> resultUsers = new ArrayList<LocalUser>();

                for(int i=0; i<resultsArray.length(); i++){
                    JSONObject result = resultsArray.getJSONObject(i);
                    LocalUser u = new LocalUser(result);
                    // followingUsers is keyed by user id and commentedUsers by username, so each
                    // map is checked with the matching field; a hit in neither map is dropped.
                    if(followingUsers.containsKey(u.id) || commentedUsers.containsKey(u.username)) {
                        resultUsers.add(u);
                    }
                }
                // Stored in a field because the message carries only the SET_USERS code; the
                // handler reads this field when it runs.
                MediaViewActivity.this.resultUsers=resultUsers;
                uiHandler.sendEmptyMessage(SET_USERS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    RecyclerView userSuggestions;
    ArrayList<LocalUser> resultUsers;
    /**
     * Map from datasource.getFollowingIds(), replaced on every onResume; only its keys are
     * checked.
     */
    HashMap followingUsers;
    /**
     * Screen width in pixels, read in onCreate; used to park the suggestion list off-screen to the
     * left and passed to each new PostViewFragment.
     */
    public int width;
    private LocalUser cPoster;
    private SharedPreferences settings;
    /**
     * Followed users returned by the searchUserName cloud call in onResume; shown when the
     * suggestion list first slides in, before any search result arrives. Null until that call has
     * returned.
     */
    List defaultUsers;

    private PostDataSource datasource;

    /**
     * Multiplies red, green and blue by factor and keeps alpha, truncating toward zero and never
     * going below 0. For example 0xFF6496C8 with factor 0.7 gives r=70, g=105, b=140, i.e.
     * 0xFF46698C.
     */
    public static int darker (int color, float factor) {
        int a = Color.alpha( color );
        int r = Color.red( color );
        int g = Color.green( color );
        int b = Color.blue( color );

        return Color.argb( a,
                Math.max( (int)(r * factor), 0 ),
                Math.max( (int)(g * factor), 0 ),
                Math.max( (int)(b * factor), 0 ) );
    }

    private PostViewFragment getCurrentFrag(){
        // Returns null when the adapter holds no fragment for the current position.
        return pager.getPostFrag(viewPager.getCurrentItem());
    }

    @Override
    public void addUserInComment(String username){
        // Records a username so later search hits with that name pass the filter in searchAdapter.
        commentedUsers.put(username, true);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Removes the character flagged in onTextChanged
        if(deleteChar>-1){
            Log.v(TAG, s.toString());
            // Copied because deleteChar is reset before the delete below.
            int deleteChar2 = deleteChar;
            // reset first, as the deletion calls back into this listener
            deleteChar = -2;
            // Removes just the single character at the flagged index.
            s.delete(deleteChar2, deleteChar2+1);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Created at the end of onCreate on the main looper, so SET_USERS is handled on the UI thread
     * whichever thread sends it.
     */
    Handler uiHandler;
    @Override
    public PostDataSource getDB() {
        return datasource;
    }

    @Override
    public void hashtagClicked(String hashtagName){
        Intent i = new Intent(this, HashtagActivity.class);
        i.putExtra("tag", hashtagName);
        startActivity(i);
    }

    /**
     * Sends the current page's post id to the deletePost cloud function with no callback; reached
     * from the positive button of MyAlertDialogFragment.
     */
    final void deletePost(){
        HashMap<String, Object> m = new HashMap<String, Object>();
        m.put("post_id", pager.getPostFrag(viewPager.getCurrentItem()).post.id);
        ParseCloud.callFunctionInBackground("deletePost", m);
    }

    /**
     * Same as deletePost, but calls the flagPost cloud function.
     */
    final void flagPost(){
        HashMap<String, Object> m = new HashMap<String, Object>();
        m.put("post_id", pager.getPostFrag(viewPager.getCurrentItem()).post.id);
        ParseCloud.callFunctionInBackground("flagPost", m);
    }

    private void posted(LocalPost p){
        uText.setText("@" + p.author.username);
        // Kept so the icon click in onClick can open this author's profile.
        cPoster=p.author;
        uIcon.setURL(cPoster.icon);
        actionBar.setBackgroundColor(p.color);
        int darkerColor = darker(p.color, .7f);
        // When CompatManager.isL() is true the window's status bar is tinted; otherwise the
        // fakeStatusBar view gets the color.
        if(CompatManager.isL()){
            getWindow().setStatusBarColor(darkerColor);
        } else {
            fakeStatusBar.setBackgroundColor(darkerColor);
        }
        commentB.setColorFilter(darkerColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
        commentView.setTextColor(darkerColor);
    }

    /**
     * Index of a character that afterTextChanged removes; -1 or -2 means nothing is pending.
     */
    private int deleteChar = -1;
    /**
     * Time in milliseconds of the last onTextChanged call, used for the 60 ms check below.
     */
    private long lastCharChanged = 0;
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The word being typed, from the last space up to the end of the change
        String search = s.subSequence(start, start+count).toString();
        // Walks back from the changed text to the previous space, prepending each character. For
        // "hi @al" after typing 'l' (start 5, count 1), search becomes "l", then "al", then "@al",
        // and stops at the space at index 2.
        for(int i=start-1; i>=0; i--){
            char c = s.charAt(i);
            if(c==' '){
                break;
            }
            search = c+search;
        }

        // A quickly typed "@ " marks a character for removal in afterTextChanged
        if(System.currentTimeMillis()-lastCharChanged<60){
            if(search.equals("@ ")){
                // start is the index of the newly changed text.
                deleteChar=start;
            }
        }

        // A word starting with @ or & slides the list in with defaultUsers the first time, then
        // every further change to the word runs a new search.
        if(search.startsWith("&") || search.startsWith("@")){
            if(!usersShowing){
                userSuggestions.setVisibility(View.VISIBLE);
                userSuggestions.animate().translationX(0).setDuration(200).start();
                usersShowing=true;
                userSuggestions.setAdapter(new SmallUserListAdapter(defaultUsers, this));
            }

            // The search result replaces the adapter later through uiHandler.
            searchUser(search);
        } else {
            // Any other word slides the list left by its own width, off screen.
            usersShowing=false;
            userSuggestions.animate().translationX(userSuggestions.getWidth()*-1).setDuration(200).start();
        }

        lastCharChanged = System.currentTimeMillis();
    }

    /**
     * Only the first call has an effect, so the header comes from the first post that loads; later
     * page changes go through onPageSelected.
     */
    public void postLoaded(LocalPost p){
        if(!postLoaded){
            postLoaded=true;
            posted(p);
            // The current page's fragment may not exist yet, hence the null check.
            PostViewFragment pF = pager.getPostFrag(viewPager.getCurrentItem());
            if(pF!=null){
                pF.displayed();
            }
        }
    }

    public void searchUser(String name) {
        // Removes only the first @, so "@al" searches "al" while "&al" is searched unchanged.
        String query = name.replaceFirst("@", "");

        ((SweebbleApplication) getApplication()).userIndex.searchASync(new Query(query), searchAdapter);
    }

    /**
     * dialog is 1 to delete or 2 to flag; any value other than 1 shows the flag dialog.
     */
    public void showPostDialog(int dialog){
        DialogFragment newFragment = MyAlertDialogFragment.newInstance(dialog);
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void userSelected(LocalUser u) {
        // Replaces the word around the cursor with "@username " and puts the cursor just after it.
        int cursorEnd = commentView.getSelectionEnd();
        String str = commentView.getText().toString();

        // Replace the word around the cursor with the selected username
        int start = cursorEnd;
        // Moves start back to the first character of the word, stopping at a space or index 0.
        for(int i=start-1; i>=0; i--){
            char c = str.charAt(i);
            if(c==' '){
                break;
            }
            start=i;
        }

        int end = cursorEnd;
        // end ends as the index of the word's last character, inclusive, so the kept tail begins
        // at end+1. With the cursor at the start, the word after it is the one replaced.
        for(int i=Math.max(cursorEnd-1, 0); i<str.length(); i++){
            char c = str.charAt(i);
            if(c==' '){
                break;
            }
            end=i;
        }

        String newComment;
        // With text "hi @al" and the cursor at 6, the loops give start=3 and end=5, so the head is
        // "hi ".
        if(start>0){
            newComment=str.substring(0,start);
        }else{
            newComment="";
        }
        newComment+="@"+u.username+" ";
        // A tail is kept only when the word ends before the last character; in the "hi @al"
        // example end=5 is the last index, so the result is "hi @bob ".
        if(end<str.length()-1){
            newComment+=str.substring(end+1);
        }

        commentView.setText(newComment);
        int newIndex=start;
        // +2 covers the @ and the trailing space; in the example 3+3+2=8, the end of "hi @bob ".
        newIndex+=u.username.length()+2;
        // Clamped so setSelection never gets an index past the text.
        if(newIndex>newComment.length()){
            newIndex=newComment.length();
        }
        commentView.setSelection(newIndex);
        // Hides the list now that a user has been chosen.
        usersShowing = false;
        userSuggestions.animate().translationX(userSuggestions.getWidth()*-1).setDuration(200).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_view);
        // Must come after setContentView so the overlay view can be found.
        ButterKnife.inject(this);

        uIcon = (UserIcon) findViewById(R.id.uIcon);
        uText = (TextView) findViewById(R.id.uText);
        actionBar = findViewById(R.id.actionBar);
        fakeStatusBar = findViewById(R.id.fakeStatusBar);
        commentView = (EditText) findViewById(R.id.comments);
        commentB = (ImageView) findViewById(R.id.comment);
        userSuggestions = (RecyclerView) this.findViewById(R.id.userSuggestions);
        commentB.setOnClickListener(this);
        uIcon.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        root = findViewById(R.id.root);
        // Listens for layout changes so onGlobalLayout can react when the root shrinks.
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
        commentView.addTextChangedListener(this);

        userSuggestions.setLayoutManager(new LinearLayoutManager(this));
        userSuggestions.setItemAnimator(new DefaultItemAnimator());
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;

        settings = getSharedPreferences("sweebble", MODE_PRIVATE);
        // The hint overlay is shown until the user dismisses it once; onClick stores that flag.
        if(!settings.getBoolean("media_view_overlay", false)){
            overlay.setVisibility(View.VISIBLE);
            overlay.setOnClickListener(this);
        }

        commentView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The && short-circuits, so event is read only for actions other than Done and
                // IME_NULL, and is null for other editor actions; any of those three triggers
                // posting.
                if ((actionId!=EditorInfo.IME_ACTION_DONE && actionId!=EditorInfo.IME_NULL) && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
                    return false;
                }

                // Same posting path as the comment button in onClick.
                pager.getPostFrag(viewPager.getCurrentItem()).postComment(commentView.getText().toString());
                commentView.setText("");
                commentView.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentView.getWindowToken(), 0);
                return true;
            }
        });

        // Each direct child of the overlay gets this listener so a tap anywhere on it reaches the
        // dismiss cases in onClick.
        for (int i=0; i<overlay.getChildCount(); i++) {
            View v = overlay.getChildAt(i);
            v.setOnClickListener(this);
        }

        // Both branches build the pager the same way; only the source differs: intent extras on a
        // fresh start, or the bundle written by onSaveInstanceState after recreation.
        if(savedInstanceState==null){
            LocalPost post = getIntent().getExtras().getParcelable("post");
            ArrayList<LocalPost> posts = getIntent().getExtras().getParcelableArrayList("posts");
            Log.v("saved instance", "is null with value of " + post.id);
            // With a null posts list the adapter wraps the single post.
            pager = new PostViewPager(post, posts, getSupportFragmentManager());

            viewPager = (ViewPager) findViewById(R.id.post_viewer);
            viewPager.setAdapter(pager);
            viewPager.setPageTransformer(false, new ParallaxPageTransformer());
            viewPager.setOnPageChangeListener(this);
            viewPager.setPageMargin((int) getResources().getDimension(R.dimen.page_margin_width));
            // Keeps two pages on each side alive, so onPageSelected can usually find the
            // neighbouring fragments to hide.
            viewPager.setOffscreenPageLimit(2);
            // The page whose post equals the given one is selected; if none matches, the pager
            // stays at position 0.
            if(posts!=null){
                for(int i=0; i<posts.size(); i++){
                    LocalPost p = posts.get(i);
                    if(p.equals(post)){
                        viewPager.setCurrentItem(i);
                        break;
                    }
                }
            }
        } else {
            LocalPost post = savedInstanceState.getParcelable("post");
            ArrayList<LocalPost> posts = savedInstanceState.getParcelableArrayList("posts");
            Log.v("saved instance", "is null with value of " + post.id);
            pager = new PostViewPager(post, posts, getSupportFragmentManager());

            viewPager = (ViewPager) findViewById(R.id.post_viewer);
            viewPager.setAdapter(pager);
            viewPager.setPageTransformer(false, new ParallaxPageTransformer());
            viewPager.setOnPageChangeListener(this);
            viewPager.setPageMargin((int) getResources().getDimension(R.dimen.page_margin_width));
            viewPager.setOffscreenPageLimit(2);
            if(posts!=null){
                for(int i=0; i<posts.size(); i++){
                    LocalPost p = posts.get(i);
                    if(p.equals(post)){
                        viewPager.setCurrentItem(i);
                        break;
                    }
                }
            }
        }
        // Parks the suggestion list one screen width to the left until a mention word slides it
        // in.
        userSuggestions.setTranslationX(width * -1);

        uiHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message inputMessage){
                switch(inputMessage.what){
                    case SET_USERS:
                        // Reads the resultUsers field set by searchAdapter just before this
                        // message was sent.
                        userSuggestions.setAdapter(new SmallUserListAdapter(resultUsers, MediaViewActivity.this));
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Detaches the layout listener so it does not fire on this activity after it is destroyed.
        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDestroy();
        Log.v(TAG, "I am being destroyed!");
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back:
                // When the parent must be recreated in a new task, navigates up to it;
                // onBackPressed then runs in every case.
                if(NavUtils.shouldUpRecreateTask(this, NavUtils.getParentActivityIntent(this))){
                    NavUtils.navigateUpFromSameTask(this);
                }
                onBackPressed();
                break;
            case R.id.overlay_container:
            case R.id.swipe:
            case R.id.swipe_l:
            case R.id.swipe_r:
            case R.id.overlayImage:
            case R.id.imageView:
            case R.id.imageText:
            case R.id.overlayText:
                // Saves the dismissal so onCreate does not show the overlay again.
                settings.edit().putBoolean("media_view_overlay",true).commit();
                // Fades the overlay out over 200 ms, then makes it GONE so it no longer takes
                // layout space or touches.
                ValueAnimator fader = ObjectAnimator.ofFloat(overlay, "alpha", 1f, 0f);
                fader.setDuration(200);
                fader.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        overlay.setVisibility(View.GONE);
                    }
                });
                fader.start();
                break;
            case R.id.comment:
                pager.getPostFrag(viewPager.getCurrentItem()).postComment(commentView.getText().toString());
                commentView.setText("");
                commentView.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentView.getWindowToken(), 0);
                break;
            case R.id.uIcon:
                Intent intent = new Intent(this, ProfileActivity.class);
                // cPoster is the author most recently shown by posted.
                intent.putExtra("user",cPoster.id);
                startActivity(intent);
                break;
        }
    }

    private int lastHeight = 0;
    private View root;
    @Override
    public void onGlobalLayout() {
        // Keeps only the bottom padding, zeroing the top, left and right.
        root.setPadding(0, 0, 0, root.getPaddingBottom());
        Log.v(TAG, "lasth="+lastHeight+" rooth="+root.getHeight());
        // Scroll the current post to the bottom when the root gets shorter
        if(lastHeight!=0 && lastHeight>root.getHeight()){
            getCurrentFrag().scrollToBottom();
        }
        lastHeight = root.getHeight();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pos) {
        // Null when the adapter holds no fragment for this position; then nothing changes.
        PostViewFragment p = pager.getPostFrag(pos);

        if(p!=null){
            posted(p.post);
            p.displayed();
            // The pages on either side are marked hidden so only the selected one is displayed.
            if(pos>0){
                PostViewFragment previous = pager.getPostFrag(pos-1);
                if(previous!=null){
                    previous.hidden();
                }
            }
            PostViewFragment next = pager.getPostFrag(pos+1);
            if(next!=null){
                next.hidden();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closed here and reopened in onResume, which runs before any onPause and so has set
        // datasource.
        datasource.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        userSuggestions.setTranslationX(width*-1);
        userSuggestions.setVisibility(View.INVISIBLE);
        // The instance is fetched once and reused on later resumes.
        if(datasource==null){
            datasource = PostDataSource.getInstance(this);
        }
        datasource.open();
        // Reloaded on every resume so follows changed elsewhere take effect.
        followingUsers = datasource.getFollowingIds();

        final HashMap parameters = new HashMap();
        // Sends an empty search string; the results are then filtered down to followed users.
        parameters.put("string", "");

        FunctionCallback<List> cb = new FunctionCallback<List>(){
            @Override
            public void done(List users, ParseException e) {
                if (e != null) {
                    e.printStackTrace();
                } else {
                    ArrayList<LocalUser> resultUsers = new ArrayList<LocalUser>();
                    for(int i=0; i<users.size(); i++){
                        // Each user is converted in its own try, so one failing entry is skipped
                        // and the rest are kept.
                        try{
                            ParseUser u = (ParseUser) users.get(i);
                            if(followingUsers.containsKey(u.getObjectId())){
                                resultUsers.add(new LocalUser(u));
                            }
                        } catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                    // Kept so onTextChanged can show these users when the list first appears.
                    defaultUsers = resultUsers;
                    userSuggestions.setAdapter(new SmallUserListAdapter(resultUsers, MediaViewActivity.this));
                }
            }
        };

        ParseCloud.callFunctionInBackground("searchUserName", parameters, cb);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current page's post and the whole list; onCreate reads both back to rebuild
        // the pager at that post.
        outState.putParcelable("post", pager.getPostFrag(viewPager.getCurrentItem()).post);
        outState.putParcelableArrayList("posts", pager.posts);
        super.onSaveInstanceState(outState);
    }

    /**
     * Confirmation dialog for deleting or flagging the current post; the type goes in the fragment
     * arguments so it is still there after the dialog is recreated.
     */
    public static class MyAlertDialogFragment extends DialogFragment {
        private static final int DELETE_POST = 1;
        private static final int FLAG_POST = 2;
        public static MyAlertDialogFragment newInstance(int i) {
            MyAlertDialogFragment frag = new MyAlertDialogFragment();
            Bundle args = new Bundle();
            args.putInt("type", i);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final int type = getArguments().getInt("type");

            return new AlertDialog.Builder(getActivity())
                    .setTitle(type==DELETE_POST?"Delete post":"Flag post")
                    .setMessage(type==DELETE_POST?"Are you sure you want to delete your post?":"Are you sure you would like to flag this post?")
                    .setPositiveButton(type==DELETE_POST?"Delete":"Flag",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Acts on whatever page is current when the button is pressed,
                                    // through the activity's deletePost or flagPost.
                                    if(type==DELETE_POST){
                                        ((MediaViewActivity) getActivity()).deletePost();
                                    } else {
                                        ((MediaViewActivity) getActivity()).flagPost();
                                    }
                                }
                            }
                    )
                    .setNegativeButton("No", null)
                    .create();
        }
    }

    /**
     * Moves each page's content view at half the page's scroll speed, so it lags behind the page
     * frame.
     */
    public class ParallaxPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            int w = page.getWidth();
            View content = page.findViewById(R.id.content);

            // Pages fully off screen get full alpha; pages in [-1, 1] shift their content by half
            // the width times -position, e.g. 540 pixels right at position -1 on a 1080-pixel
            // page.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setAlpha(1);

            } else if (position <= 1) { // [-1,1]
                // Move the content at half the page speed
                content.setTranslationX(w/2 * -position);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.setAlpha(1);
            }
        }
    }

    /**
     * FragmentStatePagerAdapter over the post list that also tracks which fragment is live at each
     * position.
     */
    public class PostViewPager extends FragmentStatePagerAdapter {
        /**
         * Position to fragment for pages currently instantiated; entries are removed in
         * destroyItem, so getPostFrag returns null for pages not alive.
         */
        private SparseArray frags = new SparseArray();
        public ArrayList<LocalPost> posts;

        public PostViewPager(LocalPost post, ArrayList<LocalPost> posts, FragmentManager fm) {
            super(fm);

            // Without a list, the single post becomes a one-item list.
            if(posts==null){
                this.posts = new ArrayList<LocalPost>(1);
                this.posts.add(0,post);
            } else {
                this.posts=posts;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            frags.remove(position);
        }

        @Override
        public int getCount() {
            return posts.size();
        }

        @Override
        public Fragment getItem(int pos){
            // Each new fragment gets the screen width measured in onCreate.
            PostViewFragment pF = PostViewFragment.newInstance(posts.get(pos), width);
            frags.put(pos, pF);
            return pF;
        }

        public PostViewFragment getPostFrag(int pos){
            return (PostViewFragment) frags.get(pos);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super either returns a fragment it already holds or calls getItem, so recording here
            // covers both cases.
            Fragment f = (PostViewFragment) super.instantiateItem(container, position);
            frags.put(position, f);
            return f;
        }
    }
}
