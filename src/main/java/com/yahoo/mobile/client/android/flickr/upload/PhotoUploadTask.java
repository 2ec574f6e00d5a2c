/*
 * Uploads one pending item through the Flickr client and retries it with growing delays until it
 * gets a final result. start clears the cancelled flag and calls startUpload with attempt 0.
 * startUpload hands an UploadResponseParser to the client and stores the returned post handle in
 * postId. The parser later clears postId and posts an UploadResultRunnable, which either reports
 * to the callback or schedules a retry runnable that calls startUpload again. updateProgress and
 * the parser share postId under this object's lock. cancel makes every later startUpload return at
 * once.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

/*
 * A resumable task for uploading a single photo
 */
public final class PhotoUploadTask implements ResumableUpload {

    /**
     * Set by cancel and read by startUpload and the result runnables; once true, no new attempt
     * starts and late results are dropped.
     */
    boolean cancelled;

    /**
     * Handle of the post in flight, or 0 when none; updateProgress only queries the client while
     * it is nonzero.
     */
    long postId;
    final Handler handler;
    final ConnectivityManager connectivityManager;
    final Flickr flickr;
    final UploadCallback callback;
    private int uploadId;
    private long bytesSent;
    private long bytesTotal;
    PendingUpload pendingUpload;
    private String authToken;

    public PhotoUploadTask(Handler handler, ConnectivityManager connectivityManager,
            Flickr flickr, int uploadId, PendingUpload pendingUpload, String authToken,
            UploadCallback callback) {
        this.handler = handler;
        this.connectivityManager = connectivityManager;
        this.flickr = flickr;
        this.callback = callback;
        this.uploadId = uploadId;
        this.pendingUpload = pendingUpload;
        this.authToken = authToken;
    }

    @Override
    public void start() {
        cancelled = false;
        startUpload(0, 0);
    }

    @Override
    public void cancel() {
        cancelled = true;
        flickr.cancelUpload(uploadId);
        handler.post(new CancelUploadRunnable(this));
    }

    @Override
    public long getFileSize() {
        return bytesTotal;
    }

    @Override
    public long getBytesUploaded() {
        return bytesSent;
    }

    @Override
    public void updateProgress() {
        synchronized (this) {
            if (postId != 0) {
                // The total length is fetched once and cached, while the sent count is refreshed
                // on every call.
                if (bytesTotal == 0) {
                    bytesTotal = flickr.getPostLength(postId);
                }
                bytesSent = flickr.getPostProgress(postId);
            }
        }
    }

    /**
     * Callers pass the attempt number and the delay they just waited; the first call passes 0 for
     * both.
     */
    final void startUpload(int attempt, int msDelay) {
        if (cancelled) {
            return;
        }

        // The delay for the next retry doubles the one just waited and is capped at 300000 ms,
        // e.g. 0 gives 30000, then 60000, 120000, 240000, and 480000 is cut to 300000.
        final int backoffMs;
        if (msDelay == 0) {
            backoffMs = 30000;
        } else {
            int msNextDelay = msDelay << 1;
            if (msNextDelay < 300000) {
                backoffMs = msNextDelay;
            } else {
                backoffMs = 300000;
            }
        }

        UploadResponseParser responseParser = new UploadResponseParser(this, attempt, backoffMs);

        // When the parser's callback runs on another thread, holding the lock across the call and
        // the assignment keeps its reset of postId, which takes the same lock, from landing before
        // postId is stored.
        synchronized (this) {
            if (pendingUpload.isBackfill()) {
                new StringBuilder("Starting buddy-icon upload for ")
                        .append(pendingUpload.getTitle());
                postId = flickr.uploadBuddyIconFile(responseParser, authToken,
                        pendingUpload.getTitle(), uploadId);
            } else {
                new StringBuilder("Starting photo upload for ")
                        .append(pendingUpload.getTitle());
                // Three flags come from single bits of getWidth(): bit 1 and bit 2 as ints and bit
                // 0 as a boolean; a width of 5 (binary 101) gives 0, 1 and true.
                postId = flickr.uploadFile(responseParser, true, authToken,
                        pendingUpload.getTitle(), pendingUpload.getDescription(),
                        pendingUpload.getTags(), pendingUpload.getSafety(), pendingUpload.getMedia(),
                        pendingUpload.getSearchVisibility(), (pendingUpload.getWidth() >> 1) & 1,
                        (pendingUpload.getWidth() >> 2) & 1, (pendingUpload.getWidth() & 1) != 0,
                        pendingUpload.getRetryCount(), pendingUpload.isGeotagged(), uploadId);
            }
            // A zero handle means the client never started the post, so no parser callback will
            // come and the error has to be reported here.
            if (postId == 0) {
                new StringBuilder("Failure starting upload for ")
                        .append(pendingUpload.getTitle());
                handler.post(new ClientErrorRunnable(this));
            }
        }
    }
}
