/*
 * Hands out increasing notification IDs from a lazily created singleton, starting at 31415. It
 * steps over the four fixed resource IDs, so a generated ID never equals one of them.
 */
package com.yahoo.mobile.client.android.flickr.util;

import com.yahoo.mobile.client.android.flickr.R;

public final class NotificationIdGenerator {

    private static NotificationIdGenerator instance;
    private int nextId = 31415;

    private NotificationIdGenerator() {
    }

    public static synchronized NotificationIdGenerator getInstance() {
        if (instance == null) {
            instance = new NotificationIdGenerator();
        }
        return instance;
    }

    /**
     * Synchronized so two callers never receive the same value; it returns the current ID and then
     * advances it.
     */
    public synchronized int allocateId() {
        // Skip IDs already used in the app
        while (nextId == R.id.upload_notification
                || nextId == R.id.auto_upload_notification
                || nextId == R.id.flickr_push_notification
                || nextId == R.id.upload_error_notification) {
            nextId++;
        }
        return nextId++;
    }
}
