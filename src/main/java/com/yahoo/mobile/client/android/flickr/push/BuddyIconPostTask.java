/*
 * Runnable posted to the main handler that passes a decoded buddy icon from the listener, through
 * its PersonCallback, to the PushRegistry's newIconReady.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.graphics.Bitmap;

final class BuddyIconPostTask implements Runnable {

    private BuddyIconListener listener;
    private Bitmap bitmap;

    BuddyIconPostTask(final BuddyIconListener listener, final Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        listener.owner.owner.newIconReady(bitmap);
    }

}
