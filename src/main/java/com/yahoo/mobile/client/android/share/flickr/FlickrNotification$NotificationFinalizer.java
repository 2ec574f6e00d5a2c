/*
 * Frees the native notification behind one FlickrNotification when the garbage collector finalizes
 * this helper.
 */
package com.yahoo.mobile.client.android.share.flickr;

class FlickrNotification$NotificationFinalizer
{
    private final long mNativeHandle;

    /* package */ FlickrNotification$NotificationFinalizer(long nativeHandle)
    {
        mNativeHandle = nativeHandle;
    }

    @Override
    public void finalize()
    {
        try
        {
            super.finalize();
        }
        catch (Throwable e)
        {
        }
        finally
        {
            // Runs in finally, so the destructor runs even if super.finalize throws.
            FlickrNotification.native_destructor(mNativeHandle);
        }
    }
}
