package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Marks the notification list of the id held by the callback for a refresh.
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
        callback.manager.notificationListCache.invalidate(callback.photoId);
    }
}
