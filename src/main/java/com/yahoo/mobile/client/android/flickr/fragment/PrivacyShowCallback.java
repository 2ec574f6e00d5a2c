package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

/**
 * Dialog callback that removes the selected items from the album when confirmed.
 */
final class PrivacyShowCallback implements DialogCallback {
    private EditPhotosFragment fragment;

    PrivacyShowCallback(EditPhotosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        // do nothing
    }

    @Override
    public final void onConfirm(String option) {
        if (this.fragment.getActivity() != null) {
            EditPhotosFragment.deleteSelected(this.fragment, true);
        }
    }
}
