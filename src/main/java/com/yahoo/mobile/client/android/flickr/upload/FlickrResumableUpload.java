/*
 * Sends one file to an upload URI in chunks through the Flickr client, keeping the byte offset
 * reached so far and the live byte count of the chunk in flight. start clears the cancel flag and
 * sends the first chunk from offset 0. Each request gets a ChunkResponseHandler built from this
 * object, the chunk index, the retry count and a timeout that grows with each call. cancel stops
 * further chunks, cancels the session in the client and posts a notification to the handler.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.io.File;

/**
 * Flickr implementation of resumable uploads.
 */
public final class FlickrResumableUpload implements ResumableUpload {

    /**
     * Cancel and client-error notifications are posted through this handler.
     */
    final Handler handler;

    final ConnectivityManager connectivityManager;

    final UploadListener callback;

    private final Flickr flickr;

    private final int uploadSession;

    /**
     * The constructor fixes this at 2097144 bytes, whatever maxChunkSize is passed.
     */
    final int chunkSize;

    private final String filePath;

    /**
     * Read from the id query parameter of the URI passed in; uploadUri is that URI rebuilt with
     * its query reset.
     */
    final String ticketId;

    final Uri uploadUri;

    /**
     * uploadChunk checks this first, so after cancel no further chunk request is made.
     */
    boolean cancelled;

    /**
     * Offset at which the next chunk is sent, cast to int for the client call; getBytesUploaded
     * adds chunkProgress to it.
     */
    long uploadedBytes;

    /** total size of file to upload. */
    private long fileSize;

    /** total number of bytes uploaded in this chunk. */
    long chunkProgress;

    /**
     * unique identifier for this transfer.
     */
    long transferId;

    public FlickrResumableUpload(final Handler handler,
            final ConnectivityManager connectivityManager, final Flickr flickr,
            final int uploadSession, final Uri uri, final String filePath,
            final int maxChunkSize, final UploadListener callback) {
        this.handler = handler;
        this.connectivityManager = connectivityManager;
        this.flickr = flickr;
        this.filePath = filePath;
        this.chunkSize = 2097144;
        this.uploadSession = uploadSession;
        this.callback = callback;
        this.ticketId = uri.getQueryParameter("id");
        this.uploadUri = uri.buildUpon().query("").build();
    }

    @Override
    public void start() {
        cancelled = false;
        uploadChunk(0, 0, 0);
    }

    @Override
    public void cancel() {
        // The flag is set before the client call, so any later uploadChunk call returns at once.
        cancelled = true;
        flickr.cancelUpload(uploadSession);
        handler.post(new CancelNotifyRunnable(this));
    }

    @Override
    public void updateProgress() {
        // The lock is shared with the transfer start in uploadChunk, so transferId is not read
        // while a new transfer is being registered. A zero id means no transfer, and chunkProgress
        // is left as it is.
        synchronized (this) {
            if (transferId != 0) {
                chunkProgress = flickr.getPostProgress(transferId);
            }
        }
    }

    @Override
    public long getFileSize() {
        // The file length is read once and cached; a missing or empty file reads as 0, so the
        // length is read again on the next call.
        if (fileSize == 0) {
            final File file = new File(filePath);
            fileSize = file.length();
        }
        return fileSize;
    }

    @Override
    public long getBytesUploaded() {
        // Example: 4194288 bytes from earlier chunks plus 1000 in flight gives 4195288.
        return uploadedBytes + chunkProgress;
    }

    void uploadChunk(final int chunkIndex, final int retryCount,
            final int timeoutMs) {
        if (cancelled) {
            return;
        }
        final int timeout;
        // A timeout of 0 marks a fresh request and gets 20000 ms; otherwise the previous value
        // doubles, capped at 300000. Example: 20000, 40000, 80000, 160000, and then 320000 is
        // capped to 300000.
        if (timeoutMs == 0) {
            // this is a new request
            timeout = 20000;
        } else if ((timeoutMs << 1) >= 300000) {
            // we've hit the timeout limit
            timeout = 300000;
        } else {
            // double the timeout for the next chunk
            timeout = (timeoutMs << 1);
        }

        // The active network is read at the moment the request is built.
        final ChunkResponseHandler requestHandler =
                new ChunkResponseHandler(this, flickr,
                "FlickrUploadResumable",
                connectivityManager.getActiveNetworkInfo(),
                retryCount, chunkIndex, timeout, retryCount);

        synchronized (this) {
            new StringBuilder("Uploading chunk for: ").append(uploadUri)
                    .append(", offset: ").append(uploadedBytes);
            // The client returns a transfer id that updateProgress uses to poll; zero means the
            // request did not start, and this is reported through
            // ResumableUploadClientErrorRunnable on the handler.
            transferId =
                    flickr.resumableUploadTransferFile(
                            requestHandler,
                            filePath,
                            uploadUri,
                            ticketId,
                            (int) uploadedBytes,
                            chunkSize,
                            uploadSession);
            if (transferId == 0) {
                handler.post(new ResumableUploadClientErrorRunnable(this));
            }
        }
    }

    /**
     * Parses a timeout value in millis. Max is 4 hours.
     * @param string timeout value
     * @return duration before retrying request, or -1 if it can't be parsed
     */
    static int parseTimeout(final String string) {
        int timeout = -1;
        if (!TextUtil.isBlank(string)) {
            try {
                timeout = Integer.parseInt(string);
            } catch (Exception e) {
                // Assume -1
            }
        }

        // Caps the value at 14400000 ms; blank or unparsable input stays -1, which the cap does
        // not change. Example: "20000000" gives 14400000, and "500" gives 500.
        return Math.min(1000 * 60 * 60 * 4, timeout);
    }
}
