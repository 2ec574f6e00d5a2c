/*
 * Runnable that passes one URL result and its status to a single GroupResultListener when run,
 * carrying the values CacheFillCallback captured.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class StringResultNotifier implements Runnable {
    private String result;
    private int status;
    private GroupResultListener callback;

    StringResultNotifier(final CacheFillCallback owner, final GroupResultListener callback,
                         final String result, final int status) {
        this.callback = callback;
        this.result = result;
        this.status = status;
    }

    @Override
    public final void run() {
        callback.onResult(result, status);
    }
}
