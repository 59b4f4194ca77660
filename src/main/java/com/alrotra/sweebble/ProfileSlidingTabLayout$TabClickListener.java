package com.alrotra.sweebble;

import android.view.View;

    class ProfileSlidingTabLayout$TabClickListener implements View.OnClickListener {
        final ProfileSlidingTabLayout tabLayout;

        ProfileSlidingTabLayout$TabClickListener(ProfileSlidingTabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onClick(View v) {
            // Maps the clicked view back to its index, which is also the page index; a view not in
            // the strip does nothing.
            for (int i = 0; i < tabLayout.mTabStrip.getChildCount(); i++) {
                if (v == tabLayout.mTabStrip.getChildAt(i)) {
                    tabLayout.mViewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }
