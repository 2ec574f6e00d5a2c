/*
 * Dismisses the EditDescriptionFragment dialog on cancel without passing the text to any
 * DescriptionListener, unlike the done path.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.CancelListener;

final class CloseDialogListener implements CancelListener {
    private EditDescriptionFragment fragment;

    CloseDialogListener(EditDescriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        this.fragment.dismiss();
    }
}
