/*
 * Hosts the app's main screen: a two-page swipeable pager with sliding tabs, plus a button that
 * starts a new post. Page 0 is a FeedFragment told to load "getMyFeed", and page 1 is an
 * ExploreFragment. Tab titles come from a string array indexed by page position. The hosting
 * activity must be a MainActivity, because onResume and the button both cast getActivity() to it.
 */
package com.alrotra.sweebble.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.SlidingTabLayout;
import com.alrotra.sweebble.ui.activities.MainActivity;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class MainFragment extends Fragment implements View.OnClickListener {

    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager viewPager;
    private MainPagerAdapter adapter;
    /**
     * Read in onCreateView and indexed by getPageTitle, so the array needs at least getCount()
     * entries.
     */
    String[] titles;
    public MainFragment() {
        // Required empty public constructor
    }

    private ImageButton cameraButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View ret =  inflater.inflate(R.layout.main_fragment, container, false);
        cameraButton = (ImageButton)ret.findViewById(R.id.postButton);
        titles = getResources().getStringArray(R.array.main_feeds_titles);

        viewPager = (ViewPager)ret.findViewById(R.id.viewpager);

        // The child fragment manager nests the page fragments inside this fragment, so they follow
        // its lifecycle.
        adapter = new MainPagerAdapter(this.getChildFragmentManager());
        viewPager.setAdapter(adapter);


        mSlidingTabLayout = (SlidingTabLayout) ret.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setCustomTabView(R.layout.main_feeds_tab_custom, R.id.main_feeds_tab_text);
        // This must come after viewPager.setAdapter, because the tab strip takes its tabs from the
        // pager's adapter.
        mSlidingTabLayout.setViewPager(viewPager);

        cameraButton.setOnClickListener(this);
        return ret;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Resets the activity title each time this screen returns to the foreground.
     */
    @Override public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).setFragmentTitle("Sweeble");


    }

    /**
     * Scrolls smoothly back to the feed page. It needs onCreateView to have run first, or
     * viewPager is still null.
     */
    public void showFeed(){
        viewPager.setCurrentItem(0,true);
    }

    @Override
    public void onClick(View v) {
        // Only the post button is handled, and any other clicked view is ignored.
        switch(v.getId()) {
            case R.id.postButton: {
                ((MainActivity)getActivity()).newPost();
                break;
            }

        }
    }

    public class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and the length of titles. Any position other than 0
            // or 1 would make getItem return null.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment ret = null;
            Bundle args;
            switch(position){
                case 0:

                    args = new Bundle();
                    ret = new FeedFragment();
                    // FeedFragment reads the name of the cloud function to call from this
                    // "cloudMethod" argument.
                    args.putString("cloudMethod", "getMyFeed");
                    ret.setArguments(args);

                    break;
                case 1:

                    // ExploreFragment gets no arguments.
                    ret = new ExploreFragment();
                    break;

            }

            return ret;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return titles[position];
        }

    }
}
