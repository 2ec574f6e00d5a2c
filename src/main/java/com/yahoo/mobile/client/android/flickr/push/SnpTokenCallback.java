/*
 * Registration callback that logs success at debug level with the receiver's account id, and any
 * nonzero error code at error level.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.util.Log;
import com.yahoo.mobile.client.android.flickr.cache.FlagListener;
import com.yahoo.mobile.client.share.logging.Logger;

/**
 * Logs how registering the SNP app token of {@link FlickrSNPReceiver} with Flickr went.
 */
final class SnpTokenCallback implements FlagListener {

    private final FlickrSNPReceiver owner;

    SnpTokenCallback(FlickrSNPReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void onFlagProgress(int errorCode) {
        if (errorCode == 0) {
            Logger.debug(FlickrSNPReceiver.logTag, "push app token registered for " + owner.accountId);
        } else if (Logger.logLevel <= Log.ERROR) {
            Logger.error(FlickrSNPReceiver.logTag, "registering the push app token failed: " + errorCode);
        }
    }
}
