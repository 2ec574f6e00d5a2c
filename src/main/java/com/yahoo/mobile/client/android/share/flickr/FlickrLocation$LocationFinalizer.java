/*
 * Frees the native location behind one FlickrLocation when the garbage collector finalizes this
 * helper.
 */
package com.yahoo.mobile.client.android.share.flickr;

class FlickrLocation$LocationFinalizer
{
    private final long mNativeHandle;

    /* package */ FlickrLocation$LocationFinalizer(long nativeHandle)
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
            // Runs in finally, after any Throwable from super.finalize has been swallowed.
            FlickrLocation.native_destructor(mNativeHandle);
        }
    }
}
