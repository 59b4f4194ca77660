package com.alrotra.sweebble.ui.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;

import com.alrotra.sweebble.ui.fragments.BaseFragment;
import com.alrotra.sweebble.ui.fragments.FeedFragment;
import com.alrotra.sweebble.ui.fragments.FollowingUsersFragment;

/**
 * Pages for posts, followers and following; each fragment is built once and then kept in items.
 */
public class ProfileActivity$MainPagerAdapter extends FragmentPagerAdapter {

    private BaseFragment[] items = new BaseFragment[3];
    final ProfileActivity activity;

    public ProfileActivity$MainPagerAdapter(ProfileActivity profileActivity, FragmentManager fm) {
        super(fm);
        this.activity = profileActivity;
    }

    /**
     * Asks the page's own fragment whether it can scroll, building that fragment first if needed.
     */
    boolean canScrollVertically(int item, int direction) {
        BaseFragment frag = ((BaseFragment) getItem(item));
        return frag.canScrollVertically(direction);
    }

    /**
     * Positions outside 0 to 2 throw on the items array. Fragments read userId and pUser when
     * first built, so both must be set before the pager asks for a page.
     */
    @Override
    public Fragment getItem(int i) {
        Bundle bundle = new Bundle();
        BaseFragment frag = null;
        if (items[i] != null) {
            return items[i];
        }else{
            switch (i) {
                case 0:
                    frag = new FeedFragment();
                    bundle.putString("cloudMethod", "getUsersPosts");
                    bundle.putString("user", activity.userId);
                    frag.setArguments(bundle);
                    break;
                case 1:
                    frag = FollowingUsersFragment.newInstance(activity.userId, true, activity.pUser.getUsername());
                    break;
                case 2:
                    frag = FollowingUsersFragment.newInstance(activity.userId, false, activity.pUser.getUsername());
                    break;
            }
            return items[i] = frag;
        }
    }

    @Override
    public int getCount() {
        // Must match the lengths of titles and counts.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.titles[position];
    }

    public int getCounts(int position) {
        return activity.counts[position];
    }

}
