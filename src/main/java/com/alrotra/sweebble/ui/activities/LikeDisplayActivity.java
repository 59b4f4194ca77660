/*
 * Lists the users who liked one post and how long each like lasted, filled by a single call to the
 * backend's getLikes. The answer fills two parallel lists, users and durations, index for index.
 * LikeAdapter reads both lists at one position to bind a row. Each LikeViewHolder keeps the user
 * it last showed, so a tap on that row opens the matching profile.
 */
package com.alrotra.sweebble.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.Util;
import com.alrotra.sweebble.db.LocalUser;
import com.alrotra.sweebble.ui.UserIcon;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Who liked a post (extra "post": its id) and for how long, longest first as the backend's
 * getLikes gives them; a tapped user opens that profile.
 */
public class LikeDisplayActivity extends Activity implements View.OnClickListener {

    RecyclerView likesList;
    /**
     * Parallel to durations: the entry at index i of each list belongs to the same liker, so both
     * lists must always grow and shrink together.
     */
    ArrayList<LocalUser> users = new ArrayList<LocalUser>();
    ArrayList<Integer> durations = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_display);
        findViewById(R.id.like_back).setOnClickListener(this);

        likesList = (RecyclerView) findViewById(R.id.likes_rec_view);
        likesList.setLayoutManager(new LinearLayoutManager(this));
        likesList.setAdapter(new LikeAdapter());

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("post_id", getIntent().getStringExtra("post"));
        ParseCloud.callFunctionInBackground("getLikes", params, new FunctionCallback<List>() {
            @Override
            public void done(List likers, ParseException e) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                // Both lists are emptied before refilling, so a repeated answer does not append
                // duplicates and the two lists keep the same length.
                users.clear();
                durations.clear();
                for (Object o : likers) {
                    ParseUser u = (ParseUser) o;
                    users.add(new LocalUser(u));
                    // The like length is read from each returned user object itself, so every user
                    // in getLikes' answer carries its own duration field.
                    durations.add(u.getInt("duration"));
                }
                // The adapter is told only after both lists are complete, so no bind can find a
                // user without its duration.
                likesList.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    class LikeAdapter extends RecyclerView.Adapter<LikeViewHolder> {
        @Override
        public int getItemCount() {
            // Counts users only; after each load durations has the same length, so
            // onBindViewHolder's durations.get never runs past its end.
            return users.size();
        }

        @Override
        public LikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LikeViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.like_rec_item, parent, false));
        }

        @Override
        public void onBindViewHolder(LikeViewHolder holder, int position) {
            holder.setLike(users.get(position), durations.get(position));
        }
    }

    class LikeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        UserIcon icon;
        TextView name, username, amount;
        /**
         * Set on every bind, so onClick opens the user this recycled row shows now, not one it
         * showed earlier.
         */
        LocalUser user;

        LikeViewHolder(View v) {
            super(v);
            icon = (UserIcon) v.findViewById(R.id.user_list_icon);
            name = (TextView) v.findViewById(R.id.user_list_name);
            username = (TextView) v.findViewById(R.id.user_list_user_id);
            amount = (TextView) v.findViewById(R.id.like_amount);
            v.setOnClickListener(this);
        }

        void setLike(LocalUser user, int duration) {
            this.user = user;
            icon.setURL(user.icon);
            name.setText(user.name);
            username.setText("@" + user.username);
            amount.setText(Util.getLikeString(duration));
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LikeDisplayActivity.this, ProfileActivity.class);
            // ProfileActivity receives only the user's id, under the extra "user".
            intent.putExtra("user", user.id);
            startActivity(intent);
        }
    }
}
