/*
 * Routes clicks on the camera roll's batch action buttons to overlays or to the share screen. It
 * acts only while the fragment's adapter reports at least one selected item. The privacy, add and
 * delete overlays are each built once, stored on the fragment and reused on later clicks, so their
 * listeners and look are set only when first created. All three open in the same popup container.
 * Share first pops whatever occupies that container, then starts a single-photo or multi-photo
 * share intent from the selected ids.
 */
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
 * Keeps no state besides the fragment reference; the overlays it builds are cached in fragment
 * fields, which is what lets the null checks below skip rebuilding them.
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
        if (fragment.adapter == null || fragment.adapter.getSelectedCount() <= 0) {
            // A null adapter or a count of zero or less means there is nothing to act on, so every
            // button, including share, does nothing.
            return;
        }

        // check the button type
        FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
        // Dispatches on the clicked view's id so that one instance can serve all four buttons; any
        // other id reaches default and is ignored.
        switch (view.getId()) {
            case R.id.fragment_camera_roll_privacy:
                // show the privacy picker
                if (fragment.editPhotosOverlay == null) {
                    // build the privacy menu on demand
                    fragment.editPhotosOverlay = OptionsOverlayFragment.newInstance(fragment.getString(R.string.camera_roll_edit_privacy_title), R.string.media_privacy_public, R.string.media_privacy_friends, R.string.media_privacy_family,
                    R.string.media_privacy_friends_family, R.string.media_privacy_private);
                    // The same fragment.overlayListener is also given to the add overlay, so it
                    // receives option ids from both menus; these are string resource ids, and the
                    // two menus use different ones.
                    fragment.editPhotosOverlay.setListener(fragment.overlayListener);
                    fragment.editPhotosOverlay.setDismissListener(fragment.dismissListener);
                    fragment.editPhotosOverlay.setFadeAnimation(true);
                    fragment.editPhotosOverlay.setOverlapAnchorView(true);

                    // use the selected icon on the anchor
                    fragment.editPhotosOverlay.setOverlapAnchorDrawable(R.drawable.icn_cam_roll_privacy_selected);
                }
                // Each overlay goes into the same popup container id, but under its own tag.
                UiUtils.showOverlay(manager, "EditPhotosOverlayFragment", R.id.fragment_camera_roll_action_popup, fragment.editPhotosOverlay);
                break;

            case R.id.fragment_camera_roll_delete:
                // show the delete confirmation
                if (fragment.deletePhotosOverlay == null) {
                    // build the delete overlay (only once)
                    fragment.deletePhotosOverlay = new DeletePhotosOverlayFragment();
                    // Unlike the two option menus, the delete overlay does not fade and is aligned
                    // to the anchor's bottom.
                    fragment.deletePhotosOverlay.setFadeAnimation(false);
                    fragment.deletePhotosOverlay.setAnchorAlignment(OverlayVerticalPosition.BOTTOM);
                    fragment.deletePhotosOverlay.setOverlapAnchorView(true);
                    fragment.deletePhotosOverlay.setListener(fragment.deleteOverlayListener);
                }

                // always update the count
                fragment.deletePhotosOverlay.setSelectedCount(fragment.adapter.getSelectedCount());
                UiUtils.showOverlay(manager, "DeletePhotosOverlayFragment", R.id.fragment_camera_roll_action_popup, fragment.deletePhotosOverlay);
                break;

            case R.id.fragment_camera_roll_share:
                // close an open action popup
                if (manager.findFragmentById(R.id.fragment_camera_roll_action_popup) != null) {
                    // Pops the newest back stack entry immediately rather than on a later frame,
                    // so the popup is gone before the share screen starts.
                    manager.popBackStackImmediate();
                }

                // start the share activity
                List ids = fragment.selectionHolder.getSelectedPhotoIds();
                // The ids come from selectionHolder rather than the adapter checked at the top; a
                // null or empty list, or no data manager, ends the click without starting
                // anything.
                if (fragment.dataManager != null && ids != null && !ids.isEmpty()) {
                    // Exactly one id goes to the single-photo intent, cast to String; two or more
                    // are joined by TextUtil.joinWithComma into one string for the list intent.
                    if (ids.size() == 1) {
                        // single photo sharing
                        Intent intent = ShareActivity.createPhotoIntent(fragment.getActivity(), (String) ids.get(0), fragment.dataManager.getUserId(), TelemetryScreen.ADD_TO_ALBUM_SRC_BATCH);
                        fragment.startActivity(intent);
                    } else {
                        // batch photo sharing
                        String photoIds = TextUtil.joinWithComma(ids);
                        Intent intent = ShareActivity.createPhotoListIntent(fragment.getActivity(), photoIds, fragment.dataManager.getUserId(), TelemetryScreen.ADD_TO_ALBUM_SRC_BATCH);
                        fragment.startActivity(intent);
                    }
                }
                break;

            case R.id.fragment_camera_roll_add:
                // show the add to picker
                if (fragment.addPhotosOverlay == null) {
                    // build the add menu on demand
                    fragment.addPhotosOverlay = OptionsOverlayFragment.newInstance(fragment.getString(R.string.add), R.string.camera_roll_add_to_album);
                    fragment.addPhotosOverlay.setListener(fragment.overlayListener);
                    // The add menu's dismiss listener is addOptionListener, whereas the privacy
                    // menu uses dismissListener.
                    fragment.addPhotosOverlay.setDismissListener(fragment.addOptionListener);
                    fragment.addPhotosOverlay.setFadeAnimation(true);
                    fragment.addPhotosOverlay.setOverlapAnchorView(true);

                    // use the selected icon on the anchor
                    fragment.addPhotosOverlay.setOverlapAnchorDrawable(R.drawable.icn_cam_roll_add_selected);
                }
                UiUtils.showOverlay(manager, "AddPhotosToFragment", R.id.fragment_camera_roll_action_popup, fragment.addPhotosOverlay);
                break;

            default:
                // ignore all other views
                break;
        }
    }

    /* synthetic */ActionClickListener(CameraRollFragment fragment, byte unused) {
        // Package-visible entry point for the fragment; the byte argument is ignored and the call
        // is forwarded to the private constructor.
        this(fragment);
    }
}
