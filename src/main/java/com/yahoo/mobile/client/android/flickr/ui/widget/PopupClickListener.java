/*
 * Forwards every click on a popup view to FlickrActionBar.onClick and passes the tapped view on
 * unchanged, so the action bar decides what the tap does.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.view.View;

/**
 * A tap on the popup outside its list closes the popup.
 */
final class PopupClickListener implements View.OnClickListener {
    private final FlickrActionBar actionBar;

    PopupClickListener(FlickrActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public void onClick(View v) {
        actionBar.onClick(v);
    }
}
