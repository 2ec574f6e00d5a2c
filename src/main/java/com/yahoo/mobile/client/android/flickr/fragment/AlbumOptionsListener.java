/*
 * Sends a choice from the album options overlay to the matching AlbumFragment action, chosen by
 * the option's label string resource. Rename and delete dismiss the overlay through UiUtils before
 * opening their prompt. Edit and share only play the overlay's exit animation. Unknown labels are
 * ignored.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v4.app.FragmentManager;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionCallback;

/**
 * An option overlay callback implementation.
 */
final class AlbumOptionsListener implements OptionCallback {
    AlbumOptionsListener(final AlbumFragment fragment) {
        albumFragment = fragment;
    }

    @Override
    public final void onOptionSelected(final int labelResourceId) {
        // The fragment manager is fetched before the switch for every label, so the fragment must
        // be attached to an activity even for labels that are ignored.
        FragmentManager manager = albumFragment.getActivity().getSupportFragmentManager();
        switch (labelResourceId) {
            case R.string.album_option_rename:
                UiUtils.dismissOverlay(manager, albumFragment.optionsFragment);
                albumFragment.renameAlbum();
                break;

            case R.string.album_option_delete:
                UiUtils.dismissOverlay(manager, albumFragment.optionsFragment);
                albumFragment.confirmDeleteAlbum();
                break;

            case R.string.album_option_edit:
                // Unlike the rename and delete branches, this branch and the share branch check
                // optionsFragment for null before using it.
                if (albumFragment.optionsFragment != null) {
                    albumFragment.optionsFragment.playExitAnimation();
                }
                albumFragment.editAlbum();
                break;

            case R.string.album_option_share:
                if (albumFragment.optionsFragment != null) {
                    albumFragment.optionsFragment.playExitAnimation();
                }
                albumFragment.shareAlbum();
                break;

            default:
                break;
        }
    }

    private AlbumFragment albumFragment;
}
