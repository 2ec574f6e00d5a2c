/*
 * Runnable that hands one result code to one FlagListener through onFlagProgress when it runs; the
 * owner argument is not kept.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class PhotoLocationDelivery implements Runnable {
    private FlagListener listener;
    private int code;


    PhotoLocationDelivery(final PhotoLocationRemovalCallback owner, final FlagListener listener,
                           final int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public final void run() {
        listener.onFlagProgress(code);
    }
}
