/*
 * Dialog callback for EditPhotosFragment: confirming adds the selected photos to the group and
 * cancelling does nothing. The message passed to onConfirm is ignored.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

final class ConfirmSaveCallback implements DialogCallback {

    private EditPhotosFragment fragment;
    
    ConfirmSaveCallback(EditPhotosFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onCancel() {
        // do nothing
    }

    @Override
    public final void onConfirm(String msg) {
        EditPhotosFragment.addSelectedToGroup(fragment);
    }
}
