package com.alrotra.sweebble;

import android.support.v4.view.ViewPager;
import android.view.View;

    /**
     * Moves the tab strip with the pager and forwards every event to the layout's external
     * listener, if one is set.
     */
    class ProfileSlidingTabLayout$InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;
        final ProfileSlidingTabLayout tabLayout;

        ProfileSlidingTabLayout$InternalViewPagerListener(ProfileSlidingTabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabLayout.mTabStrip.getChildCount();
            // Positions with no matching tab are ignored, e.g. before the strip is populated.
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }
            tabLayout.mTabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = tabLayout.mTabStrip.getChildAt(position);
            // positionOffset is the swipe fraction, 0 to 1; e.g. 0.5 on a 200 px tab scrolls 100
            // px further.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            tabLayout.scrollToTab(position, extraOffset); 
 
            if (tabLayout.mViewPagerPageChangeListener != null) {
                tabLayout.mViewPagerPageChangeListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;

            if (tabLayout.mViewPagerPageChangeListener != null) {
                tabLayout.mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While dragging or settling, onPageScrolled already moves the strip. Only a page
            // change made while idle is handled here.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabLayout.mTabStrip.onViewPagerPageChanged(position, 0f);
                tabLayout.scrollToTab(position, 0);
               
            }

            if (tabLayout.mViewPagerPageChangeListener != null) {
                tabLayout.mViewPagerPageChangeListener.onPageSelected(position);
            }
        }

    }
