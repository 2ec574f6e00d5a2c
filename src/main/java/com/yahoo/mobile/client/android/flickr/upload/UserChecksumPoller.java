package com.yahoo.mobile.client.android.flickr.upload;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

/**
 * Handles polling for a user's checksum status until upload is allowed.
 *
 */
public final class UserChecksumPoller {
    final Handler handler;
    final ConnectivityManager connectivity;
    private final Flickr flickr;
    final String userId;
    final UploadStatusListener listener;
    /**
     * Set while a request or a retry is outstanding, so only one poll is in flight at a time.
     */
    boolean pollScheduled;
    boolean paused;

    public UserChecksumPoller(Handler handler, ConnectivityManager connectivity,
            Flickr flickr, String userId, UploadStatusListener listener) {
        this.handler = handler;
        this.connectivity = connectivity;
        this.flickr = flickr;
        this.userId = userId;
        this.listener = listener;
        pollScheduled = false;
    }

    public final void resume() {
        paused = false;
        // Restarts with attempt 0 and delay 0, so the backoff is reset to 5 seconds.
        poll(0, 0);
    }

    public final void pause() {
        paused = true;
        if (pollScheduled) {
            // The cancellation is reported on the handler thread; a pending callback is then
            // dropped because paused is set.
            handler.post(new CancelChecksumTask(this));
        }
    }

    /**
     * A call while paused or while a poll is already scheduled is ignored.
     */
    final void poll(int attempt, int delayMillis) {
        if (paused || pollScheduled) {
            return;
        }
        pollScheduled = true;

        // If this is the first attempt, the delay waits for 5 seconds.
        // Excluding the initial delay, we wait 5 seconds before subsequent attempts,
        // then increase by a factor of two each time, up to five minutes.
        if (delayMillis == 0) {
            delayMillis = 5000;
        } else {
            // For example, 5000 becomes 10000, then 20000, and so on up to 300000 milliseconds;
            // the cap also keeps the shift from overflowing.
            delayMillis <<= 1;
            if (delayMillis >= 300000) {
                delayMillis = 300000;
            }
        }

        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        UserChecksumCallback callback = new UserChecksumCallback(this, flickr,
                "FlickrUploadPrepareUser", networkInfo, attempt, attempt, delayMillis);
        StringBuilder sb = new StringBuilder();
        sb.append("Polling user photos checksum status: ").append(userId);
        long requestId = flickr.preparePhotosChecksum(userId, callback);
        // A zero request id means the request was not issued; pollScheduled stays true until
        // ChecksumClientErrorTask clears it.
        if (requestId == 0) {
            handler.post(new ChecksumClientErrorTask(this));
        }
    }
}
