/*
 * Done handler for a picker dialog that submits the fragment's current selection. It does not
 * dismiss the dialog itself.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.DoneListener;

final class PickerDialogCallback implements DoneListener {

    private BasePickerDialogFragment fragment;

    PickerDialogCallback(BasePickerDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDone() {
        fragment.submitSelection();
    }
}
