/*
 * Searches users and tagged posts through two Algolia indexes and shows the results in one
 * RecyclerView. onCreateView sets up the list and a main-thread handler, then calls a Parse cloud
 * function whose user list fills the screen first. Each text change starts a query and records it
 * as lastQuery: the post index is used when the text begins with "#", the user index otherwise.
 * searchResult drops any answer whose query is not lastQuery, turns the hits into users or tag
 * groups of posts, stores them in users or postResults and sends a message. The handler then gives
 * the stored list to one shared adapter.
 */
package com.alrotra.sweebble.ui.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.algolia.search.AlgoliaException;
import com.algolia.search.Index;
import com.algolia.search.IndexListener;
import com.algolia.search.Query;
import com.alrotra.sweebble.R;
import com.alrotra.sweebble.SweebbleApplication;
import com.alrotra.sweebble.UserListAdapter;
import com.alrotra.sweebble.db.LocalPost;
import com.alrotra.sweebble.db.LocalUser;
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

public class SearchFragment extends SQLFragment implements TextWatcher, IndexListener {
    /**
     * Users shown by the adapter. The getUsers callback and each user search replace the whole
     * list rather than editing it, and the handler reads it on SET_USERS.
     */
    List users;
    /**
     * Tag groups from the latest post search, in order of first appearance. Each is a Pair of a
     * highlighted tag and the posts that matched it.
     */
    ArrayList postResults;
    RecyclerView searchList;
    /**
     * Built on the first SET_USERS or SET_POSTS message after creation or resume, then reused. A
     * later message of the other kind goes to the same adapter through its setter.
     */
    UserListAdapter adapter;
    /** The latest search; answers to earlier ones come too late to show. */
    Query lastQuery;
    /**
     * Message codes for uiHandler.
     */
    private static final int SET_USERS = 1;
    private static final int SET_POSTS = 2;


    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }

    /**
     * A {@link Handler} bound to the main thread.
     */
    Handler uiHandler;

    /**
     * Slides the fragment by the full display height over 300 ms. Entering moves translationY from
     * the height to 0, so the fragment rises from below. Leaving moves it from 0 to the height. On
     * a 1920-pixel-tall display, entering starts 1920 pixels down.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter,
                                     int nextAnim) {


        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;

        Animator animator;
        if(enter)
        {
            animator = ObjectAnimator.ofFloat(this, "translationY", height,0 );
        }
        else
            animator = ObjectAnimator.ofFloat(this, "translationY", 0, height);
        animator.setDuration(300);

        return animator;
    }

    /**
     * True only while the fragment is added, not detached and not being removed.
     */
    public boolean isFragmentUIActive() {
        return isAdded() && !isDetached() && !isRemoving();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * The IndexListener callbacks for writes, reads, deletes, settings and tasks are left empty.
     * The code here only starts searches, so only searchResult does any work.
     */
    @Override
    public void addObjectError(Index index, JSONObject object, AlgoliaException error) {

    }

    @Override
    public void addObjectResult(Index index, JSONObject object, JSONObject result) {

    }

    @Override
    public void addObjectsError(Index index, List objects, AlgoliaException error) {

    }

    @Override
    public void addObjectsError(Index index, JSONArray objects, AlgoliaException error) {

    }

    @Override
    public void addObjectsResult(Index index, List objects, JSONObject result) {

    }

    @Override
    public void addObjectsResult(Index index, JSONArray objects, JSONObject result) {

    }

    @Override
    public void deleteByQueryError(Index index, Query query, AlgoliaException error) {

    }

    @Override
    public void deleteByQueryResult(Index index) {

    }

    @Override
    public void deleteObjectError(Index index, String objectId, AlgoliaException error) {

    }

    @Override
    public void deleteObjectResult(Index index, String objectId, JSONObject result) {

    }

    @Override
    public void deleteObjectsError(Index index, List objects, AlgoliaException error) {

    }

    @Override
    public void deleteObjectsResult(Index index, JSONArray objects, JSONObject result) {

    }

    @Override
    public void getObjectError(Index index, String objectId, AlgoliaException error) {

    }

    @Override
    public void getObjectResult(Index index, String objectId, JSONObject result) {


    }

    @Override
    public void getObjectsError(Index index, List objectIds, AlgoliaException error) {

    }

    @Override
    public void getObjectsResult(Index index, List objectIds, JSONObject result) {

    }

    @Override
    public void getSettingsError(Index index, AlgoliaException error) {


    }

    @Override
    public void getSettingsResult(Index index, JSONObject settings) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search , container, false);
        searchList  = (RecyclerView)v.findViewById(R.id.search_list);
        searchList.setLayoutManager(new LinearLayoutManager(v.getContext()));
        searchList.setItemAnimator(new DefaultItemAnimator());
        HashMap params = new HashMap();
        // Messages carry only a code. The handler reads users or postResults when it runs, so it
        // shows whatever the last callback stored, and adapter changes happen on the main thread.
        uiHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what){
                    case SET_USERS:

                        // The first list of either kind builds the adapter and attaches it. Later
                        // lists replace the adapter's data instead of building a new adapter.
                        if(adapter ==null) {
                            adapter = new UserListAdapter(users, db);
                            searchList.setAdapter(adapter);
                        }
                        else{
                            adapter.setUsers(users);
                        }
                        Log.v("Search", "seting users on adp " + users.size());
                        break;

                    case SET_POSTS:

                        if(adapter ==null) {
                            adapter = new UserListAdapter(db, postResults);
                            searchList.setAdapter(adapter);
                        }
                        else{
                            adapter.setPostResults(postResults);
                        }
                        break;
                }

            }
        };

            // Called with the empty params map. On error it only logs, so the list stays empty.
            // Results are converted to LocalUser objects before the handler sees them.
            ParseCloud.callFunctionInBackground("getUsers", params,
                    new FunctionCallback<List<ParseUser>>() {
                        public void done(List<ParseUser> results, ParseException e) {
                            if (e != null) {
                                e.printStackTrace();
                                return;
                            }
                            Log.v("getting_users", " users retrieved!!");

                            List localUsers = new ArrayList<LocalUser>();
                            for (ParseUser u : results) {
                                localUsers.add(new LocalUser(u));
                            }
                            users = localUsers;
                            uiHandler.sendEmptyMessage(SET_USERS);
                        }
                    });



        return v;
    }

    @Override
    public void onResume(){
        super.onResume();


            // Dropping the adapter makes the next SET_USERS or SET_POSTS build and attach a new
            // one. Until then the list keeps the adapter it already has.
            adapter = null;

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


        // Empty text starts no search, and neither does a fragment with no activity, so clearing
        // the field leaves the last results on screen.
        if(s.toString().length() > 0 && getActivity() !=null) {
            String srch = s.toString();
            if(srch.startsWith("#")) {
                // A lone "#" starts nothing, while "#sun" searches the post index for "sun"
                // without the hash. Each started query becomes lastQuery, so only its answer will
                // be shown.
                if (srch.length() >=2 ) {
                    Log.v("Search", srch.substring(1));
                    ((SweebbleApplication) getActivity().getApplication()).postIndex.searchASync(lastQuery = new Query(srch.substring(1)), this);
                }
            }else{
                // Any other text, including text with a "#" further in, searches the user index as
                // typed.
                Log.v("Search", srch);
                ((SweebbleApplication) getActivity().getApplication()).userIndex.searchASync(lastQuery = new Query(srch), this);
            }
        }
    }
    @Override
    public void partialUpdateError(Index index, JSONObject object, String objectId,
                                   AlgoliaException error) {

    }

    @Override
    public void partialUpdateObjectsError(Index index, List objects, AlgoliaException error) {

    }

    @Override
    public void partialUpdateObjectsError(Index index, JSONArray objects, AlgoliaException error) {

    }

    @Override
    public void partialUpdateObjectsResult(Index index, List objects,
                                           JSONObject result) {

    }

    @Override
    public void partialUpdateObjectsResult(Index index, JSONArray objects,
                                           JSONObject result) {

    }

    @Override
    public void partialUpdateResult(Index index, JSONObject object, String objectId,
                                    JSONObject result) {

    }

    @Override
    public void saveObjectError(Index index, JSONObject object, String objectId,
                                AlgoliaException error) {

    }

    @Override
    public void saveObjectResult(Index index, JSONObject object, String objectId,
                                 JSONObject result) {


    }

    @Override
    public void saveObjectsError(Index index, List objects, AlgoliaException error) {

    }

    @Override
    public void saveObjectsError(Index index, JSONArray objects, AlgoliaException error) {

    }

    @Override
    public void saveObjectsResult(Index index, List objects, JSONObject result) {

    }

    @Override
    public void saveObjectsResult(Index index, JSONArray objects, JSONObject result) {

    }

    /**
     * Failed searches are ignored, and the previous results stay in place.
     */
    @Override
    public void searchError(Index index, Query query, AlgoliaException error) {

    }

    @Override
    public void searchResult(Index index, Query query, JSONObject results) {
        Log.v("Search", "got results back " + index.getIndexName());
        // Identity check. Typing "a" then "ab" starts two queries; if the answer for "a" arrives
        // last, it is dropped here.
        if (query != lastQuery)
            return;
        // Only the index named sweeb_posts is treated as posts. Answers from any other index are
        // read as users.
        if (index.getIndexName().equals("sweeb_posts")) {

            try {
                JSONArray hits = results.getJSONArray("hits");
                HashMap<String, ArrayList<LocalPost>> map = new HashMap<String, ArrayList<LocalPost>>();
                ArrayList<String> keys = new ArrayList<String>();
                for(int i = 0 ; i < hits.length(); i++) {
                    JSONObject hit = hits.getJSONObject(i);
                    // Each hit's highlighted tags are scanned, and a tag counts when its
                    // matchLevel is not "none". A post therefore appears under every tag that
                    // matched.
                    JSONArray matches = hit.getJSONObject("_highlightResult").getJSONArray("tags");
                    for (int j = 0; j < matches.length(); j++) {
                        if (!matches.getJSONObject(j).getString("matchLevel").equals("none")) {
                            // The key is the lowercased highlight with em tags changed to b. For
                            // example, "<em>Sun</em>set" becomes "<b>sun</b>set", so tags that
                            // differ only in case share a group.
                            String tagKey = (matches.getJSONObject(j)).getString("value").toLowerCase().replace("<em>", "<b>").replace("</em>", "</b>");
                            if (!map.containsKey(tagKey)) {
                                map.put(tagKey, new ArrayList<LocalPost>());
                                // keys records the order in which each tag was first seen, because
                                // the HashMap keeps no order.
                                keys.add(tagKey);
                            }
                            ArrayList<LocalPost> posts = map.get(tagKey);
                            posts.add(new LocalPost(hit));
                        }
                    }

                }
                // Groups are rebuilt in first-seen order. A hit with no matching tag ends up in no
                // group.
                postResults = new ArrayList<Pair<String, ArrayList<LocalPost>>>();
                for(String key :keys){
                    postResults.add(new Pair(key, map.get(key)));
                }
                uiHandler.sendEmptyMessage(SET_POSTS);


            } catch (JSONException e) {
                // If a hit lacks hits, _highlightResult, tags or matchLevel, parsing throws and
                // the whole answer is dropped with no message sent.
                e.printStackTrace();
            }

        } else{
            try {
                JSONArray hits = results.getJSONArray("hits");
                // This local list shadows the field and is assigned to it only after every hit has
                // parsed. A parse error therefore leaves the previous users in place.
                ArrayList<LocalUser> users = new ArrayList<LocalUser>();
                for(int i =0; i <hits.length(); i++){
                    users.add(new LocalUser(hits.getJSONObject(i)));
                }
                this.users = users;
                uiHandler.sendEmptyMessage(SET_USERS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void setSettingsError(Index index, JSONObject settings, AlgoliaException error) {

    }

    @Override
    public void setSettingsResult(Index index, JSONObject settings, JSONObject result) {

    }

    @Override
    public void waitTaskError(Index index, String taskId, AlgoliaException error) {

    }

    @Override
    public void waitTaskResult(Index index, String taskId) {

    }
}
