package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

/**
 * Gets invoked to add new album when the album name prompt is confirmed.
 */
final class AlbumPickerListener implements DialogCallback {
    /**
     * Constructs a {@link AlbumPickerListener} with the fragment that this
     * callback is added to.
     */
    AlbumPickerListener(final AlbumPickerFragment fragment) {
        this.albumPickerFragment = fragment;
    }

    @Override
    public final void onConfirm(final String value) {
        // Any value is passed on, including an empty one, and addNewAlbum has to deal with it.
        albumPickerFragment.addNewAlbum(value);
    }

    @Override
    public final void onCancel() {
        // No-op when album name prompt is cancelled.
    }

    private AlbumPickerFragment albumPickerFragment;
}
