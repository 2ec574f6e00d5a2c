package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.CancelListener;

/**
 * The header's close button dismisses the dialog with no selection reported.
 */
final class HeaderActionListener implements CancelListener {
    private ListDialogFragment fragment;

    HeaderActionListener(ListDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        fragment.dismiss();
    }
}
