package com.alrotra.sweebble.ui.fragments;

import android.app.Activity;

import com.alrotra.sweebble.db.PostDataSource;
import com.alrotra.sweebble.db.SQLActivity;

/**
 * A fragment that uses the local database of the activity it is attached to.
 */
public abstract class SQLFragment extends BaseFragment {

    protected PostDataSource db;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        db = ((SQLActivity) activity).getDB();
    }
}
