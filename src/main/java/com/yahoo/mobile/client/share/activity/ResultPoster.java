/*
 * Runnable that forwards a result code and message to FallbackWebActivity's static listener, doing
 * nothing when no listener is set.
 */
package com.yahoo.mobile.client.share.activity;

/**
 * Tells the app's listener of the fallback sign-in page how a scrumb request ended; codes other
 * than 0 are errors (2 account removed, 5 cancelled, 6 no scrumb url).
 */
final class ResultPoster implements Runnable {

    private final FallbackWebActivity activity;
    private final int result;
    private final String message;

    ResultPoster(FallbackWebActivity activity, int result, String message) {
        this.activity = activity;
        this.result = result;
        this.message = message;
    }

    @Override
    public final void run() {
        // The static listener is read when run executes, so a listener cleared before then
        // receives nothing.
        if (FallbackWebActivity.sListener != null) {
            FallbackWebActivity.sListener.onAuthError(result, message);
        }
    }
}
