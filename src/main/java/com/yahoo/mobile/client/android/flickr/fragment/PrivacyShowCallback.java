package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

/**
 * Dialog callback that calls access$5500 with true when an option is confirmed.
 */
final class PrivacyShowCallback implements DialogCallback {
    private EditPhotosFragment fragment;

    PrivacyShowCallback(EditPhotosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        // do nothing
    }

    @Override
    public final void onConfirm(String option) {
        if (this.fragment.getActivity() != null) {
            EditPhotosFragment.access$5500(this.fragment, true);
        }
    }
}
