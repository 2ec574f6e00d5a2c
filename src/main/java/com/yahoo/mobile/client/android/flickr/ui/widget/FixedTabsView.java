/*
 * A horizontal strip of equal-width tabs, one for each child screen of a FlickrFlipperGroupView,
 * with the tab views supplied by a TabAdapter. Tabs are built only once both the adapter and the
 * flipper are set, in either order, and are rebuilt whenever either is set again with the other
 * present. Clicks go to a TabClickListener that holds the tab index, and page selections reported
 * through ViewPager.OnPageChangeListener select the matching tab. selectTab marks the child at the
 * position selected, marks all others unselected, and passes the position on to a
 * TabSelectedListener.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.ui.FlickrFlipperGroupView;
import com.yahoo.mobile.client.android.flickr.ui.TabSelectedListener;

import java.util.ArrayList;

/**
 * Tabs view that changes its selected state when the associated ViewFlipper changes screens
 */
public class FixedTabsView extends LinearLayout implements ViewPager.OnPageChangeListener {

    private Context context;
    
    private Drawable separatorDrawable;
    
    private ArrayList<View> tabViews = new ArrayList<View>();
    
    private int separatorColor = 0xff636363;
    
    private TabAdapter adapter;
    
    private FlickrFlipperGroupView flipper;
    
    private int separatorTopMargin = 12, separatorBottomMargin = 21;
    
    private TabSelectedListener tabSelectedListener;
    
    public FixedTabsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
    }
    
    public FixedTabsView(Context context) {
        this(context, null);
    }
    
    public FixedTabsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public void setAdapter(TabAdapter adapter) {
        this.adapter = adapter;
        if (flipper != null && this.adapter != null) {
            populateTabs();
        } 
    }

    public void setViewPager(FlickrFlipperGroupView viewPager) {
        flipper = viewPager;
        if (flipper != null && adapter != null) {
            populateTabs();
        }
    }
    
    private void populateTabs() {
         Log.d("FixedTabsView", "init tabs, mAdatper=" + adapter
                    + "; mFlipper.child count=" + flipper.getChildCount());
        // Clearing first means a rebuild replaces the old tabs instead of adding a second set.
        removeAllViews();
        tabViews.clear();

        if (adapter != null) {
            for (int i = 0; i < flipper.getChildCount(); ++i) {
                View tabView = adapter.getTabView(i);
                // Zero width with weight 1 gives every tab an equal share of the strip.
                tabView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

                addView(tabView);
                tabViews.add(tabView);
                Log.d("FixedTabsView", "add tab");

                // Each tab's click listener holds its own index i, so a click selects that tab.
                tabView.setOnClickListener(new TabClickListener(this, i));
            }

            // Highlights the tab for the flipper's current screen as soon as the tabs are built,
            // which also notifies the listener.
            selectTab(flipper.getCurrentScreen());
        }
    }
    
    
    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    // a page was selected
    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }
    
    private View getSeparator() {
        View separator = new View(context);
        LayoutParams params = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        params.setMargins(0, separatorTopMargin, 0, separatorBottomMargin);
        separator.setLayoutParams(params);
        if (separatorDrawable != null) {
            separator.setBackgroundDrawable(separatorDrawable);
        } else {
            separator.setBackgroundColor(separatorColor);
        }
        return separator;
    }
    
    public void selectTab(int pos) {
        // Every child counts, so pos indexes the children directly.
        int selectable = 0;
        for (int i = 0; i < getChildCount(); ++i) {
            View tabView = getChildAt(i);
            tabView.setSelected((selectable++) == pos);
        }
        getChildAt(pos * 2);
        // The listener runs on every selectTab call, whether it comes from a click, a page change
        // or populateTabs.
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(pos);
        }
    }
    
    public void setOnFixedTabSelectedListener(TabSelectedListener listener) {
        tabSelectedListener = listener;
    }
    
}
