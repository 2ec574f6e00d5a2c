/*
 * Cancel handler for a picker dialog. It first notifies the fragment's cancel listener, if one is
 * set, and passes it the dialog. It then dismisses the fragment when dismissOnDone is set.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.CancelListener;

final class PickerCancelListener implements CancelListener {
    private BasePickerDialogFragment fragment;

    PickerCancelListener(BasePickerDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        if (fragment.cancelListener != null) {
            fragment.cancelListener.onCancel(fragment.getDialog());
        }
        if (fragment.dismissOnDone) {
            fragment.dismiss();
        }
    }
}
