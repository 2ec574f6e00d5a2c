/*
 * Opens the report screen with the info view's common and detail data; photoData must be set
 * before a tap, as it is not checked for null.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.ui.misc.ReportAbuseActivity2;

/** Anyone else may report the photo. */
class FlagClickListener implements View.OnClickListener {
    private final PhotoInfoView view;

    FlagClickListener(PhotoInfoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        ReportAbuseActivity2.start(view.getContext(), view.photoData.commonData, view.photoData.detailData);
    }
}
