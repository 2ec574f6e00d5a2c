package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

/**
 * Dialog callback that calls access$5500 with false when an option is confirmed.
 */
final class PrivacyDismissCallback implements DialogCallback {
    private EditPhotosFragment fragment;

    PrivacyDismissCallback(EditPhotosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        // do nothing
    }

    @Override
    public final void onConfirm(String option) {
        // Ignored once the fragment has no activity.
        if (this.fragment.getActivity() != null) {
            EditPhotosFragment.access$5500(this.fragment, false);
        }
    }
}
