package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.ShareActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.DeletePhotosOverlayFragment;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionsOverlayFragment;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayVerticalPosition;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

import java.util.List;

/**
 * Handles the action buttons shown while photos are selected; each overlay is built on first use
 * and kept for later taps.
 */
final class ActionClickListener implements View.OnClickListener {
    /**
     * Handles clicks on the privacy, add to album, share
     * and delete buttons while photos are selected.
     */
    private CameraRollFragment fragment;

    private ActionClickListener(CameraRollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // do nothing when no item has been selected
        if (fragment.gridAdapter == null || fragment.gridAdapter.getSelectedCount() <= 0) {
            return;
        }

        // check the button type
        FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
        switch (view.getId()) {
            case R.id.fragment_camera_roll_privacy:
                // show the privacy picker
                if (fragment.privacyOverlay == null) {
                    // build the privacy menu on demand
                    fragment.privacyOverlay = OptionsOverlayFragment.newInstance(fragment.getString(R.string.camera_roll_edit_privacy_title), R.string.media_privacy_public, R.string.media_privacy_friends, R.string.media_privacy_family,
                    R.string.media_privacy_friends_family, R.string.media_privacy_private);
                    fragment.privacyOverlay.setListener(fragment.optionListener);
                    fragment.privacyOverlay.setDismissListener(fragment.dismissListener);
                    fragment.privacyOverlay.setFadeAnimation(true);
                    fragment.privacyOverlay.setOverlapAnchorView(true);

                    // use the selected icon on the anchor
                    fragment.privacyOverlay.setOverlapAnchorDrawable(R.drawable.icn_cam_roll_privacy_selected);
                }
                // All action overlays use the same popup container, so only one of them can be
                // open at a time.
                UiUtils.showOverlay(manager, "EditPhotosOverlayFragment", R.id.fragment_camera_roll_action_popup, fragment.privacyOverlay);
                break;

            case R.id.fragment_camera_roll_delete:
                // show the delete confirmation
                if (fragment.deleteOverlay == null) {
                    // build the delete overlay (only once)
                    fragment.deleteOverlay = new DeletePhotosOverlayFragment();
                    fragment.deleteOverlay.setFadeAnimation(false);
                    fragment.deleteOverlay.setAnchorAlignment(OverlayVerticalPosition.BOTTOM);
                    fragment.deleteOverlay.setOverlapAnchorView(true);
                    fragment.deleteOverlay.setActionListener(fragment.deleteActionListener);
                }

                // always update the count
                fragment.deleteOverlay.setPhotoCount(fragment.gridAdapter.getSelectedCount());
                UiUtils.showOverlay(manager, "DeletePhotosOverlayFragment", R.id.fragment_camera_roll_action_popup, fragment.deleteOverlay);
                break;

            case R.id.fragment_camera_roll_share:
                // close an open action popup
                if (manager.findFragmentById(R.id.fragment_camera_roll_action_popup) != null) {
                    manager.popBackStackImmediate();
                }

                // start the share activity
                List ids = fragment.photoProvider.getSelectedPhotoIds();
                // Sharing needs a session and at least one selected id; one id uses the
                // single-photo intent and several ids are joined with commas.
                if (fragment.flickrSession != null && ids != null && !ids.isEmpty()) {
                    if (ids.size() == 1) {
                        // single photo sharing
                        Intent intent = ShareActivity.createPhotoIntent(fragment.getActivity(), (String) ids.get(0), fragment.flickrSession.currentUserId(), TelemetryScreen.ADD_TO_ALBUM_SRC_BATCH);
                        fragment.startActivity(intent);
                    } else {
                        // batch photo sharing
                        String photoIds = TextUtil.joinWithComma(ids);
                        Intent intent = ShareActivity.createPhotoListIntent(fragment.getActivity(), photoIds, fragment.flickrSession.currentUserId(), TelemetryScreen.ADD_TO_ALBUM_SRC_BATCH);
                        fragment.startActivity(intent);
                    }
                }
                break;

            case R.id.fragment_camera_roll_add:
                // show the add to picker
                if (fragment.addOverlay == null) {
                    // build the add menu on demand
                    fragment.addOverlay = OptionsOverlayFragment.newInstance(fragment.getString(R.string.add), R.string.camera_roll_add_to_album);
                    fragment.addOverlay.setListener(fragment.optionListener);
                    // The add overlay gets its own dismiss listener, unlike the privacy overlay,
                    // which uses the shared one.
                    fragment.addOverlay.setDismissListener(fragment.addOptionListener);
                    fragment.addOverlay.setFadeAnimation(true);
                    fragment.addOverlay.setOverlapAnchorView(true);

                    // use the selected icon on the anchor
                    fragment.addOverlay.setOverlapAnchorDrawable(R.drawable.icn_cam_roll_add_selected);
                }
                UiUtils.showOverlay(manager, "AddPhotosToFragment", R.id.fragment_camera_roll_action_popup, fragment.addOverlay);
                break;

            default:
                // ignore all other views
                break;
        }
    }

    /* synthetic */ActionClickListener(CameraRollFragment fragment, byte unused) {
        this(fragment);
    }
}
