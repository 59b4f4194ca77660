/*
 * Shows a grid of square post thumbnails fetched from a cloud function named by the "cloudMethod"
 * argument, optionally filtered by "tag" and "user" arguments, with pull-to-refresh. onCreateView
 * derives the column count and cell size from screen width and density, and PreviewAdapter reads
 * image_width, showNames and defaultBColor back from the fragment while building cells. A long
 * press reported by TouchListener sets showNames so every cell shows its author until release, and
 * onTouch forwards events to the grid. Tapping a cell opens MediaViewActivity with the post and
 * the full list. Posts are saved in onSaveInstanceState and restored without a new fetch, and the
 * static adViews vector of weak MoPubView references is destroyed on pause, on destroy and
 * whenever a PreviewAdapter is built.
 */
package com.alrotra.sweebble.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alrotra.sweebble.CompatManager;
import com.alrotra.sweebble.R;
import com.alrotra.sweebble.Util;
import com.alrotra.sweebble.db.LocalPost;
import com.alrotra.sweebble.parse.Post;
import com.alrotra.sweebble.ui.PostImageView;
import com.alrotra.sweebble.ui.TouchListener;
import com.alrotra.sweebble.ui.activities.MediaViewActivity;
import com.squareup.picasso.Picasso;
import com.mopub.mobileads.MoPubView;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.FunctionCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class FeedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TouchListener.LongTouchListener {

    /**
     * Static, so shared by every instance; entries are WeakReference<MoPubView> (cast in the loops
     * below), and a reference whose view is already collected is skipped.
     */
    public static Vector adViews = new Vector();
    View rootView;
    GridView grid;
    SwipeRefreshLayout swipeLayout;
    private float density;
    private View scrollV;
    private int width;
    PreviewAdapter adapter;
    /**
     * True only between longTouchStarted and longTouchEnded; getView and onTouch both read it.
     */
    boolean showNames = false;
    FeedFragInteractionListener listener;
    private int num_images;
    /**
     * Static and set from a dimension resource in onCreateView; it is both the outer margin and
     * the spacing between cells.
     */
    private static int PADDING;
    /**
     * Static minimum cell width in dp; the 150 set for wide screens in onCreateView persists for
     * later instances in the process.
     */
    private static int MIN_WIDTH_DP = 130;
    /**
     * Side length in pixels of each square cell, used for the cell layout and for resizing
     * thumbnails.
     */
    int image_width;
    /**
     * Background for posts whose color is 0; read from resources in onActivityCreated.
     */
    int defaultBColor = 0;


    /**
     * Reports false until onCreateView has assigned the grid.
     */
    @Override
    public boolean canScrollVertically(int dir) {
        return grid != null && grid.canScrollVertically(dir);

    }

    /**
     * Rebuilding the visible cells is what hides the author names again.
     */
    @Override
    public void longTouchEnded() {
        showNames = false;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilding the visible cells makes getView add the author names.
     */
    @Override
    public void longTouchStarted() {
        showNames = true;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Implemented by a host activity that wants to know when the requested feed is private.
     */
    public interface FeedFragInteractionListener {
        void accountPrivate();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.v("explore frag", "on activitycreated called");
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so grid and swipeLayout are assigned; the click sends the
        // tapped post and the adapter's whole list.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MediaViewActivity.class);
                intent.putExtra("post", (LocalPost) parent.getItemAtPosition(position));
                intent.putExtra("posts", adapter.posts);
                if (CompatManager.isL()) {
                }
                getActivity().startActivity(intent);
            }
        });
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(R.color.color_green, R.color.color_secondary, R.color.color_accent_blue, R.color.color_orange);
        swipeLayout.setRefreshing(true);
        defaultBColor = this.getResources().getColor(R.color.default_bg_color);
        // TouchListener reports long presses back to this fragment and hands it touch events
        // through onTouch.
        grid.setOnTouchListener(new TouchListener(getActivity(), this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Log.v("profile", "feed frag is attached");
        // A host that does not implement the interface leaves listener null, and the
        // private-account notice is then skipped.
        if (activity instanceof FeedFragInteractionListener) {
            listener = (FeedFragInteractionListener) activity;
            Log.v("profile", "feed frag has been attached to a good act");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user, container, false);

        grid = (GridView) rootView.findViewById(R.id.grid_view);
        Point point = new Point();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.density = metrics.density;
        width = metrics.widthPixels;


        Log.v("FeedFrag", "width = " + width + " density=" + density);
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        PADDING = (int) getResources().getDimension(R.dimen.margin_activity_padding);
        float screenWidthDp = width / density;
        // With 1080 px at density 3.0 the screen is 360 dp, so MIN_WIDTH_DP stays 130; with
        // PADDING 48 the next step gives (1080 - 96) / (390 + 48) = 984 / 438, truncated to 2
        // columns.
        if (screenWidthDp > 400) {
            MIN_WIDTH_DP = 150;
        }
        // number of columns plus one for the margin
        num_images = (int) ((width - PADDING * 2) / (density * MIN_WIDTH_DP + PADDING));
        // For example, with width 1080 px, PADDING 48 px and two columns:
        // (1080 - 48 * 3) / 2 = 468 px per square cell.
        image_width = (width - PADDING * (num_images + 1)) / num_images;//padding is spacing between them
        grid.setNumColumns(num_images);


        // A restored instance rebuilds the adapter from the saved posts and does not fetch.
        if (savedInstanceState != null) {
            ArrayList posts = savedInstanceState.getParcelableArrayList("posts");
            adapter = new PreviewAdapter(this, getActivity(), R.layout.render_image, posts);
            grid.setAdapter(adapter);
            savedInstanceState.getParcelableArrayList("posts");

        } else {
            // Runs once, on the first layout pass, removes itself, then shows the spinner for the
            // fetch started below.
            swipeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    swipeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    swipeLayout.setRefreshing(true);
                }
            });
            // Hidden until the fetch decides between the grid and an empty or error message.
            rootView.findViewById(R.id.no_feed).setVisibility(View.GONE);
            onRefresh();
        }


        return rootView;
    }

    /**
     * Destroys every ad view still alive; the vector itself is cleared only when a new
     * PreviewAdapter is built.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Object o : adViews) {
            WeakReference<MoPubView> wRef = (WeakReference<MoPubView>) o;
            if (wRef.get() != null) {
                wRef.get().destroy();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a fetch finishing after detach does not call into the old activity.
        listener = null;
        Log.v("explore frag", "on detach was called");
    }

    @Override
    public void onPause() {
        super.onPause();

        for (Object o : adViews) {
            WeakReference<MoPubView> wRef = (WeakReference<MoPubView>) o;
            if (wRef.get() != null) {
                wRef.get().destroy();
            }
        }

    }

    @Override
    public void onRefresh() {


        HashMap params = new HashMap();
        // getArguments() must be non-null and hold "cloudMethod"; "tag" is sent whenever the key
        // exists, "user" only when its value is non-null.
        if (getArguments().containsKey("tag")) {
            params.put("tag", getArguments().getString("tag"));
        }
        if (getArguments().getString("user", null) != null) {
            params.put("user", getArguments().getString("user"));
        }
        ParseCloud.callFunctionInBackground(getArguments().getString("cloudMethod"), params, new FunctionCallback<List>() {
            @Override
            public void done(List parseObjects, ParseException e) {
                if (e != null) {
                    // An error whose message is exactly "noaccess" shows the private-account text
                    // and stops the spinner. Any other error shows its message and stops it too.
                    if (e.getMessage().equals("noaccess")) {
                        swipeLayout.setRefreshing(false);
                        TextView tv = (TextView) rootView.findViewById(R.id.no_feed);
                        tv.setVisibility(View.VISIBLE);
                        tv.setText("Account is private");
                        if (listener != null) {
                            listener.accountPrivate();
                        }
                    } else {

                        Log.v("prifileparseerror", e.getMessage());
                        e.printStackTrace();
                        swipeLayout.setRefreshing(false);
                        TextView tv = (TextView) rootView.findViewById(R.id.no_feed);
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(e.getMessage());
                    }

                } else {
                    // Each returned Post is wrapped as a LocalPost, keeping the server's order.
                    ArrayList posts = new ArrayList(parseObjects.size());
                    for (Iterator iterator = parseObjects.iterator(); iterator.hasNext(); ) {
                        Post p = (Post) iterator.next();
                        posts.add(new LocalPost(p));
                    }
                    // The first result creates the adapter; later results swap the list into the
                    // same adapter, attaching it if the grid has none.
                    if (adapter == null) {
                        adapter = new PreviewAdapter(FeedFragment.this, getActivity(), R.layout.render_image, posts);
                        grid.setAdapter(adapter);
                    } else {
                        adapter.setItems(posts);
                        if (grid.getAdapter() == null) {
                            grid.setAdapter(adapter);
                        }
                    }
                    // An empty result shows the no_feed view instead of leaving a blank grid.
                    rootView.findViewById(R.id.no_feed).setVisibility(posts.size() > 0 ? View.GONE : View.VISIBLE);
                    swipeLayout.setRefreshing(false);

                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Re-syncs the empty-state view with the adapter's current item count when the
            // fragment returns.
            rootView.findViewById(R.id.no_feed).setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (adapter != null) {
            // Saved under "posts", the key onCreateView reads on restore; nothing is saved before
            // the first adapter exists.
            outState.putParcelableArrayList("posts", adapter.posts);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTouch(MotionEvent event) {
        // While names are shown an ACTION_UP is withheld from the grid; every other event is
        // passed on.
        if (!showNames || event.getAction() != MotionEvent.ACTION_UP) {
            grid.onTouchEvent(event);
        }
    }

    /**
     * Builds square thumbnail cells from a list of LocalPost, sized and styled from the owning
     * fragment's fields.
     */
    public static class PreviewAdapter extends BaseAdapter {

        final FeedFragment fragment;

        public ArrayList posts;

        private Context context;

        public PreviewAdapter(FeedFragment fragment, Context context, int layoutResourceId, ArrayList posts) {
            this.fragment = fragment;
            this.context = context;
            // A null list becomes an empty one, so getCount returns 0 rather than failing.
            this.posts = posts != null ? posts : new ArrayList();

            // Building an adapter destroys every live ad view and empties the shared vector.
            for (Object o : adViews) {
                WeakReference<MoPubView> wRef = (WeakReference<MoPubView>) o;
                if (wRef.get() != null) {
                    wRef.get().destroy();
                }
            }
            adViews.clear();
        }

        public int getCount() {
            return posts.size();
        }

        public LocalPost getItem(int position) {
            return (LocalPost) posts.get(position);
        }

        /**
         * The position serves as id; with hasStableIds true the grid treats the same position as
         * the same item.
         */
        public long getItemId(int position) {
            return position;
        }

        public int getItemViewType(int position) {

            return 0;

        }

        public View getView(int position, View convertView, ViewGroup parent) {

            final LocalPost post = getItem(position);

            PostImageView iV;
            View v;
            // Only newly inflated cells get the square size; recycled cells keep the size they
            // were given.
            if (convertView == null) {
                // if it's not recycled, initialize some attributes
                v = fragment.getActivity().getLayoutInflater().inflate(R.layout.render_image, parent, false);
                v.getLayoutParams().width = fragment.image_width;
                v.getLayoutParams().height = fragment.image_width;
                iV = (PostImageView) v.findViewById(R.id.post_image);
            } else {
                v = convertView;
                iV = (PostImageView) v.findViewById(R.id.post_image);
            }
            View colorBG = v.findViewById(R.id.thumb_frame);
            ((TextView) v.findViewById(R.id.t_comments)).setText(post.comments + "");
            ((TextView) v.findViewById(R.id.t_likes)).setText(Util.getLikeString(post.likeSeconds));
            TextView tName = ((TextView) v.findViewById(R.id.t_name));
            // The video marker is set on every bind because recycled cells may come from a video
            // post.
            if (post.video != null) {
                v.findViewById(R.id.video_frame).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.video_frame).setVisibility(View.GONE);
            }
            // Names follow the fragment's long-touch state on every bind, which is why the
            // long-touch callbacks notify the adapter.
            if (fragment.showNames) {
                tName.setText(post.author.username + "");
                tName.setVisibility(View.VISIBLE);
                v.findViewById(R.id.name_frame).setVisibility(View.VISIBLE);
            } else {
                tName.setVisibility(View.GONE);
                v.findViewById(R.id.name_frame).setVisibility(View.GONE);
            }

            // A cell already bound to a post with the same id keeps its image and background, so
            // notifying the adapter does not reload thumbnails.
            if (iV.post != null && iV.post.id == post.id) {
                // already showing this post
            } else {


                iV.post = post;
                if (post.color == 0) {
                    colorBG.setBackgroundColor(fragment.defaultBColor);
                } else {
                    colorBG.setBackgroundColor(post.color);
                }


                // Thumbnails are loaded into the image view at image_width square.
                Picasso.with(fragment.getActivity()).load(post.thumbnail).resize(fragment.image_width, fragment.image_width).into(iV);


            }


            return v;
        }

        public int getViewTypeCount() {
            return 1;
        }

        public boolean hasStableIds() {
            return true;
        }


        /**
         * The given list becomes the adapter's list without copying, and the grid is told to
         * redraw.
         */
        public void setItems(ArrayList items) {
            this.posts = items;

            notifyDataSetChanged();
        }
    }
}
