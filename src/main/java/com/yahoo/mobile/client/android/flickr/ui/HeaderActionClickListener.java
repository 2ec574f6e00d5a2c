/*
 * Forwards a click to the header's first action listener. When no listener is set, the click is
 * ignored.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

final class HeaderActionClickListener implements View.OnClickListener {
    private FlickrHeaderView header;

    HeaderActionClickListener (FlickrHeaderView header) {
        this.header = header;
    }

    @Override
    public final void onClick(View v) {
        if (header.firstActionListener != null) {
            header.firstActionListener.onAction();
        }
    }
}
