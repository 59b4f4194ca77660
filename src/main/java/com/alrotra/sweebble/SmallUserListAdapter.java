/*
 * Adapts a list of LocalUser rows to RecyclerView items inflated from user_line_small.
 * getItemCount sizes the list, onBindViewHolder hands each element to its UserViewHolder, and a
 * tap on a row sends that holder's current user to the listener given at construction. The list is
 * untyped, so each element is cast to LocalUser when it is bound.
 */
package com.alrotra.sweebble;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrotra.sweebble.db.LocalUser;
import com.alrotra.sweebble.ui.UserIcon;

import java.util.List;

/**
 * The short list of users offered while an @mention is typed in a comment; a tapped user goes to
 * the UserSelectedListener.
 */
public class SmallUserListAdapter extends RecyclerView.Adapter<SmallUserListAdapter.UserViewHolder> {

    /**
     * Raw list: every element must be a LocalUser, or binding it throws ClassCastException.
     */
    private List users;
    private UserSelectedListener listener;

    /**
     * users may still be null while the first list is loading; it then shows nothing.
     */
    public SmallUserListAdapter(List users, UserSelectedListener listener) {
        this.users = users;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called for it.
        return users == null ? 0 : users.size();
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_line_small, parent, false);
        return new UserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        holder.setUser((LocalUser) users.get(position));
    }

    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private UserIcon userIcon;
        private TextView userName, userId;
        /**
         * The user last bound. A recycled holder is rebound, so onClick reports the row currently
         * on screen.
         */
        private LocalUser user;

        public UserViewHolder(View v) {
            super(v);
            userIcon = (UserIcon) v.findViewById(R.id.user_list_icon);
            userName = (TextView) v.findViewById(R.id.user_list_name);
            userId = (TextView) v.findViewById(R.id.user_list_user_id);
            // The holder is the click listener for its whole row.
            v.setOnClickListener(this);
        }

        public void setUser(LocalUser user) {
            this.user = user;
            userIcon.setURL(user.icon);
            userName.setText(user.name);
            // Shown with a leading @, so username "abc" appears as "@abc".
            userId.setText("@" + user.username);
        }

        @Override
        public void onClick(View v) {
            listener.userSelected(user);
        }
    }

    public interface UserSelectedListener {
        void userSelected(LocalUser u);
    }
}
