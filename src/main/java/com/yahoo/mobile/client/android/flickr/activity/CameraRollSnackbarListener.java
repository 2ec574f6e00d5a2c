package com.yahoo.mobile.client.android.flickr.activity;

import com.nispok.snackbar.Snackbar;

/**
 * Snackbar listener: check if we need to hide it
 */
final class CameraRollSnackbarListener implements com.nispok.snackbar.listeners.EventListener {
    private CameraRollActivity activity;

    CameraRollSnackbarListener(CameraRollActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShow(Snackbar s) {
    }

    @Override
    public final void onShowByReplace(Snackbar s) {
    }

    @Override
    public final void onShown(Snackbar s) {
        // Clears the showing flag first. Then a hide that was requested while the snackbar came
        // in runs now, and only once.
        CameraRollActivity.setSnackbarShowing(activity, false);
        if (activity.pendingHide) {
            CameraRollActivity.setHideRequested(activity, false);
            activity.scheduleHide();
        }
    }

    @Override
    public final void onDismiss(Snackbar s) {
    }

    @Override
    public final void onDismissByReplace(Snackbar s) {
    }

    @Override
    public final void onDismissed(Snackbar s) {
    }
}
