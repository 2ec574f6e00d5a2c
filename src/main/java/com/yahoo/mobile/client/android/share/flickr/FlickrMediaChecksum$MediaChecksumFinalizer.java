/*
 * Frees the native checksum behind one FlickrMediaChecksum when the garbage collector finalizes
 * this helper.
 */
package com.yahoo.mobile.client.android.share.flickr;

class FlickrMediaChecksum$MediaChecksumFinalizer
{
    private final long mNativeHandle;

    /* package */ FlickrMediaChecksum$MediaChecksumFinalizer(long nativeHandle)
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
            // Runs in finally, so the native object is freed even if super.finalize throws.
            FlickrMediaChecksum.native_destructor(mNativeHandle);
        }
    }
}
