package com.yahoo.mobile.client.android.flickr.upload;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

/**
 * Job scheduler service that starts the upload service when it runs.
 */
@TargetApi(Build.VERSION_CODES.N)
public class MediaContentJob extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        // Only starts the upload service; the service does the actual work.
        startService(new Intent(this, UploaderServiceProcess.class));
        // Returning false reports the job as done, since the work continues in the upload service.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means the system will not reschedule the job when it is stopped.
        return false;
    }
}
