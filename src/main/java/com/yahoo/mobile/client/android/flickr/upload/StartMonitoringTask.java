/*
 * Starts or resumes upload monitoring on the owner. The connectivity and battery receivers are
 * registered only when the started flag is false, so a second run does not register them again.
 * Every run clears the stopped flag, prunes and schedules uploads, and then tells listeners
 * onResume.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

final class StartMonitoringTask implements Runnable {
    private UploadServiceImpl owner;

    StartMonitoringTask(UploadServiceImpl owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!owner.started) {
            owner.started = true;
            owner.context.registerReceiver(owner.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            owner.context.registerReceiver(owner.powerReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        owner.stopped = false;
        owner.pruneAndScheduleUploads();
        for (UploadListenerAdapter listener : owner.listeners) {
            listener.onResume();
        }
    }
}
