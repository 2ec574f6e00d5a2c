/*
 * Click listener on the action bar's location: flipper item 2 opens the recent view's map picker,
 * and any other item opens the popular view's.
 */
package com.yahoo.mobile.client.android.flickr.ui.explore;

import android.view.View;

/** A tap on the nearby location in the action bar opens the map picker of the shown tab. */
class DataViewCallbacks implements View.OnClickListener {
    private final ExploreView exploreView;

    DataViewCallbacks(ExploreView exploreView) {
        this.exploreView = exploreView;
    }

    @Override
    public void onClick(View v) {
        if (exploreView.getFlipperItem() == 2) {
            exploreView.recentView.openMapPicker();
        } else {
            exploreView.popularView.openMapPicker();
        }
    }
}
