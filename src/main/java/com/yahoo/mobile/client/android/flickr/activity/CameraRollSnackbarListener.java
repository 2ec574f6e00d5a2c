package com.yahoo.mobile.client.android.flickr.activity;

import com.nispok.snackbar.Snackbar;

/**
 * Snackbar listener: check if we need to hide it
 */
final class CameraRollSnackbarListener implements com.nispok.snackbar.b.b_2 {
    private CameraRollActivity activity;

    CameraRollSnackbarListener(CameraRollActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Snackbar s) {
    }

    @Override
    public final void a() {
        // Clears the showing flag first. Then a hide that was requested while the snackbar was
        // visible runs now, and only once.
        CameraRollActivity.setSnackbarShowing(activity, false);
        if (activity.hideRequested) {
            CameraRollActivity.setHideRequested(activity, false);
            activity.scheduleHide();
        }
    }
}
