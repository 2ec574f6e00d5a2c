/*
 * Forwards a click to the header's second action listener. When no listener is set, the click does
 * nothing.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

final class HeaderSecondClickListener implements View.OnClickListener {

    private FlickrHeaderView header;

    HeaderSecondClickListener(FlickrHeaderView header) {
        this.header = header;
    }

    @Override
    public final void onClick(View v) {
        if (header.secondActionListener != null) {
            header.secondActionListener.onAction();
        }
    }
}
