/*
 * Forwards a click to the header's third action listener and then to its popup callback. Each is
 * called only when set.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

final class HeaderThirdClickListener implements View.OnClickListener {

    private FlickrHeaderView header;

    HeaderThirdClickListener(FlickrHeaderView header) {
        this.header = header;
    }

    @Override
    public final void onClick(View v) {
        if (header.thirdActionListener != null) {
            header.thirdActionListener.onAction();
        }
        if (header.popupCallback != null) {
            header.popupCallback.onPopup();
        }
    }
}
