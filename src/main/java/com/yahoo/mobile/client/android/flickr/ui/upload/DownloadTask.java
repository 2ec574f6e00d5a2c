/*
 * run streams the response body to a file, broadcasting each new percent. Then it blocks on the
 * latch until the status is cleared, and only after that tells the service it is done. The
 * constructor publishes the pending state before the task runs. cancel both stops the copy loop
 * and releases the latch, so a cancelled task ends without waiting.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.Intent;
import android.os.Environment;

import com.yahoo.mobile.client.share.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

/**
 * One download of the download service: the file at the intent's data URL is saved under the
 * task tag (the file name the status dialog shows) in the downloads folder. Its progress is
 * broadcast with the tag as action and "download progress" as extra (-2 pending, -1 processing, 0
 * to 100 percent). A finished task waits until its status is cleared before it leaves the
 * service.
 */
final class DownloadTask implements Runnable {

    /** Wakes the finished task once the user has seen its result. */
    static final class Clearer {
        /**
         * One-shot latch: the first clear releases await for good, and later clears change
         * nothing.
         */
        private final CountDownLatch latch = new CountDownLatch(1);

        void clear() {
            latch.countDown();
        }

        void await() {
            try {
                latch.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; run then goes on to notify the service without
                // waiting further.
                Thread.currentThread().interrupt();
            }
        }
    }

    final String tag;
    final Clearer clearer = new Clearer();
    private final DownloadService service;
    private final String url;
    /**
     * Volatile so that a cancel from another thread is seen by the copy loop between reads.
     */
    private volatile boolean cancelled;

    DownloadTask(DownloadService service, Intent intent) {
        this.service = service;
        this.tag = intent.getStringExtra("task tag");
        this.url = intent.getDataString();
        // Sent from the constructor, so listeners see the pending state even before a thread picks
        // the task up.
        publish(-2);
    }

    void cancel() {
        cancelled = true;
        clearer.clear();
    }

    @Override
    public void run() {
        try {
            // A missing URL or tag skips the download, but the task still waits for clearing and
            // still notifies the service.
            if (!cancelled && url != null && tag != null) {
                download();
            }
        } catch (Exception e) {
            Logger.log("DownloadService", "download failed: " + e);
        }
        if (!cancelled) {
            clearer.await();
        }
        // Reached after success, failure or cancel alike, so the service can always drop the task
        // by its tag.
        service.notifyTaskClear(tag);
    }

    private void download() throws Exception {
        publish(-1);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // When the public downloads folder is missing and cannot be created, the app's private
        // files folder is used instead.
        if (!dir.exists() && !dir.mkdirs()) {
            dir = service.getFilesDir();
        }
        // Only the last path part of the tag names the file, so a tag of a/b.jpg is saved as b.jpg
        // in the chosen folder.
        File target = new File(dir, new File(tag).getName());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The length is -1 when the server sends none; then no percent is published during the
            // copy, only 100 at the end.
            long length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (length > 0) {
                        // Long arithmetic keeps large files from overflowing; for example 4096 of
                        // 8192 bytes gives 50.
                        int percent = (int) (done * 100 / length);
                        // Publishes only when the whole percent changes, so there is at most one
                        // broadcast per value however many reads occur.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            publish(percent);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (cancelled) {
                // A cancelled download leaves no partial file behind, and no 100 is published.
                target.delete();
            } else {
                publish(100);
            }
        } finally {
            connection.disconnect();
        }
    }

    private void publish(int progress) {
        // Without a tag there is no action name to broadcast under, so progress is not sent.
        if (tag == null) {
            return;
        }
        Intent intent = new Intent(tag);
        intent.putExtra("download progress", progress);
        service.sendBroadcast(intent);
    }
}
