/*
 * Snackbar action listener that turns auto upload on in the current account's preference store
 * when the action is tapped.
 */
package com.yahoo.mobile.client.android.flickr.application;

import android.content.Context;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.listeners.ActionClickListener;

/**
 * Turns Auto-Uploadr on for the signed-in account when the snackbar's action is tapped.
 */
final class AutoUploadEnabler implements ActionClickListener {

    private final Context context;

    AutoUploadEnabler(Context context) {
        this.context = context;
    }

    @Override
    public void onActionClicked(Snackbar snackbar) {
        AppPreferences prefs = ProfileStoreRegistry.getCurrentStore(context);
        // When there is no current store, the tap changes nothing.
        if (prefs != null) {
            prefs.setAutoUpload(true);
        }
    }
}
