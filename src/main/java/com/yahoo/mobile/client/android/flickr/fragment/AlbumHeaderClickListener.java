package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

/**
 * Forwards view clicks to the album fragment.
 */
final class AlbumHeaderClickListener implements View.OnClickListener {
    /**
     * Constructs a click listener.
     *
     * @param fragment The album fragment this click listener is added to.
     */
    AlbumHeaderClickListener(final AlbumFragment fragment) {
        albumFragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        // Click handling lives in the fragment; this class only forwards it.
        albumFragment.showOptions();
    }

    private AlbumFragment albumFragment;
}
