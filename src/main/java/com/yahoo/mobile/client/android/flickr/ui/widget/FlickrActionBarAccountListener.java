/*
 * Account listener owned by a FlickrActionBar.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.util.AccountListener;

/**
 * The signed-in user's data changed: an action bar showing that user shows the new data.
 */
final class FlickrActionBarAccountListener implements AccountListener {
    private final FlickrActionBar actionBar;

    FlickrActionBarAccountListener(FlickrActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public void onAccountChanged(final DataItem.PeopleCommonDataItem account) {
        // A null account is ignored, so the bar keeps the data it already shows.
        if (account == null) {
            return;
        }
        // Posting through the bar's handler makes setPeopleData run on that handler's thread,
        // whatever thread reported the change; account is final so the Runnable can capture it.
        actionBar.handler.post(new Runnable() {
            @Override
            public void run() {
                actionBar.setPeopleData(account, false);
            }
        });
    }
}
