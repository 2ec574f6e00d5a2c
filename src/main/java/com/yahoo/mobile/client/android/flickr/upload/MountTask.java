/*
 * Forces a fresh scan of every observed URI after a mount, running on the scanner's handler as
 * posted by MountReceiver.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import java.util.concurrent.TimeUnit;

final class MountTask implements Runnable {
    private MountReceiver receiver;
    private String path;

    MountTask(MountReceiver receiver, String path) {
        this.receiver = receiver;
        this.path = path;
    }

    @Override
    public final void run() {
        if (path != null) {
            new StringBuilder("Detected mounted file system: ").append(path);
        }
        // Bumping the generation makes queued tasks and cursor batches from before the mount stop
        // at their generation checks.
        receiver.scanner.generation++;
        for (final MediaObserver observer : receiver.scanner.observers) {
            if (observer.external) {
                new StringBuilder("Resetting scan time for: ").append(observer.uri);
                receiver.scanner.lastScanTimes.remove(observer.uri);
                // Only external URIs are reset: 0 is saved for auto upload on, so that mode
                // rescans every row, and the start time for off, e.g. scanTime 100 is saved as
                // 100,000,000,000 ns; the removal above makes the next scan reload these.
                receiver.scanner.timestampStore.saveScanTime(
                        observer.uri,
                        true,
                        0);
                receiver.scanner.timestampStore.saveScanTime(
                        observer.uri,
                        false,
                        TimeUnit.SECONDS.toNanos(receiver.scanner.scanTime));
            }
        }

        for (final MediaObserver observer : receiver.scanner.observers) {
            receiver.scanner.scheduleScan(receiver.scanner.generation, observer.uri);
        }
    }
}
