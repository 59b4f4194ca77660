/*
 * Shows a pull-to-refresh vertical list of users returned by the "explore" cloud function, each
 * row with name, @username, icon, a follow toggle and a horizontal strip of that user's posts.
 * Rows fetch their posts lazily through "getUsersPosts" when bound, convert them to LocalPost and
 * cache them in the fragment's userPosts map by object id, so rebinding a row reuses the cached
 * list. Each successful refresh replaces both the map and the list adapter, so strips are fetched
 * again. Tapping a post in a strip reaches postClicked through PostAdapter.mListener and opens
 * MediaViewActivity; tapping a row opens ProfileActivity, and tapping the follow frame flips the
 * icon and calls "follow".
 */
package com.alrotra.sweebble.ui.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.db.LocalPost;
import com.alrotra.sweebble.parse.Post;
import com.alrotra.sweebble.ui.FlipAnimation;
import com.alrotra.sweebble.ui.PostAdapter;
import com.alrotra.sweebble.ui.UserIcon;
import com.alrotra.sweebble.ui.activities.MainActivity;
import com.alrotra.sweebble.ui.activities.MediaViewActivity;
import com.alrotra.sweebble.ui.activities.ProfileActivity;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.FunctionCallback;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ExploreFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, PostAdapter.PostClickedInterface {
    RecyclerView exploreRV;
    SwipeRefreshLayout swipeLayout;
    /**
     * Maps a user's object id to an ArrayList of LocalPost for that user; it is null until the
     * first successful explore call and is read by every row bind.
     */
    protected HashMap userPosts;
    private View rootView;

    /**
     * Shared empty list used to blank a recycled row's post strip while the new user's posts are
     * loading.
     */
    static final ArrayList EMPTY_LIST = new ArrayList(0);


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.v("explore frag", "on activitycreated called");
        super.onActivityCreated(savedInstanceState);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.color_red, R.color.color_orange, R.color.color_accent_blue, R.color.color_green);
        // Shows the spinner for the request already started in onCreateView; the refresh callback
        // turns it off on both success and error.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_explore, container, false);

        exploreRV = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        exploreRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        // The first load starts here, before onActivityCreated registers the refresh listener;
        // exploreRV and swipeLayout are assigned above because the callback uses both.
        onRefresh();


        return rootView;
    }


    @Override
    public void onRefresh() {
        HashMap params = new HashMap();
        ParseCloud.callFunctionInBackground("explore", params, new FunctionCallback<List>() {
            @Override
            public void done(List parseObjects, ParseException e) {
                // On error the list keeps whatever adapter it already had and only the spinner
                // stops.
                if (e != null) {
                    e.printStackTrace();
                    swipeLayout.setRefreshing(false);
                } else {
                    // The map is assigned before the adapter is set, so the first bind never reads
                    // a null map, and posts cached by the previous refresh are dropped.
                    userPosts = new HashMap(parseObjects.size());

                    // Each list item is cast to ParseUser in onBindViewHolder.
                    exploreRV.setAdapter(new ExploreListAdapter(ExploreFragment.this, parseObjects));
                    swipeLayout.setRefreshing(false);
                }

            }
        });

    }

    /**
     * Receives a tapped post from a strip's PostAdapter and passes it, with that strip's whole
     * list, to MediaViewActivity as the "post" and "posts" extras.
     */
    @Override
    public void postClicked(LocalPost post, ArrayList list) {

        Intent intent = new Intent(getActivity(), MediaViewActivity.class);
        intent.putExtra("post", post);
        intent.putExtra("posts", list);

        startActivity(intent);

    }


    /**
     * Binds one ParseUser per row; it keeps a back reference to the fragment for the posts cache
     * and host activity, and a context for starting ProfileActivity.
     */
    public static class ExploreListAdapter extends RecyclerView.Adapter<ExploreListAdapter.ViewHolder> {

        final ExploreFragment fragment;
        /**
         * Null until onCreateViewHolder first runs; holders only exist after that, so their click
         * handler can use it.
         */
        Context context;
        private List users;

        public ExploreListAdapter(ExploreFragment fragment, List users) {
            this.fragment = fragment;
            this.users = users;

        }


        @Override
        public int getItemCount() {
            return users.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {

            // Items from the explore call are assumed to be ParseUser objects; any other type
            // fails this cast.
            viewHolder.setUser((ParseUser) users.get(position));

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            context = parent.getContext();
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.user_discover, parent, false);


            return new ViewHolder(this, v);
        }

        /**
         * Holds one row's views and its current user; the horizontal post strip and its
         * PostAdapter are created once and reused when the holder is rebound to another user.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            final ExploreListAdapter adapter;
            private TextView userName;
            private TextView userId;
            private UserIcon userIcon;
            private ImageView followImage, followingImage;
            private View followFrame;
            private ParseUser user;
            RecyclerView rv;

            public ViewHolder(ExploreListAdapter adapter, View v) {
                super(v);
                this.adapter = adapter;
                userName = (TextView) v.findViewById(R.id.user_name);
                userId = (TextView) v.findViewById(R.id.user_id);
                userIcon = (UserIcon) v.findViewById(R.id.user_icon);
                followImage = (ImageView) v.findViewById(R.id.t_follow);
                followingImage = (ImageView) v.findViewById(R.id.t_unfollow);
                followFrame = v.findViewById(R.id.t_follow_frame);
                rv = (RecyclerView) v.findViewById(R.id.user_posts_view);
                // The strip scrolls horizontally and uses the fragment's activity, so the fragment
                // must be attached when holders are created.
                LinearLayoutManager manager = new LinearLayoutManager(adapter.fragment.getActivity());
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rv.setLayoutManager(manager);

                // The follow frame has its own listener, so onClick tells it apart from a tap on
                // the rest of the row by view id.
                followFrame.setOnClickListener(this);
                v.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.t_follow_frame) {
                    // The flip runs from the follow image to the following image, and is reversed
                    // when the local flag says the user is already followed.
                    FlipAnimation anim = new FlipAnimation(followImage, followingImage);

                    if (user.getBoolean("following_user")) {
                        anim.reverse();
                    }
                    followFrame.startAnimation(anim);
                    HashMap map = new HashMap();
                    // Only the target's object id is sent; no callback is given, so the local flag
                    // below flips whether or not the call succeeds.
                    map.put("who", user.getObjectId());
                    ParseCloud.callFunctionInBackground("follow", map);
                    // The call toggles, so the local flag flips too; the next tap and a rebound
                    // row read the state shown now.
                    user.put("following_user", !user.getBoolean("following_user"));
                } else {
                    Intent intent = new Intent(adapter.context, ProfileActivity.class);
                    intent.putExtra("user", user.getObjectId());
                    adapter.context.startActivity(intent);
                }
            }

            /**
             * Exactly one of the two images is visible: following shows the unfollow image,
             * otherwise the follow image.
             */
            public void setFollowingFrame(boolean following) {


                if (following) {
                    followingImage.setVisibility(View.VISIBLE);
                    followImage.setVisibility(View.GONE);
                } else {
                    followingImage.setVisibility(View.GONE);
                    followImage.setVisibility(View.VISIBLE);
                }


            }

            /**
             * Fills the row from the user, then fills the post strip from the cache or, on a miss,
             * from a background fetch.
             */
            public void setUser(ParseUser user) {
                this.user = user;
                userName.setText(user.getString("name"));
                userId.setText("@" + user.getUsername());

                // Without an icon file the default image is set and the view is redrawn
                // explicitly.
                if (user.getParseFile("icon") != null) {
                    userIcon.setParseFile(user.getParseFile("icon"));
                } else {
                    userIcon.setDefaultImage();
                    userIcon.invalidate();
                }

                setFollowingFrame(user.getBoolean("following_user"));

                // Parameters for "getUsersPosts", used only on a cache miss below.
                HashMap map = new HashMap();
                map.put("user", user.getObjectId());

                // Cache hit: reuse the strip's adapter if it has one by swapping in the cached
                // list, else build one.
                if (adapter.fragment.userPosts.containsKey(user.getObjectId())) {


                    ArrayList posts = (ArrayList) adapter.fragment.userPosts.get(user.getObjectId());
                    if (rv.getAdapter() == null) {
                        // The host activity must be a MainActivity for this cast; the fragment is
                        // set as listener so post taps reach postClicked.
                        PostAdapter postAdapter = new PostAdapter(posts, (MainActivity) this.adapter.fragment.getActivity());
                        postAdapter.mListener = this.adapter.fragment;
                        rv.setAdapter(postAdapter);
                    } else {
                        ((PostAdapter) rv.getAdapter()).setitems(posts);
                    }
                } else {
                    // Cache miss: a recycled strip is emptied first so it does not show the
                    // previous user's posts while this fetch runs.
                    if (rv.getAdapter() != null) {
                        ((PostAdapter) rv.getAdapter()).setitems(ExploreFragment.EMPTY_LIST);
                    }
                    // Several binds of the same uncached user each start their own fetch; the last
                    // result stored overwrites earlier ones under the same key.
                    ParseCloud.callFunctionInBackground("getUsersPosts", map, new FunctionCallback<List>() {
                        @Override
                        public void done(List parseObjects, ParseException e) {
                            if (e != null) {
                                e.printStackTrace();
                            } else {
                                // Each returned Post is wrapped as a LocalPost, keeping the
                                // server's order.
                                ArrayList posts = new ArrayList(parseObjects.size());
                                for (Iterator iterator = parseObjects.iterator(); iterator.hasNext(); ) {
                                    Post p = (Post) iterator.next();
                                    posts.add(new LocalPost(p));
                                }

                                // Cached under the requested user's id, so a user with no posts
                                // gets an empty list.
                                adapter.fragment.userPosts.put(user.getObjectId(), posts);
                                // A row recycled to another user meanwhile keeps that user's posts.
                                if (ViewHolder.this.user != user)
                                    return;
                                // Same adapter handling as the cache-hit path, run only when the
                                // holder still shows this user.
                                if (rv.getAdapter() == null) {
                                    PostAdapter postAdapter = new PostAdapter(posts, (MainActivity) ViewHolder.this.adapter.fragment.getActivity());
                                    postAdapter.mListener = ViewHolder.this.adapter.fragment;
                                    rv.setAdapter(postAdapter);
                                } else {
                                    ((PostAdapter) rv.getAdapter()).setitems(posts);
                                }

                            }

                        }
                    });
                }



            }
        }

    }
}
