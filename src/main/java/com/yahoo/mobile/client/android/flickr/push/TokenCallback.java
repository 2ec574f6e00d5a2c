/*
 * Task listener for the push token registration. Only the overall finish is judged, per-element
 * finishes are ignored, and a cancel is logged at debug level.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.util.Log;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.share.logging.Logger;

/**
 * Logs how registering the SNP app token with Flickr went.
 */
final class TokenCallback implements APITaskListener {

    private final SNPReceiver receiver;

    TokenCallback(SNPReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onAllFinish(BaseTask task) {
        // A task that finished without a result counts as a failure, as does one whose result is
        // not successful.
        boolean ok = task.getResult() != null && task.getResult().isSuccessful();
        if (ok) {
            Logger.debug("SNPReceiver", "signin-pushapptoken registered");
        } else if (Logger.logLevel <= Log.ERROR) {
            Logger.error("SNPReceiver", "registering the push app token failed: "
                    + task.getFlickrInternalErrorString());
        }
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
        Logger.debug("SNPReceiver", "registering the push app token was cancelled");
    }
}
