/*
 * GroupCallback posts one of these per waiting listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

/**
 * Delivers one fetch result to one listener; errorCode holds the error number.
 */
final class GroupDelivery implements Runnable {
    private ResultListener callback;
    private FlickrGroup group;
    private int errorCode;

    GroupDelivery(GroupCallback groupCallback, ResultListener listener, FlickrGroup group,
            int errorNumber) {
        this.callback = listener;
        this.group = group;
        this.errorCode = errorNumber;
    }

    @Override
    public final void run() {
        // The group is passed along whether or not errorCode is 0.
        callback.onResult(group, errorCode);
    }
}
