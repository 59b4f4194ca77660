/*
 * Shows post thumbnails as RecyclerView rows. onCreateViewHolder inflates grid_image, and
 * onBindViewHolder casts the list entry at the position to LocalPost and hands it to
 * ViewHolder.setPost. setPost stores the post on the PostImageView, paints its background and has
 * Picasso load the thumbnail into it. A tap reads the post back from that image view and passes
 * it, with the current list, to mListener. setitems swaps in a new list and redraws every row.
 */
package com.alrotra.sweebble.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.db.LocalPost;
import com.alrotra.sweebble.ui.activities.MainActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A row of post thumbnails for a horizontal RecyclerView. A tapped thumbnail is handed, with the
 * whole list, to mListener.
 */
public class PostAdapter extends RecyclerView.Adapter<PostAdapter.ViewHolder> {

    public interface PostClickedInterface {
        void postClicked(LocalPost post, ArrayList posts);
    }

    /**
     * Assigned from outside; while it is null, taps do nothing.
     */
    public PostClickedInterface mListener;

    /**
     * Untyped list whose entries are cast to LocalPost when bound; setitems replaces it.
     */
    private ArrayList posts;
    private final MainActivity activity;
    /**
     * Background for posts without a color (color 0), as in the feed.
     */
    private final int defaultBColor;

    public PostAdapter(ArrayList posts, MainActivity activity) {
        this.posts = posts;
        this.activity = activity;
        this.defaultBColor = activity.getResources().getColor(R.color.default_bg_color);
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.grid_image, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setPost((LocalPost) posts.get(position));
    }

    public void setitems(ArrayList items) {
        this.posts = items;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final PostImageView image;

        public ViewHolder(View v) {
            super(v);
            image = (PostImageView) v.findViewById(R.id.post_image);
            v.setOnClickListener(this);
        }

        void setPost(LocalPost post) {
            image.post = post;
            image.setBackgroundColor(post.color == 0 ? defaultBColor : post.color);
            Picasso.with(activity).load(post.thumbnail).into(image);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The post is the one from this view's last bind, so it matches what is shown even
                // after the row was recycled; posts is whichever list is current at the time of
                // the tap.
                mListener.postClicked(image.post, posts);
            }
        }
    }
}
