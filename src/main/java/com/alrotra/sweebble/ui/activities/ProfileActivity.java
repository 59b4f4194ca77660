/*
 * Shows a user's profile with a collapsing header above a three-page pager for posts, followers
 * and following. onCreate chooses the user in one of three ways: the current account, the "user"
 * extra (an object id) or the "username" extra. For either extra it fetches the user through the
 * "getUser" cloud function, and setupProfile then fills the header, builds the pager and loads the
 * icon. The ScrollableLayout drives onScrollChanged, which recomputes every header transform from
 * the scroll position. onGlobalLayout sets the maximum scroll once sizes are known and applies an
 * icon that was decoded before layout. The datasource is opened in onResume and closed in onPause,
 * and the follow click writes to it.
 */
package com.alrotra.sweebble.ui.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alrotra.sweebble.ProfileSlidingTabLayout;
import com.alrotra.sweebble.R;
import com.alrotra.sweebble.Util;
import com.alrotra.sweebble.db.PostDataSource;
import com.alrotra.sweebble.db.SQLActivity;
import com.alrotra.sweebble.ui.DisableableViewPager;
import com.alrotra.sweebble.ui.FlipAnimation;
import com.alrotra.sweebble.ui.ObservableScrollView;
import com.alrotra.sweebble.ui.fragments.BaseFragment;
import com.alrotra.sweebble.ui.fragments.FeedFragment;
import com.alrotra.sweebble.ui.fragments.FollowingUsersFragment;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.FunctionCallback;
import com.parse.ParseUser;
import com.parse.GetDataCallback;

import java.util.HashMap;

import ru.noties.scrollable.ScrollableLayout;
import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnScrollChangedListener;

public class ProfileActivity extends FragmentActivity implements
        ViewTreeObserver.OnGlobalLayoutListener, SQLActivity, ObservableScrollView.Callbacks, FeedFragment.FeedFragInteractionListener {
    private static final String TAG = "FRAGACT";
    /**
     * Post, follower and following counts in the same order as titles, filled by setupProfile and
     * read through MainPagerAdapter.getCounts.
     */
    int[] counts = {0, 0, 0};
    private int actionBarHeight;
    ImageView profilePic;
    String userId;
    ParseUser pUser;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.tabs)
    ProfileSlidingTabLayout tabLayout;
    /**
     * idColor, nameColor and actionColor are the endpoints of the color blends in onScrollChanged.
     */
    private int idColor, nameColor, actionColor;
    private TextView userName, userFullName, likeCount;
    private ImageView unFollowButton;
    private ImageView followButton;
    private View nameHolder, followingYouView, followFrame, fakeStatus;
    private ScrollableLayout parentScroll;
    /**
     * Height of the name holder recorded at layout, used only for the maximum scroll in
     * onGlobalLayout.
     */
    private int nameHolderOHeight;
    /**
     * Distance the username and following-you badge move sideways at full collapse; one tenth of
     * it also lifts the username further.
     */
    private float idTranslateTo;
    private PostDataSource datasource;
    @InjectView(R.id.liked_for_image)
    View likedForImage;

    // The pager widget, which handles animation and allows swiping horizontally between the tabs.
    DisableableViewPager viewPager;
    MainPagerAdapter adapter;
    String[] titles = {"Posts", "Followers", "Following"};
    /**
     * Stays true unless the "user" or "username" extra names someone other than the current
     * account.
     */
    private boolean myProfile = true;
    /**
     * Icon decoded while profilePic still had zero height; onGlobalLayout draws it, recycles it
     * and clears this field.
     */
    Bitmap saved = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.inject(this);

        profilePic = ((ImageView) findViewById(R.id.profile_photo));
        userName = (TextView) findViewById(R.id.profile_username);
        userFullName = (TextView) findViewById(R.id.profile_name);
        followButton = (ImageView) findViewById(R.id.followButton);
        unFollowButton = (ImageView) findViewById(R.id.unfollowButton);
        nameHolder = findViewById(R.id.holder);
        followFrame = findViewById(R.id.followHolder);
        followingYouView = findViewById(R.id.following_you);
        fakeStatus = findViewById(R.id.fakeStatus);
        likeCount = (TextView) findViewById(R.id.likes);
        idColor = getResources().getColor(R.color.profile_id);
        actionColor = getResources().getColor(R.color.action_bar);
        nameColor = Color.WHITE;
        idTranslateTo = getResources().getDimension(R.dimen.s_56dp);
        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager = (DisableableViewPager) findViewById(R.id.pager);


        // Starts as the current account so the extras can be compared with it, then is cleared in
        // either extra branch until the fetched user arrives.
        pUser = ParseUser.getCurrentUser();

        // With an extra, the profile loads asynchronously and setupProfile runs from the callback;
        // on error the message is shown and the screen stays unfilled.
        if (getIntent().hasExtra("user")) {
            String user = getIntent().getStringExtra("user");
            if (!user.equals(pUser.getObjectId())) {
                myProfile = false;
            }
            // userId is known at once here, while the username branch only sets it in its
            // callback.
            pUser = null;
            userId = user;

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("user_id", user);
            ParseCloud.callFunctionInBackground("getUser", params, new FunctionCallback<ParseUser>() {
                @Override
                public void done(ParseUser user, ParseException e) {
                    if (e != null) {
                        e.printStackTrace();
                        Toast.makeText(ProfileActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        pUser = user;
                        setupProfile();
                    }
                }
            });

        }else if (getIntent().hasExtra("username")) {
            // The comparison uses the username instead of the object id.
            String user = getIntent().getStringExtra("username");
            if (!user.equals(pUser.getUsername())) {
                myProfile = false;
            }
            pUser = null;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("user_name", user);
            ParseCloud.callFunctionInBackground("getUser", params, new FunctionCallback<ParseUser>() {
                @Override
                public void done(ParseUser user, ParseException e) {
                    if (e != null) {
                        e.printStackTrace();
                        Toast.makeText(ProfileActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        pUser = user;
                        userId = pUser.getObjectId();
                        setupProfile();
                    }
                }
            });

        } else {
            // With no extra, the profile is the current account and is filled in synchronously,
            // before parentScroll is assigned.
            userId = pUser.getObjectId();
            setupProfile();
        }


        parentScroll = (ScrollableLayout) findViewById(R.id.top_container);
        // Lets the layout ask the fragment on the current page whether its content can still
        // scroll in the given direction.
        parentScroll.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                // No pages before the profile has loaded.
                if (adapter == null)
                    return false;
                return adapter.canScrollVertically(viewPager.getCurrentItem(), direction);
            }
        });
        parentScroll.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                // The arguments are ignored, because onScrollChanged reads the scroll position
                // from parentScroll itself.
                ProfileActivity.this.onScrollChanged(1, 1);
            }
        });

        // Stays registered until onGlobalLayout takes its first branch or onPause removes it.
        profilePic.getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    @Override
    public void onGlobalLayout() {
        // A parked icon is scaled to a square of the view's width, then cropped from the top-left
        // to the view's size; for a 200x150 view it becomes 200x200 and the top 200x150 is shown.
        if (saved != null) {
            saved = Bitmap.createScaledBitmap(saved, profilePic.getWidth(), profilePic.getWidth(), false);
            profilePic.setImageBitmap(Bitmap.createBitmap(saved, 0, 0, profilePic.getWidth(),
                    profilePic.getHeight()));
            saved.recycle();
            saved = null;
        }
        nameHolderOHeight = nameHolder.getHeight();
        actionBarHeight = findViewById(R.id.top_bar).getHeight();
        // Height left for the pager: the content height minus the top bar, the tabs and the fake
        // status bar.
        int nh = findViewById(R.id.content).getHeight() - findViewById(R.id.top_bar).getHeight() - findViewById(R.id.tabs).getHeight() - fakeStatus.getHeight();
        // The maximum scroll is the picture height plus the name holder's height less the status
        // and action bars, plus the liked-for image. For example, 300 + (200 − 24 − 56) + 40 =
        // 460. When nh matches the pager height, the header transforms are reapplied instead and
        // the listener stays registered.
        if (nh != viewPager.getLayoutParams().height) {
            parentScroll.setMaxScrollY(profilePic.getHeight() + ((nameHolderOHeight - fakeStatus.getHeight() - actionBarHeight) + findViewById(R.id.liked_for_image).getHeight()));
            profilePic.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            onScrollChanged(0, 0);
        }
        Log.v("ProfileA", "global layout changed, nh=" + nh);
    }

    /**
     * Needs a non-null pUser and userId, because the adapter's pages read both when they are
     * created.
     */
    final void setupProfile() {
        userName.setText("@" + pUser.getUsername());
        actionUsername.setText("@" + pUser.getUsername());
        userFullName.setText(pUser.getString("name"));

        // Instantiate the PagerAdapter.
        adapter = new MainPagerAdapter(ProfileActivity.this, getFragmentManager());

        // like_time is the number formatted by Util.getLikeString for the like counter.
        likeCount.setText(Util.getLikeString(pUser.getInt("like_time")));

        viewPager.setAdapter(adapter);


        // If profilePic has no height yet, the decoded icon is parked in saved for onGlobalLayout.
        // Otherwise it is scaled to a square of the view's width and cropped to the view's size.
        // The original is recycled only when scaling produced a new bitmap, and an icon that
        // cannot be decoded (null) is skipped.
        if (pUser.has("icon")) {
            pUser.getParseFile("icon").getDataInBackground(new GetDataCallback() {
                @Override
                public void done(byte[] bytes, ParseException throwable) {
                    // A failed download leaves the picture empty.
                    if (throwable != null)
                        return;
                    if (profilePic.getHeight() == 0) {
                        saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    } else {
                        Log.v("progile", profilePic.getWidth() + "x" + profilePic.getHeight());
                        Bitmap bitsmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (bitsmap != null) {
                            Bitmap scaled = Bitmap.createScaledBitmap(bitsmap, profilePic.getWidth(), profilePic.getWidth(), false);
                            if (bitsmap != scaled) {
                                bitsmap.recycle();
                            }
                            profilePic.setImageBitmap(Bitmap.createBitmap(scaled, 0, 0, profilePic.getWidth(),
                                    profilePic.getHeight()));
                        }
                    }
                }
            });
        }

        Log.v("profile", "User " + pUser.getUsername() + " is following " + pUser.getInt("following") + " people and has " + pUser.getInt("followers") + " followers");
        // Same order as titles: posts, followers, following.
        counts[0] = pUser.getInt("post_count");
        counts[1] = pUser.getInt("followers");
        counts[2] = pUser.getInt("following");
        // Attached after the pager has its adapter.
        tabLayout.setViewPager(viewPager);

        // Your own profile shows the settings icon and hides the follow control and the
        // following-you badge. Another user's profile hides settings and shows the follow or
        // unfollow button according to following_user. The badge is made visible only when
        // following_me is true, and otherwise keeps its layout default.
        if (myProfile) {
            ((ImageView) findViewById(R.id.settings)).setImageDrawable(getResources().getDrawable(R.drawable.properties));
            findViewById(R.id.followHolder).setVisibility(View.GONE);
            findViewById(R.id.following_you).setVisibility(View.GONE);
        } else {
            findViewById(R.id.settings).setVisibility(View.GONE);
            if (pUser.getBoolean("following_user")) {
                followButton.setVisibility(View.GONE);
                unFollowButton.setVisibility(View.VISIBLE);
            } else {
                followButton.setVisibility(View.VISIBLE);
                unFollowButton.setVisibility(View.GONE);
            }
            if (pUser.getBoolean("following_me"))
                findViewById(R.id.following_you).setVisibility(View.VISIBLE);
        }
        // On your own profile this holder is GONE, so the click handler only acts on other users.
        findViewById(R.id.followHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("who", userId);
                // No callback is passed, so the local state below flips whatever the server's
                // result.
                ParseCloud.callFunctionInBackground("follow", params);

                // The flip direction comes from the following_user value loaded with the profile;
                // the new state is kept there for the next click and in the local following table.
                boolean following = !pUser.getBoolean("following_user");
                pUser.put("following_user", following);
                // datasource is set by onResume, which has run by the time the user can click.
                datasource.setFollowing(userId, following);
                setFollowing(following);
            }
        });
        // 3dp and 5dp are converted to pixels for the buttons' translationZ and the holder's
        // elevation.
        float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        float followShadow = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        ViewCompat.setElevation(findViewById(R.id.followHolder), followShadow);
        ViewCompat.setTranslationZ(followButton, offset);
        ViewCompat.setTranslationZ(unFollowButton, offset);

    }

    @Override
    public void accountPrivate() {
        Log.v("profile", "setting things to private");
        // Locks the pager on the posts page by moving to page 0 and disabling paging.
        viewPager.setCurrentItem(0);
        viewPager.setPagingEnabled(false);
    }

    @Override
    public PostDataSource getDB() {
        return datasource;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the layout listener and closes the database; onResume reopens it, getting the
        // shared instance on the first resume.
        profilePic.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        datasource.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // datasource keeps the instance from the first resume and is only reopened on later ones.
        if (datasource == null) datasource = PostDataSource.getInstance(this);
        datasource.open();
    }

    @Override
    public void onScrollChanged(int l, int t) {

        // max is the scroll range over which the header collapses. With a 40px liked image and a
        // 300px picture, max is 340. At y=20, picture and name holder translate by 20, which keeps
        // them pinned. At y=190, dif is (340−190)/300 = 0.5: picture alpha 0.5, full-name scale
        // 0.5, username scale about 1.17. Also at y=190, diff is 150/340 ≈ 0.44.
        float max = likedForImage.getHeight() + profilePic.getHeight();
        float y = parentScroll.getScrollY();
        float diff = (max - y) / max;
        // also skips the NaN case before anything has been laid out
        if (!(diff >= 0)) return;
        if (y <= likedForImage.getHeight()) {
            profilePic.setTranslationY(y);
            nameHolder.setTranslationY(y);
        } else {
            // dif runs from 1 at the end of the liked image to 0 at max, and drives every collapse
            // transform below.
            float dif = (max - y) / (max - likedForImage.getHeight());
            profilePic.setAlpha(dif);
            fakeStatus.setAlpha(dif);
            nameHolder.setBackgroundColor(Util.blendColors(nameColor, actionColor, dif));
            userName.setTextColor(Util.blendColors(idColor, Color.WHITE, dif));
            // The picture moves at half the scroll speed past the liked image, giving a parallax
            // effect.
            profilePic.setTranslationY(likedForImage.getHeight() + (y - likedForImage.getHeight()) * .5f);
            nameHolder.setTranslationY(likedForImage.getHeight());
            userFullName.setScaleX(dif);
            userFullName.setScaleY(dif);
            userName.setScaleX(1 + (1 - dif) * .333f);
            userName.setScaleY(1 + (1 - dif) * .333f);
            userName.setTranslationX(idTranslateTo * (1 - dif));
            followingYouView.setTranslationX(idTranslateTo * (1 - dif));
            followingYouView.setAlpha(dif);
            // At full collapse the username rises by the holder height minus the action bar, plus
            // idTranslateTo/10 (the /50*5).
            userName.setTranslationY(-1 * ((nameHolder.getHeight() - actionBarHeight + idTranslateTo / 50f * 5f) * (1 - dif)));
            followingYouView.setTranslationY(-1 * ((nameHolder.getHeight() - actionBarHeight) * (1 - dif)));
            userFullName.setTranslationY(-1 * ((nameHolder.getHeight() - actionBarHeight) * (1 - dif)));
            // The action-bar username fades in as the header name fades out.
            actionUsername.setAlpha(1 - dif);
        }
        // The follow control slides right by up to twice its own width as diff falls to 0.
        followFrame.setTranslationX(followFrame.getWidth() * 2 * (1 - diff));


    }

    @InjectView(R.id.actionbar_profile_name)
    TextView actionUsername;

    /**
     * Builds a flip between the follow and unfollow buttons, reversed when b is false, and runs it
     * on their shared holder.
     */
    public void setFollowing(boolean b) {
        FlipAnimation flipAnimation = new FlipAnimation(followButton, unFollowButton);
        if (!b)
            flipAnimation.reverse();

        findViewById(R.id.followHolder).startAnimation(flipAnimation);

    }

    /**
     * Keeps each page's fragment in items, so getItem and canScrollVertically both return the same
     * instance per position.
     */
    public static class MainPagerAdapter extends FragmentPagerAdapter {

        private BaseFragment[] items = new BaseFragment[3];
        final ProfileActivity activity;

        public MainPagerAdapter(ProfileActivity profileActivity, FragmentManager fm) {
            super(fm);
            this.activity = profileActivity;
        }

        boolean canScrollVertically(int item, int direction) {
            // This may create the page's fragment if the pager has not asked for it yet.
            BaseFragment frag = ((BaseFragment) getItem(item));
            return frag.canScrollVertically(direction);
        }

        @Override
        public Fragment getItem(int i) {
            Bundle bundle = new Bundle();
            BaseFragment frag = null;
            // A cached fragment is returned as is, so a later change to userId does not reach it.
            if (items[i] != null) {
                return items[i];
            }else{
                switch (i) {
                    case 0:
                        frag = new FeedFragment();
                        bundle.putString("cloudMethod", "getUsersPosts");
                        // userId is read when the page is first created.
                        bundle.putString("user", activity.userId);
                        frag.setArguments(bundle);
                        break;
                    case 1:
                        // Page 1, titled Followers, passes true; page 2, titled Following, passes
                        // false.
                        frag = FollowingUsersFragment.newInstance(activity.userId, true, activity.pUser.getUsername());
                        break;
                    case 2:
                        frag = FollowingUsersFragment.newInstance(activity.userId, false, activity.pUser.getUsername());
                        break;
                }
                // An index past 2 fails at the items lookup before reaching the switch.
                return items[i] = frag;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return activity.titles[position];
        }

        /**
         * position indexes counts in the same order as titles.
         */
        public int getCounts(int position) {
            return activity.counts[position];
        }

    }
}
