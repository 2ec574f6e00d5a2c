/*
 * Starts a resumable upload session for one file. startResumableUpload sends the start request,
 * and the reply comes back through a StartResumableResponseHandler. Its StartResultRunnable then
 * runs on this handler and either reports to the listener or retries with a doubling delay. The
 * cancelled flag is shared with those runnables, so once cancel() sets it, later results and
 * retries stop.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.io.File;

public final class ResumableUploader implements ResumableUpload {
    private final Flickr flickr;
    private final String uploadName;
    private final int uploadId;

    private final String fileName;
    private long fileSize;
    private final String filePath;

    boolean cancelled;

    final ResumableUploadCallback listener;
    final PendingUpload pendingUpload;
    final Handler handler;
    final ConnectivityManager connectivityManager;

    public ResumableUploader(final Handler handler, final ConnectivityManager connectivityManager, final Flickr flickr,
            final int uploadId, final String uploadName, final PendingUpload pendingUpload, final String fileName,
            final String filePath, final ResumableUploadCallback listener) {
        this.handler = handler;
        this.connectivityManager = connectivityManager;
        this.flickr = flickr;
        this.uploadName = uploadName;
        this.pendingUpload = pendingUpload;
        this.uploadId = uploadId;

        this.fileName = fileName;
        this.filePath = filePath;
        this.listener = listener;
    }

    @Override
    public final void start() {
        cancelled = false;
        startResumableUpload(0, 0);
    }

    @Override
    public final void cancel() {
        cancelled = true;
        flickr.cancelUpload(uploadId);
        handler.post(new ResumableUploaderCancelRunnable(this));
    }

    @Override
    public final long getFileSize() {
        // A size of 0 doubles as "not yet read", so a missing or empty file is measured again on
        // each call.
        if (fileSize == 0) {
            final File file = new File(filePath);
            fileSize = file.length();
        }
        return fileSize;
    }

    @Override
    public final void updateProgress() {
    }

    @Override
    public final long getBytesUploaded() {
        return 0;
    }

    final void startResumableUpload(final int retryCount, final int retryDelay) {
        if (cancelled) {
            return;
        }
        int delay;
        // The delay doubles from the previous one and is capped at 300000: 0 gives 30000, then
        // 60000, 120000 and 240000, and 480000 is cut to 300000.
        if (retryDelay == 0) {
            delay = 30000;
        } else {
            delay = retryDelay << 1;
            if (delay >= 300000) {
                delay = 300000;
            }
        }
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        final StartResumableResponseHandler callback = new StartResumableResponseHandler(this, flickr,
                "FlickrUploadStartResumable", networkInfo, retryCount, delay, retryCount);
        new StringBuilder("Starting resumable upload for: ").append(pendingUpload.getFileUri());
        // Compute file size every time
        final File file = new File(filePath);
        fileSize = file.length();
        // File.length gives 0 for a missing or empty file, which ends the attempt as
        // FILE_READ_ERROR through the handler without calling the server.
        if (fileSize <= 0) {
            handler.post(new FileReadErrorRunnable(this));
        } else {
            final long invocationId = flickr.resumableUploadStart(callback, uploadName, pendingUpload.getTitle(),
                    pendingUpload.getDescription(), pendingUpload.getTags(), fileName, fileSize,
                    DedupUploader.DEFAULT_CHECKSUM_TYPE, pendingUpload.getSafety(), pendingUpload.getMedia(),
                    pendingUpload.getSearchVisibility(), (pendingUpload.getWidth() >> 1) & 1, (pendingUpload.getWidth() >> 2) & 1,
                    (pendingUpload.getWidth() & 1) != 0, pendingUpload.getRetryCount(), pendingUpload.isGeotagged(), uploadId);
            // A returned id of 0 is reported as CLIENT_ERROR, posted on the handler.
            if (invocationId == 0) {
                handler.post(new StartClientErrorRunnable(this));
            }
        }
    }

    /**
     * Parses a Flickr-Retry-After value as an int and caps it at 14400000. Blank or unparsable
     * text gives -1; e.g. "5000" gives 5000 and "abc" gives -1.
     */
    static int parseRetryAfter(String flickrHeader) {
        // Missing or non-numeric values yield -1.
        int value = -1;
        if (!TextUtil.isBlank(flickrHeader)) {
            try {
                value = Integer.parseInt(flickrHeader);
            } catch (final Exception e) {
                // value stays -1
            }
        }
        return Math.min(14400000, value);
    }
}
