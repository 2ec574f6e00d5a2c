/*
 * Checks whether a local file duplicates one the user already uploaded. It sends a request with a
 * sampled file checksum and reports the outcome through the listener, on the handler. start issues
 * the first request at once. Each DedupCallback carries the next retry delay, and the result tasks
 * call scheduleDedup again for retries. cancel sets paused, which makes scheduleDedup and pending
 * result tasks stop, and then posts the CANCELLED report.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.io.File;

/**
 * Handles checking if a photo is a duplicate of one already uploaded to Flickr by a user.
 *
 */
public final class DedupUploader implements ResumableUpload {

    public static final Flickr.UploadChecksumType DEFAULT_CHECKSUM_TYPE =
            Flickr.UploadChecksumType.FULL_FILE_SAMPLE;

    private final String userId;
    private final String fileName;
    private final String filePath;
    final Handler handler;
    final ConnectivityManager connectivity;
    private final Flickr flickr;
    final UploadStatusListener listener;
    /**
     * Read by DedupResultTask and scheduleDedup, so it should only change on the handler's thread
     * or before posting.
     */
    boolean paused;

    /**
     * Caches the file length, with 0 meaning not yet known or empty.
     */
    private long lastFileSize;

    public DedupUploader(Handler handler, ConnectivityManager connectivity,
            Flickr flickr, String userId, String fileName, String filePath,
            UploadStatusListener listener) {
        this.handler = handler;
        this.connectivity = connectivity;
        this.flickr = flickr;
        this.userId = userId;
        this.fileName = fileName;
        this.filePath = filePath;
        this.listener = listener;
    }

    @Override
    public final void start() {
        paused = false;
        // Passing a delay of 0 makes the first retry delay 5000 ms.
        scheduleDedup(0, 0);
    }

    @Override
    public final void cancel() {
        // The flag is set before posting, so results that are already queued are ignored.
        paused = true;
        handler.post(new DedupCancelTask(this));
    }

    @Override
    public final void updateProgress() {

    }

    @Override
    public final long getBytesUploaded() {
        // Always 0, because a duplicate check uploads no file bytes.
        return 0;
        // does not send a file
    }

    @Override
    public final long getFileSize() {
        // A zero length is read again on every call, so an empty or missing file is never cached.
        if (lastFileSize == 0) {
            lastFileSize = new File(filePath).length();
        }
        return lastFileSize;
    }

    /**
     * The request goes out immediately; delayMillis is only stored in the callback as the wait
     * before any retry. Examples: 0 becomes 5000, 5000 becomes 10000, 20000 becomes 30000 instead
     * of 40000, and 30000 stays 30000.
     */
    final void scheduleDedup(int attempt, int delayMillis) {
        if (paused) {
            return;
        }

        // If this is the first attempt, the delay waits for 5 seconds.
        // Excluding the initial delay, we wait 5 seconds before subsequent attempts,
        // then increase by a factor of two each time, up to 30 seconds.
        if (delayMillis == 0) {
            delayMillis = 5000;
        } else {
            // The cap keeps repeated doubling from ever overflowing an int.
            delayMillis <<= 1;
            if (delayMillis >= 30000) {
                delayMillis = 30000;
            }
        }

        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        DedupCallback callback = new DedupCallback(this, flickr,
                "FlickrUploadDedup", networkInfo, attempt, attempt, delayMillis);
        // The length is refreshed on every attempt, so a file that shrank to zero is caught before
        // the request is sent.
        lastFileSize = new File(filePath).length();
        if (lastFileSize > 0) {
            long requestId = flickr.uploadCheckDuplicate(userId, fileName, getFileSize(),
                    DEFAULT_CHECKSUM_TYPE, callback);
            // A request id of 0 is treated as a request that was not sent, and is reported as a
            // client error.
            if (requestId == 0) {
                handler.post(new DedupErrorTask(this));
            }
        } else {
            handler.post(new DedupFileReadErrorTask(this));
        }
    }
}
