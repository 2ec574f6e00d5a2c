/*
 * Confirming the dialog calls deleteSelected with false, while PrivacyShowCallback passes true for
 * the same action. Cancelling does nothing.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

/**
 * Dialog callback that deletes the selected items when confirmed.
 */
final class PrivacyDismissCallback implements DialogCallback {
    private EditPhotosFragment fragment;

    PrivacyDismissCallback(EditPhotosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        // do nothing
    }

    @Override
    public final void onConfirm(String option) {
        // Skipped if the fragment has lost its activity by the time the dialog is confirmed.
        if (this.fragment.getActivity() != null) {
            EditPhotosFragment.deleteSelected(this.fragment, false);
        }
    }
}
