/*
 * Runnable posted per waiting listener by PhotoRequestResultCallback that reports the request's
 * result code through onFlagProgress on the handler's thread.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class PhotoRequestNotifier implements Runnable
{
    private FlagListener listener;
    private int resultCode;

    PhotoRequestNotifier(PhotoRequestResultCallback callback, FlagListener listener, int resultCode)
    {
        this.listener = listener;
        this.resultCode = resultCode;
    }

    @Override
    public final void run()
    {
        listener.onFlagProgress(resultCode);
    }
}
