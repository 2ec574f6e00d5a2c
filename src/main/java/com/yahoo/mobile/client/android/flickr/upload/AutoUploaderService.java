/*
 * Runs auto-upload work as a queued background job that keeps polling an upload client until the
 * job is stopped. startAutoUploadService enqueues work, and onHandleWork finds the client bound to
 * a user id kept in private preferences, then requests pending uploads about once a second.
 * onStopCurrentWork sets the shared jobStopRequested flag that ends that loop.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.JobIntentService;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;

public class AutoUploaderService extends JobIntentService {
    /**
     * Every enqueue uses this one fixed id, so all work goes to the same job.
     */
    private static final int JOB_ID = 1000;
    protected boolean jobStopRequested = false;

    public AutoUploaderService() {
        // the instance is created but not kept
        new UploaderService();
    }

    public static void startAutoUploadService(Intent intent) {
        enqueueWork(FlickrApplication.getAppContext(), AutoUploaderService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Returns without any work whenever getActiveState() is non-null.
        if (FlickrApplication.getActiveState() != null) {
            return;
        }
        String uploaderFactoryClassName = intent != null ? intent.getStringExtra("uploaderFactoryClass") : null;
        // Any throwable, including an InterruptedException from the sleep, ends the work with no
        // further action.
        try {
            if (!UploaderService.startSafely(uploaderFactoryClassName, null) || !UploaderService.checkReadPermission()) {
                stopSelf();
            }
            // Cleared before the loop so a stop left from an earlier run does not end this one at
            // once.
            jobStopRequested = false;
            SharedPreferences sharedPreferences = getSharedPreferences("uploadService", Context.MODE_PRIVATE);
            String userId = sharedPreferences.getString("userId", null);
            if (userId != null) {
                ClientBinding job = UploaderService.getUploadJobs().get(userId);
                if (job != null && job.client != null) {
                    job.client.resume();
                    // wait 1 sec between upload passes
                    do {
                        Thread.sleep(1000);
                        // Each pass requests pending uploads with a new AutoUploadPassListener
                        // bound to this service and the job.
                        job.client.getPendingUploads(true, null, 1, false, new AutoUploadPassListener(this, job));
                        new StringBuilder("onHandleWork jobStopRequested: ").append(jobStopRequested);
                    } while (!jobStopRequested); // exit the loop once the job has been stopped
                }
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean onStopCurrentWork() {
        // The loop checks this only after a sleep and a pass, so a stop takes effect within about
        // one second plus the pass call.
        jobStopRequested = true;
        return super.onStopCurrentWork();
    }
}
