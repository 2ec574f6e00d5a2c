/*
 * Lets callers on any thread show or hide one blocking loading dialog for an activity by posting a
 * show or dismiss task to that activity's UI thread, where the tasks read and write the activity
 * and dialog fields directly.
 */
package com.yahoo.mobile.client.android.flickr.common.dialog;

import android.app.Activity;

public final class LoadingDialogCoordinator {

    private static String TAG = "FlickrLoadingDialogCoordinator";
    Activity activity;
    EmbeddedProgressDialog dialog;
    
    public LoadingDialogCoordinator(Activity activity) {
        this.activity = activity;
    }
    
    public final void showLoading() {
        // Nothing is posted when the activity is null or finishing, so a hide after finishing
        // leaves any shown dialog alone.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new ShowDialogTask(this));
        }
    }
    
    public final void hideLoading() {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new DismissDialogTask(this));
        }
    }
}
