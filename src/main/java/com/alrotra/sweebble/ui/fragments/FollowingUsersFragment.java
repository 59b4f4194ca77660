/*
 * Shows the users linked to one user through follows, either that user's followers or the users
 * they follow, as chosen by a boolean argument. newInstance stores the user id, the flag and a
 * display name in the arguments Bundle, and onCreate reads them back. onCreateView inflates the
 * layout and finds the message view. onViewCreated sets up the list and asks the "getUsersUsers"
 * cloud function for the users. The reply either fills the list with LocalUser entries or shows an
 * error or empty message in the same message view.
 */
package com.alrotra.sweebble.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.UserListAdapter;
import com.alrotra.sweebble.db.LocalUser;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.FunctionCallback;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FollowingUsersFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class FollowingUsersFragment extends SQLFragment {
    // the fragment initialization parameters
    private static final String USER_ID = "user_id";
    /**
     * Bundle key for the flag that selects which side of the follow relation the server returns.
     */
    private static final String FOLLOWING = "following";
    private static final String USERNAME = "username";

    /**
     * These fields are set only in onCreate from the arguments, and the request built in
     * onViewCreated depends on them.
     */
    private String userId;
    boolean following;
    String userName;

    RecyclerView usersList;
    TextView emptyMessage;
    private View rootView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment FollowingUsersFragment.
     */
    public static FollowingUsersFragment newInstance(String userId,boolean following, String userName) {
        FollowingUsersFragment fragment = new FollowingUsersFragment();
        Bundle args = new Bundle();
        args.putString(USER_ID, userId);
        args.putString(USERNAME, userName);
        args.putBoolean(FOLLOWING, following);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns false until onViewCreated has found the list.
     */
    @Override public boolean canScrollVertically(int direction) {
        if(usersList != null)
            return usersList.canScrollVertically(direction);
        else
            return false;
    }

    public FollowingUsersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the bare constructor has no arguments, so userId and userName stay
        // null and following stays false.
        if (getArguments() != null) {
            userId = getArguments().getString(USER_ID);
            // getBoolean falls back to false when the key is absent.
            following = getArguments().getBoolean(FOLLOWING);
            userName = getArguments().getString(USERNAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_users, container, false);

        // The cloud callback writes to emptyMessage, so it must be found here, before
        // onViewCreated starts the request.
        emptyMessage = (TextView) rootView.findViewById(R.id.info);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        usersList = (RecyclerView) view.findViewById(R.id.users_list);
        usersList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        usersList.setItemAnimator(new DefaultItemAnimator());

        // The request sends the user id under "user" and the flag under "following", and the
        // server decides which users these select.
        HashMap<String,Object> dat = new HashMap<String, Object>();
        dat.put("user",userId);
        dat.put("following",following);

        ParseCloud.callFunctionInBackground("getUsersUsers",dat,new FunctionCallback<List<ParseUser>>(){
            public void done(List<ParseUser> parseObjects, ParseException e) {
                // On failure the exception text itself is shown to the user in the message view.
                if (e != null) {
                    e.printStackTrace();
                    emptyMessage.setText(e.getMessage());
                    emptyMessage.setVisibility(View.VISIBLE);
                } else {
                    // A null reply and an empty reply are handled the same way: both lead to the
                    // empty message.
                    if (parseObjects != null && parseObjects.size() > 0) {

                        ArrayList<LocalUser> users = new ArrayList<LocalUser>();
                        for (ParseUser pu : parseObjects) {
                            users.add(new LocalUser(pu));
                        }

                        // The adapter is attached only when there are results, so an empty reply
                        // leaves the list without an adapter.
                        usersList.setAdapter(new UserListAdapter(users, db));

                    }else{

                        // The text depends on the flag. For example, with userName "sam" and
                        // following false, this shows "&sam is not following anyone yet", and with
                        // following true it shows "&sam has not followers.. Be the first!".
                        emptyMessage.setText((following?"&"+userName+" has not followers.. Be the first!":"&"+userName+" is not following anyone yet"));
                        emptyMessage.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

}
