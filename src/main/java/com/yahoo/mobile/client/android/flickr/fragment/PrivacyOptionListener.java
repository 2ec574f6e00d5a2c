/*
 * Maps an option chosen in either overlay menu to its action, identified by the option's string
 * resource id. The add-to-album option dismisses the add overlay and opens an album picker dialog
 * that targets the camera roll fragment. Each privacy option dismisses the privacy overlay and
 * applies the matching privacy level to the selected photos. Unknown ids are ignored.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.support.v4.app.FragmentManager;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.PrivacyLevel;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionCallback;

final class PrivacyOptionListener implements OptionCallback {
    private CameraRollFragment fragment;

    private PrivacyOptionListener(CameraRollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onOptionSelected(int optionId) {
        // Dismissing needs the activity's fragment manager, so a detached fragment, or one without
        // an activity, ignores the choice.
        if (fragment.isDetached() || fragment.getActivity() == null) {
            return;
        }

        FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
        switch (optionId) {
        case R.string.camera_roll_add_to_album:
            UiUtils.dismissOverlay(manager, fragment.addPhotosOverlay);

            // open a dialog to choose which album to add to
            AlbumPickerFragment picker = AlbumPickerFragment.newInstance(null, true, null);
            // Making the camera roll fragment the target, with request code 0, lets the picker
            // deliver its result back to it.
            picker.setTargetFragment(fragment, 0);
            // The picker is shown through the fragment's own manager, while the overlays are
            // dismissed through the activity's.
            picker.show(fragment.getFragmentManager(), "AddToAlbum");
            break;

        case R.string.media_privacy_public:
            UiUtils.dismissOverlay(manager, fragment.editPhotosOverlay);
            // In each privacy case, dismissal comes before the change, so the menu is gone while
            // the change starts.
            CameraRollFragment.changePrivacyOfSelectedPhotos(fragment, PrivacyLevel.PUBLIC);
            break;

        case R.string.media_privacy_friends:
            UiUtils.dismissOverlay(manager, fragment.editPhotosOverlay);
            CameraRollFragment.changePrivacyOfSelectedPhotos(fragment, PrivacyLevel.FRIENDS);
            break;

        case R.string.media_privacy_family:
            UiUtils.dismissOverlay(manager, fragment.editPhotosOverlay);
            CameraRollFragment.changePrivacyOfSelectedPhotos(fragment, PrivacyLevel.FAMILY);
            break;

        case R.string.media_privacy_friends_family:
            UiUtils.dismissOverlay(manager, fragment.editPhotosOverlay);
            CameraRollFragment.changePrivacyOfSelectedPhotos(fragment, PrivacyLevel.FAMILY_FRIENDS);
            break;

        case R.string.media_privacy_private:
            UiUtils.dismissOverlay(manager, fragment.editPhotosOverlay);
            CameraRollFragment.changePrivacyOfSelectedPhotos(fragment, PrivacyLevel.PRIVATE);
            break;

        default:
            break;
        }
    }

    /* synthetic */PrivacyOptionListener(CameraRollFragment fragment, byte unused) {
        // Package-visible entry point; the byte argument is ignored and the call is forwarded to
        // the private constructor.
        this(fragment);
    }
}
