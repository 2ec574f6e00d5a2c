/*
 * Frees the native hidden photo set behind one FlickrHiddenPhotoSet when the garbage collector
 * finalizes this helper object.
 */
package com.yahoo.mobile.client.android.share.flickr;

class FlickrHiddenPhotoSet$HiddenPhotoSetFinalizer
{
    private final long mNativeHandle;

    /* package */ FlickrHiddenPhotoSet$HiddenPhotoSetFinalizer(long nativeHandle)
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
            // Runs in finally, so the destructor still runs when super.finalize throws.
            FlickrHiddenPhotoSet.native_destructor(mNativeHandle);
        }
    }
}
