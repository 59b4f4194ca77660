package com.alrotra.sweebble;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.alrotra.sweebble.ui.activities.ProfileActivity;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to
 * the user's scroll progress.
 * <p>
 * To use the component, simply add it to your view hierarchy. Then in your
 * {@link android.app.Activity} or {@link android.support.v4.app.Fragment} call
 * {@link #setViewPager(ViewPager)} providing it the ViewPager this layout is being used for.
 * Each tab shows the page title and the page count of the pager's adapter.
 * <p>
 * The colors can be customized in two ways. The first and simplest is to provide an array of colors
 * via {@link #setSelectedIndicatorColors(int...)} and {@link #setDividerColors(int...)}. The
 * alternative is via the {@link TabColorizer} interface which provides you
 * complete control over which color is used for any individual position.
 */
public class ProfileSlidingTabLayout extends HorizontalScrollView {
	
	/**
	 * Tabs after the first stop this far, in dp, from the left edge, leaving room for the tab
	 * before them.
	 */
	private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 6;
    private static final int SELECTED_COLOR = 0xFFFFFFFF;
    private static final int UNSELECTED_COLOR = 0x60FFFFFF;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;
	
    private int mTitleOffset;

    public ProfileSlidingTabLayout(Context context) {
        this(context, null);
    }

    public ProfileSlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);
		DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converted once to pixels; e.g. density 2.0 gives 48 px.
        mTitleOffset = (int) (TITLE_OFFSET_DIPS * dm.density);
        mTabStrip = new ProfileSlidingTabStrip(context);
        // The strip is the single child a HorizontalScrollView allows.
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Set the custom {@link TabColorizer} to be used.
     * 
     * If you only require simple custmisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} to achieve
     * similar effects.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.setCustomTabColorizer(tabColorizer);
    }

	/**
	 * Sets the colors to be used for the selected indicator on the tabs.
	 *
	 * @param colors an array of colors, one per tab.
	 */
	public void setSelectedIndicatorColors(int... colors) {
	    mTabStrip.setSelectedIndicatorColors(colors);
	}

    /**
     * Sets the colors to be used for tab dividers.
     *
     * @param colors an array of colors, one per tab.
     */
    public void setDividerColors(int... colors) {
        mTabStrip.setDividerColors(colors);
    }

	/**
	 * Set the {@link ViewPager.OnPageChangeListener}. When using {@link ProfileSlidingTabLayout} you are
	 * required to set any {@link ViewPager.OnPageChangeListener} through this method. This is so
	 * that the layout can update it's scroll position correctly.
	 *
	 * @see ViewPager#setOnPageChangeListener(ViewPager.OnPageChangeListener)
	 */
	 ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
	 /**
	  * Only one external listener is kept. The pager's own listener slot is taken by this layout,
	  * which forwards every event here.
	  */
	 public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
	    mViewPagerPageChangeListener = listener;
	}
	
	 /**
     * Stores a custom tab layout id and text view id. The tabs themselves are
     * always inflated from the fixed tab layout.
     *
     * @param layoutResId Layout id
     * @param textViewId id of the {@link TextView} in the layout
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }
	/**
     * Sets the associated view pager. Note that the assumption here is that the pager content
     * (number of tabs and tab titles) does not change after this call has been made.
     */
	 ViewPager mViewPager;
    public void setViewPager(ViewPager viewPager) {
        // Clears old tabs first so repeated calls don't duplicate them; a null pager leaves an
        // empty strip.
        this.mTabStrip.removeAllViews();

        mViewPager = viewPager;
        if (viewPager != null) {
            // This replaces any listener already on the pager.
            viewPager.setOnPageChangeListener(new InternalViewPagerListener(this));
            populateTabStrip();
        }
    }

	
	final ProfileSlidingTabStrip mTabStrip;

    private int mTabViewLayoutId;
    private int mTabViewTextViewId;




	
    private void populateTabStrip() {
        // The pager must already have an adapter, and it must be a
        // ProfileActivity.MainPagerAdapter, which supplies getCounts; otherwise the cast throws.
        final ProfileActivity.MainPagerAdapter adapter =(ProfileActivity.MainPagerAdapter) mViewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener(this);

        // One tab per page, in page order. The click listener relies on a tab's child index
        // equalling its page index.
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every tab shows the page title and the page count
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.profile_tab_item, mTabStrip,
                        false);
            TextView tabTitleView = (TextView) tabView.findViewById(R.id.tab_title);

            tabTitleView.setText(adapter.getPageTitle(i));
            TextView countView = (TextView) tabView.findViewById(R.id.countText);
            // Concatenation turns the count into text; setText(int) would treat the number as a
            // resource id.
            countView.setText(""+adapter.getCounts(i));
            
            // One listener shared by all tabs; it finds the page by comparing the clicked view
            // with each child.
            tabView.setOnClickListener(tabClickListener);

            mTabStrip.addView(tabView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mViewPager != null) {
            // Aligns the strip with the pager's current page once the view is attached.
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Create a default view to be used for tabs.
     */
    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(SELECTED_COLOR);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // If we're running on Honeycomb or newer, then we can use the Theme's
            // selectableItemBackground to ensure that the View has a pressed state
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                    outValue, true);
            textView.setBackgroundResource(outValue.resourceId);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // If we're running on ICS or newer, enable all-caps to match the Action Bar tab style
            textView.setAllCaps(true);
        }

        // For example, 6 dp at density 1.5 gives 9 px on each side.
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        

        return textView;
    }

    /**
     * Scrolls the tabs to the provided position, with a given offset.
     * {@code tabIndex} should be between 0 and size of {@link ProfileSlidingTabStrip} minus 1
     */
    final void scrollToTab(int tabIndex, int positionOffset) { 
        final int tabStripChildCount = mTabStrip.getChildCount();
        // An empty strip or an out-of-range index means there is nothing to scroll to.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        

        View selectedChild = mTabStrip.getChildAt(tabIndex);

        if (selectedChild != null) {
            // The offset is in pixels, so mid-swipe the strip follows the finger; e.g. tab left
            // 300 plus offset 50 gives 350, before the title offset.
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // The first tab at rest gets no title offset, so it stays flush left.
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the title offset
                targetScrollX -= mTitleOffset;
            }

  
            // HorizontalScrollView clamps scrollTo to its range, so a negative target ends at 0.
            scrollTo(targetScrollX, 0);
            
        }
    }

    /**
     * Allows complete control over the colors drawn in the tab layout. Set with
     * {@link ProfileSlidingTabLayout#setCustomTabColorizer(TabColorizer)}
     */
    public interface TabColorizer {

        /**
         * @return return the color of the indicator used when {@code position} is selected.
         */
        int getIndicatorColor(int position);

        /**
         * @return return the color of the divider drawn to the right of {@code position}.
         */
        int getDividerColor(int position);

    }

    static class TabClickListener implements View.OnClickListener {
        final ProfileSlidingTabLayout tabLayout;

        TabClickListener(ProfileSlidingTabLayout tabLayout) {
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

    /**
     * Moves the tab strip with the pager and forwards every event to the layout's external
     * listener, if one is set.
     */
    static class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;
        final ProfileSlidingTabLayout tabLayout;

        InternalViewPagerListener(ProfileSlidingTabLayout tabLayout) {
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
}
