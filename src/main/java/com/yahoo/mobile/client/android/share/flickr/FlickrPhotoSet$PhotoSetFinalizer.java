/*
 * Frees a photo set's native object during garbage collection, using the handle stored here.
 */
package com.yahoo.mobile.client.android.share.flickr;

class PhotoSetFinalizer
{
    private final long mNativeHandle;

    PhotoSetFinalizer(long nativeHandle)
    {
        mNativeHandle = nativeHandle;
    }

    @Override
    public void finalize()
    {
        try{
            super.finalize();
        }catch(Throwable t){
            // catch. do not throw in finalize
        }finally{
            // This sits in finally, so the destructor still runs if super.finalize throws.
            FlickrPhotoSet.native_destructor(mNativeHandle);
        }
    }
}
