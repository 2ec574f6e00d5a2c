/*
 * Handles option picks from the EditPhotosFragment popups, where title is the string resource id
 * of the chosen option. Each of the five privacy options closes the privacy popup and calls the
 * fragment's privacy change with the matching level. Remove-from-album closes the remove popup and
 * calls deleteSelected with true. Delete closes the remove popup and shows the delete confirmation
 * dialog.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.support.v4.app.FragmentManager;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.PrivacyLevel;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionCallback;

final class PrivacyMenuListener implements OptionCallback {

    private EditPhotosFragment fragment;
    
    PrivacyMenuListener(EditPhotosFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onOptionSelected(final int title) {
        // The fragment manager is fetched before the switch because every handled case dismisses a
        // popup through it.
        final FragmentManager fm = fragment.getFragmentManager();
        switch (title) {
            case R.string.media_privacy_private:
                UiUtils.dismissOverlay(fm, fragment.privacyPopup);
                EditPhotosFragment.callChangePrivacy(fragment, PrivacyLevel.PRIVATE);
                break;
            case R.string.media_privacy_family:
                UiUtils.dismissOverlay(fm, fragment.privacyPopup);
                EditPhotosFragment.callChangePrivacy(fragment, PrivacyLevel.FAMILY);
                break;
            case R.string.media_privacy_friends:
                UiUtils.dismissOverlay(fm, fragment.privacyPopup);
                EditPhotosFragment.callChangePrivacy(fragment, PrivacyLevel.FRIENDS);
                break;
            case R.string.media_privacy_friends_family:
                UiUtils.dismissOverlay(fm, fragment.privacyPopup);
                EditPhotosFragment.callChangePrivacy(fragment, PrivacyLevel.FAMILY_FRIENDS);
                break;
            case R.string.media_privacy_public:
                UiUtils.dismissOverlay(fm, fragment.privacyPopup);
                EditPhotosFragment.callChangePrivacy(fragment, PrivacyLevel.PUBLIC);
                break;
            case R.string.photo_selection_remove_album:
                UiUtils.dismissOverlay(fm, fragment.removePopup);
                EditPhotosFragment.deleteSelected(fragment, true);
                break;
            case R.string.photo_selection_delete:
                UiUtils.dismissOverlay(fm, fragment.removePopup);
                fragment.showDeleteDialog();
                break;
            // Ids of any other option are ignored, and no popup is dismissed.
            default:
                return;
        }
    }
}
