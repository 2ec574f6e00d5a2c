/*
 * Handles a pick in PhotoDetailBottomBar's share dialog.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.DialogInterface;

import com.yahoo.mobile.client.android.flickr.R;

import java.util.List;

/** A picked share target: the download row saves the photo, the others open their share dialog. */
class ShareItemClickListener implements DialogInterface.OnClickListener {
    private final PhotoDetailBottomBar bar;
    private final List<String> options;

    ShareItemClickListener(PhotoDetailBottomBar bar, List<String> options) {
        this.bar = bar;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // An index outside options, such as -1 or options.size(), does nothing once the dialog is
        // closed.
        if (which < 0 || which >= options.size()) {
            return;
        }
        // The download row is found by its label, so options must hold the exact download_photo
        // string; any other row passes its index to shareTo.
        if (bar.getContext().getString(R.string.download_photo).equals(options.get(which))) {
            bar.downloadPhoto();
        } else {
            bar.shareTo(which);
        }
    }
}
