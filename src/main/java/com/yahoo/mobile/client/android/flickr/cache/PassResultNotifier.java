/*
 * Runnable that reports sync progress to one listener, passing the key held by its
 * ErrorInfoCallback and the result code.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class PassResultNotifier implements Runnable
{
    private ErrorInfoCallback callback;
    private SyncProgressListener listener;
    private int resultCode;

    PassResultNotifier(ErrorInfoCallback callback, SyncProgressListener listener, int resultCode)
    {
        this.callback = callback;
        this.listener = listener;
        this.resultCode = resultCode;
    }

    @Override
    public final void run()
    {
        // The key is read from the callback when this runs, not when the notifier was built.
        listener.onSyncProgress(callback.key, resultCode);
    }
}
