package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

/**
 * Lambda implementation of the DialogCallback interface: finish activity when
 * the user has confirmed the dialog.
 */
final class ShareToGroupDialogListener implements DialogCallback {
    private ShareToGroupActivity activity;

    ShareToGroupDialogListener(ShareToGroupActivity activity) {
        this.activity = activity;
    }

    /**
     * Finishes the activity on confirm and ignores the argument. Cancelling leaves the activity
     * open.
     */
    @Override
    public final void onConfirm(final String arg) {
        activity.finish();
    }

    @Override
    public final void onCancel() {
    }
}
