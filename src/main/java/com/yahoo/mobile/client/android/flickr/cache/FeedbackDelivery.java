package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Carries one listener and the result code onto the dispatcher's handler, one instance per
 * listener.
 */
final class FeedbackDelivery implements Runnable {
    private FlagListener listener;
    private int code;


    FeedbackDelivery(final RecommendationCallback owner, final FlagListener listener,
                      final int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public final void run() {
        // The result is not passed on to the listener.
    }
}
