/*
 * Builds one centred FixedTab per position, labelled with the string resource id stored at that
 * position in titles.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * Makes the tab views of a FixedTabsView: one FixedTab per title string resource.
 */
public class TabAdapter {

    private final Context context;
    private final int[] titles;

    public TabAdapter(Context context, int[] titles) {
        this.context = context;
        this.titles = titles;
    }

    public View getTabView(int position) {
        FixedTab tab = new FixedTab(context);
        tab.setGravity(Gravity.CENTER);
        // A null titles array or a position outside it gives a centred tab with no text instead of
        // an exception.
        if (titles != null && position >= 0 && position < titles.length) {
            tab.setText(titles[position]);
        }
        return tab;
    }
}
