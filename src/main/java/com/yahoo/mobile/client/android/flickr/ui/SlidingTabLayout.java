/*
 * Shows one tab per ViewPager page in a SlidingTabStrip held inside this horizontal scroll view.
 * setViewPager rebuilds the tabs from the pager's adapter, titles them from the page titles, wires
 * click handling and installs a page change listener built with this layout. Clicking a tab moves
 * the pager and then notifies the TabSelectedListener, while page scrolling goes through
 * scrollToTab, which keeps the active tab in view according to the strip's indicator style.
 * Styling comes from XML attributes read once in the constructor, and custom tab layouts must be
 * set through setTabViewIds before setViewPager.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.AppStyleables;
import com.yahoo.mobile.client.android.flickr.R;

/**
 * Horizontally scrolling row of tabs bound to a {@link ViewPager}.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Null until setViewPager is called; while it is null, getCurrentPosition returns 0 and
     * onAttachedToWindow and updateTabTitles do nothing.
     */
    ViewPager viewPager;
    OnPageChangeListener pageChangeListener;
    TabSelectedListener tabSelectedListener;

    /**
     * The only child of this scroll view; it holds one tab per page in adapter order, so child
     * index equals page position.
     */
    final SlidingTabStrip tabStrip;

    /**
     * Both stay 0 unless setTabViewIds was called, and a tabLayoutResId of 0 selects the default
     * TextView tab.
     */
    private int titleViewId;
    private int tabLayoutResId;
    private boolean distributeEvenly;
    private int edgePadding;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);

        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        // Attributes are read by index from this styleable array, which is recycled once every
        // value has been copied.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.SlidingTabLayout);

        if (typedArray == null) {
            throw new IllegalArgumentException("Indicator colors and dimensions are missing! specify in xml.");
        }

        tabStrip = new SlidingTabStrip(context);

        // Defaults apply when the XML omits an attribute: a green indicator 6 px high and no
        // divider padding.
        tabStrip.setIndicatorColor(typedArray.getColor(1, 0xFF33AA33));
        tabStrip.setIndicatorHeight(typedArray.getDimensionPixelSize(2, 6));
        tabStrip.setDividerPadding(typedArray.getDimensionPixelSize(3, 0));

        // Evenly distributed tabs also lose their horizontal padding in setViewPager.
        distributeEvenly = typedArray.getBoolean(4, false);
        if (distributeEvenly) {
            tabStrip.enableDistribution();
        }
        // A positive value overrides the outer padding of the first and last tabs.
        edgePadding = typedArray.getDimensionPixelSize(0, 0);

        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        typedArray.recycle();
    }

    public final void setPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public final void setTabViewIds(int tabLayoutResId, int iconViewId) {
        // The second argument is the id of the title view inside the tab layout.
        this.tabLayoutResId = tabLayoutResId;
        titleViewId = iconViewId;
    }

    /**
     * Set the {@link ViewPager} for us to use.
     *
     * @param viewPager the ViewPager to attach to this view
     */
    public final void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared first so a repeated call replaces them rather than appending;
        // passing null leaves the strip empty.
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(new com.yahoo.mobile.client.android.flickr.ui.TabPageChangeListener(this));
            // The pager must already have an adapter, since its count is read without a null
            // check.
            final PagerAdapter adapter = this.viewPager.getAdapter();
            final TabClickListener tabClickListener = new TabClickListener();

            final Resources res = getResources();
            // The outer sides of the first and last tabs use this padding, the inner sides the
            // minimum tab padding.
            final int leftRightPadding = edgePadding > 0 ? edgePadding :
                                         res.getDimensionPixelSize(R.dimen.sliding_tabs_internal_edge_margin);
            final int internalPadding = res.getDimensionPixelSize(R.dimen.sliding_tabs_min_tab_padding);

            for (int i = 0; i < adapter.getCount(); i++) {
                View tabView = null;
                TextView tabTitleView = null;

                // The custom layout is inflated without being attached; it must contain a TextView
                // with titleViewId or be a TextView itself, because the title is set on it
                // unconditionally.
                if (tabLayoutResId != 0) {
                    // If there is a custom tab layout id set, try and inflate it
                    tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip, false);
                    tabTitleView = (TextView) tabView.findViewById(titleViewId);
                }

                if (tabView == null) {
                    tabView = createDefaultTabView(getContext());
                }

                if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                    tabTitleView = (TextView) tabView;
                }

                tabTitleView.setText(adapter.getPageTitle(i));
                tabView.setOnClickListener(tabClickListener);

                // With a single tab only the i == 0 branch runs, so that tab gets edge padding on
                // the left and internal padding on the right.
                if (distributeEvenly) {
                    // Ensure padding at left and right, top and bottom retained
                    tabView.setPadding(0, tabView.getPaddingTop(), 0, tabView.getPaddingBottom());
                } else if (i == 0) {
                    // Add a bit more left padding to the first tab
                    tabView.setPadding(leftRightPadding,
                                       tabView.getPaddingTop(),
                                       internalPadding,
                                       tabView.getPaddingBottom());
                } else if (i == adapter.getCount() - 1) {
                    // Add a bit more right padding to the last tab
                    tabView.setPadding(internalPadding,
                                       tabView.getPaddingTop(),
                                       leftRightPadding,
                                       tabView.getPaddingBottom());
                } else {
                    // Otherwise only internal padding
                    tabView.setPadding(internalPadding,
                                       tabView.getPaddingTop(),
                                       internalPadding,
                                       tabView.getPaddingBottom());
                }

                tabStrip.addView(tabView);
            }

            tabStrip.requestLayout();
        }
    }

    public final void setTabSelectedListener(TabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // Brings the scroll position in line with the page shown at attach time, using offset
            // 0.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Iterate through children of the view group and update tab titles of each.
     */
    public final void updateTabTitles() {
        // Refreshes title text in place without rebuilding the tabs; tabs whose title view cannot
        // be found are skipped.
        if (viewPager == null) {
            return;
        }

        final PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            TextView tabTitleView = null;

            if (tabView instanceof TextView) {
                // If the view is a TextView, then we'll use that directly
                tabTitleView = (TextView) tabView;
            } else {
                // Else, we'll see if there is a TextView available via the custom layout id
                if (tabLayoutResId != 0) {
                    tabTitleView = (TextView) tabView.findViewById(titleViewId);
                }
            }

            if (tabTitleView != null) {
                tabTitleView.setText(adapter.getPageTitle(i));
            }
        }
    }

    private static TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        // Use the theme's selectable item background
        TypedValue outValue = new TypedValue();
        // The theme's selectable item background gives the default tab its touch feedback.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                                            outValue, true);
        textView.setBackgroundResource(outValue.resourceId);

        textView.setAllCaps(true);

        // 16 dp converted to pixels, e.g. 32 px at density 2.0, applied on all four sides.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    void scrollToTab(int tabIndex, float positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        // Indexes outside the built tabs are ignored, including pager scrolling before any tab
        // exists.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        final int scrollAlignment = tabStrip.getIndicatorStyle();
        final View currentTab = tabStrip.getChildAt(tabIndex);
        final View nextTab = tabStrip.getChildAt(tabIndex + 1);

        // Scrolling happens only when the strip is wider than this view and holds one tab per
        // adapter page; scrollX stays -1, meaning no scroll, in every case not handled below.
        if (currentTab != null && getWidth() < tabStrip.getWidth() && tabStripChildCount == viewPager.getAdapter().getCount()) {
            int scrollX = -1;
            if (TabScrollAlignment.START == scrollAlignment) {
                // START keeps the tab two places before the current one at the left edge, moving
                // toward the next by positionOffset; e.g. index 3, tab 1 at left 200, width 120,
                // spacing 8 and offset 0.5 give 264.
                if (tabIndex >= 2) {
                    int xOffset = tabIndex - 2;
                    if (xOffset >= 0) {
                        View offsetTab = tabStrip.getChildAt(xOffset);
                        scrollX = offsetTab.getLeft() + (int) ((offsetTab.getWidth() + tabStrip.getSpacing()) * positionOffset);
                    }
                }
            } else if (TabScrollAlignment.END == scrollAlignment) {
                // END lines up the current tab's right edge with this view's right edge and slides
                // toward the next tab's right edge; a negative result, when the tab still fits, is
                // dropped by the scrollX >= 0 check.
                if (tabIndex >= 2 && nextTab != null) {
                    int xOffset = currentTab.getRight() - getWidth();
                    scrollX = xOffset + (int) ((nextTab.getRight() - currentTab.getRight()) * positionOffset);
                }
            } else if (TabScrollAlignment.CENTER == scrollAlignment) {
                View leftmostTab = tabStrip.getChildAt(0);

                // CENTER scrolls only for tabs 0 and 2; from tab 0 it moves up to half the first
                // tab's right edge, e.g. right edge 150 at offset 0.5 gives 37.
                if (tabIndex == 0) {
                    // scroll only halfway as the item is to the far left
                    scrollX = (int) ((leftmostTab.getRight() * positionOffset)) / 2;
                } else if (tabIndex == 2) {
                    int xOffset = leftmostTab.getRight() / 2;
                    scrollX = xOffset + (int) ((leftmostTab.getWidth() + tabStrip.getSpacing()) * positionOffset);
                }
            }

            if (scrollX >= 0) {
                scrollTo(scrollX, 0);
            }
        }

    }

    public final int getCurrentPosition() {
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    private class TabClickListener implements OnClickListener {
        /**
         * The clicked tab is found by identity among the strip's children; the pager moves before
         * the listener is told, and a view not in the strip is ignored.
         */
        public void onClick(View v) {
            final int tabCount = tabStrip.getChildCount();
            for (int i = 0; i < tabCount; i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);

                    if (tabSelectedListener != null) {
                        tabSelectedListener.onTabSelected(i);
                    }

                    return;
                }
            }
        }
    }

    /**
     * Each pager callback first updates this layout and is then forwarded unchanged to
     * pageChangeListener when one is set.
     */
    private class TabPageChangeListener implements OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scrollToTab(position, positionOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Remembered so onPageSelected can tell whether the pager is idle.
            scrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The strip's selected position changes only while the pager reports the idle state;
            // selections reported during a drag or settle leave it as it was.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setSelectedPosition(position);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }
}
