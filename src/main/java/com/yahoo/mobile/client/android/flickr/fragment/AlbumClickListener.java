/*
 * On click, shows an album picker dialog built from a null first argument, the flag true and the
 * upload fragment's current album ids.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

final class AlbumClickListener implements View.OnClickListener {

    private MediaUploadFragment fragment;

    AlbumClickListener(MediaUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.showDialog(AlbumPickerFragment.newInstance(null,
                true, fragment.albumIds));
    }
}
