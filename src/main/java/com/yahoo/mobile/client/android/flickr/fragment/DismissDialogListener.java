/*
 * Cancel listener that dismisses the EditTagsFragment it was built with, so cancelling closes the
 * tag editor.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.CancelListener;

final class DismissDialogListener implements CancelListener {

    private EditTagsFragment fragment;
    
    DismissDialogListener(EditTagsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onCancel() {
        fragment.dismiss();
    }
}
