/*
 * On cancel, hides the soft keyboard for the view that holds focus, then finishes the share detail
 * activity.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.yahoo.mobile.client.android.flickr.ui.CancelListener;

final class ShareDetailDismissAction implements CancelListener {
    private ShareDetailActivity activity;

    ShareDetailDismissAction(ShareDetailActivity shareDetailActivity) {
        activity = shareDetailActivity;
    }

    // CancelListener
    @Override
    public final void onCancel() {
        // Hide the soft keyboard before closing.
        View currentFocus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide from, so the keyboard step is
        // skipped.
        if (currentFocus != null) {
            Object systemService = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The instanceof check also rejects a null service.
            if (systemService instanceof InputMethodManager) {
                ((InputMethodManager) systemService).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }

        activity.finish();
    }
}
