/*
 * Runnable that ends a sign-in wait on the login view. It always hides the spinner and unlocks the
 * form, then shows the error dialog for a nonzero status.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

import android.view.View;

/** A sign-in status on the main thread: 0 ready, anything else an error code to show. */
class ErrorPostRunnable implements Runnable {
    private final NativeLoginView view;
    private final int status;

    ErrorPostRunnable(NativeLoginView view, int status) {
        this.view = view;
        this.status = status;
    }

    @Override
    public void run() {
        // Done for every status, so the user can try again after an error.
        view.loadingView.setVisibility(View.GONE);
        view.setFormEnabled(true);
        if (status != 0) {
            // No listener is given, so the dialog's buttons only close it.
            NativeLoginUtils.showErrorDialog(status, view.getContext(), null);
        }
    }
}
