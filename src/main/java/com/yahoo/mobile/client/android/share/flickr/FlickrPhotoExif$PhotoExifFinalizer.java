/*
 * Frees a photo EXIF entry's native object during garbage collection, using the handle stored
 * here.
 */
package com.yahoo.mobile.client.android.share.flickr;

class PhotoExifFinalizer
{
    private final long mNativeHandle;

    PhotoExifFinalizer(long nativeHandle)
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
            // This sits in finally, so the destructor runs even when super.finalize throws.
            FlickrPhotoExif.native_destructor(mNativeHandle);
        }
    }
}
