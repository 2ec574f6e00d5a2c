package com.yahoo.mobile.client.android.flickr.upload;

import java.util.concurrent.TimeUnit;

/**
 * Records the loaded scan time for the URI (the scanner's start time when not
 * auto uploading and none was stored), then scans the URI.
 * 
 ***/
final class SetTimestampTask implements Runnable {
    private TimestampCallback task;
    private long timestamp;

    SetTimestampTask(TimestampCallback task, long timestamp) {
        this.task = task;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        if (task.generation == task.scanner.generation) {
            // Without a stored time and with auto upload off, only media added since the scanner
            // started is considered.
            if (!task.scanner.autoUpload && timestamp == 0) {
                task.scanner.lastScanTimes.put(task.uri,
                        TimeUnit.SECONDS.toNanos(task.scanner.scanTime));
            } else {
                // With auto upload on, a zero time means scan the whole store.
                task.scanner.lastScanTimes.put(task.uri, timestamp);
            }
            task.scanner.scanUri(task.generation, task.uri, task.callback);
        }
    }
}
