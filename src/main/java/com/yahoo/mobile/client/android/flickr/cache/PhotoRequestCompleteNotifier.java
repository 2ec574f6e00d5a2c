package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Calls the manager's result listener with the id held by the callback.
 */
final class PhotoRequestCompleteNotifier implements Runnable
{
    private PhotoRequestResultCallback callback;

    PhotoRequestCompleteNotifier(PhotoRequestResultCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        callback.manager.resultListener.notifyComplete(callback.photoId);
    }
}
