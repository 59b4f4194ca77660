package com.alrotra.sweebble.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.ui.fragments.FeedFragment;

/**
 * The posts with one #tag (extra "tag", without the '#'): a FeedFragment filled by the backend's
 * getTagPosts.
 */
public class HashtagActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hashtag);
        String tag = getIntent().getStringExtra("tag");
        ((TextView) findViewById(R.id.tag_textview)).setText("#" + tag);
        findViewById(R.id.mv_back).setOnClickListener(this);

        // A recreated activity gets its fragment back from the manager.
        if (savedInstanceState == null) {
            FeedFragment frag = new FeedFragment();
            Bundle args = new Bundle();
            args.putString("cloudMethod", "getTagPosts");
            args.putString("tag", tag);
            frag.setArguments(args);
            getFragmentManager().beginTransaction().add(R.id.tag_container, frag).commit();
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
