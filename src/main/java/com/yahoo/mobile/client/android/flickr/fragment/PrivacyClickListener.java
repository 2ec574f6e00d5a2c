/*
 * On click, shows the upload fragment's privacy options overlay, creating and configuring it on
 * the first click and reusing it afterwards. The overlay is titled with the edit-privacy string,
 * lists the five privacy choices, reports picks to the fragment's overlay callback and takes its
 * anchor from the fragment's overlay listener.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.view.View;


import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionsOverlayFragment;

final class PrivacyClickListener implements View.OnClickListener {
    private MediaUploadFragment fragment;

    PrivacyClickListener(MediaUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.optionsOverlay == null) {
            fragment.optionsOverlay = OptionsOverlayFragment
                    .newInstance(fragment.getString(R.string.camera_roll_edit_privacy_title),
                            R.string.media_privacy_public, R.string.media_privacy_friends, R.string.media_privacy_family,
                            R.string.media_privacy_friends_family, R.string.media_privacy_private);
            fragment.optionsOverlay.setListener(fragment.overlayCallback);
            fragment.optionsOverlay
                    .setAnchorProvider(fragment.overlayListener);
            fragment.optionsOverlay.setFadeAnimation(true);
            fragment.optionsOverlay.setOverlapAnchorView(true);
        }
        // Shown under the tag EditPhotosOverlayFragment in the upload fragment's action popup
        // container.
        UiUtils.showOverlay(fragment.getFragmentManager(),
                "EditPhotosOverlayFragment", R.id.fragment_media_upload_action_popup,
                fragment.optionsOverlay);
    }
}
