/*
 * Shows the phone's contacts as a friend list and moves contacts that the server recognises as
 * registered users to the top. onAttach reads the contacts into the users list and sends their
 * phone numbers to the "getUsersFromNumbers" cloud function. onCreateView, which the framework
 * calls after onAttach, builds the RecyclerView over that same list. When the cloud reply arrives,
 * the matched users are prepended and the adapter is refreshed, but only if the view already
 * exists.
 */
package com.alrotra.sweebble.ui.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.UserListAdapter;
import com.alrotra.sweebble.db.LocalUser;
import com.alrotra.sweebble.ui.activities.MainActivity;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.FunctionCallback;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindFriendsFragment extends SQLFragment {

    /**
     * Holds LocalUser entries. Contacts are appended in name order, then server matches are
     * inserted at the front.
     */
    ArrayList users;
    RecyclerView contactList;
    private View root;


    /**
     * Returns false until onCreateView has inflated root.
     */
    @Override public boolean canScrollVertically(int direction) {
        if(root != null)
            return root.canScrollVertically(direction);
        else
            return false;

    }

    /**
     * True only while the fragment is added and is neither detached nor being removed.
     */
    public boolean isFragmentUIActive() {
        return isAdded() && !isDetached() && !isRemoving();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity)activity).setFragmentTitle("Find Friends");

        // Get Contact list from Phone
        Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,null,null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        users = new ArrayList();
        // Rows come sorted by display name ascending, so the contacts keep alphabetical order.
        while (phones.moveToNext())
        {
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Rows without a number are skipped, so every entry has a non-null username to send to
            // the server.
            if(phoneNumber!=null){
                LocalUser u = new LocalUser();
                u.name = name;
                // The phone number goes into username, and the lookup below reads it back from
                // there.
                u.username = phoneNumber;
                u.icon = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));

                users.add(u);
            }

        }

        ArrayList phoneNumbers = new ArrayList();
        // The numbers are collected in the same order as users.
        for(LocalUser u : (ArrayList<LocalUser>)users){
            phoneNumbers.add(u.username);
        }
        HashMap<String,ArrayList> dat = new HashMap<String, ArrayList>();
        dat.put("numbers",phoneNumbers);

        // Registered users found among the contacts are put at the top of the list
        ParseCloud.callFunctionInBackground("getUsersFromNumbers",dat,new FunctionCallback<List<ParseUser>>(){
            public void done(List<ParseUser> parseObjects, ParseException err) {
                if (err == null) {
                    for(ParseUser pu : parseObjects ){
                        Log.v("FIRDEDFRAG",pu.getEmail());

                        // Inserting each match at index 0 reverses the server's order. For
                        // example, a reply of [A, B] makes the list start B, A, followed by the
                        // contacts.
                        users.add(0,new LocalUser(pu));
                    }
                    // The reply can arrive before onCreateView has set contactList, so the refresh
                    // is skipped in that case.
                    if(contactList!=null){
                        contactList.getAdapter().notifyDataSetChanged();

                    }
                }
            }
        });

        // The cursor is no longer needed once the loop has copied every row, and the callback does
        // not read it.
        phones.close();


    }

    public FindFriendsFragment(){};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root =  inflater.inflate(R.layout.find_friends_fragment, container, false);
        contactList = (RecyclerView) root.findViewById(R.id.contact_list);
        contactList.setLayoutManager(new LinearLayoutManager(root.getContext()));
        contactList.setItemAnimator(new DefaultItemAnimator());

        // Uses the users list filled in onAttach, together with the db field, which is not
        // declared in this class.
        contactList.setAdapter(new UserListAdapter(users,db));

        return root;
    }


}
