/*
 * Wraps a native photo context handle: the two getters pass it to native code, which returns group
 * and album arrays, and a paired finalizer frees the native object.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrPhotoContext
{
	native private FlickrGroup[] native_getGroupList(long groupNativeHandle);
	native private FlickrPhotoSet[] native_getAlbumList(long groupNativeHandle);
    native static void native_destructor(long nativeHandle);


	private long mNativeHandle = 0;
    /**
     * Never read: holding this reference means the finalizer can only be collected along with this
     * object.
     */
    private final PhotoContextFinalizer mFinalizer;

    FlickrPhotoContext(long nativeHandle)
    {
        mNativeHandle = nativeHandle;

        mFinalizer = new PhotoContextFinalizer(nativeHandle);
    }

    public FlickrGroup[] getGroupList(){
    	return native_getGroupList(mNativeHandle);
    }

    public FlickrPhotoSet[] getAlbumList(){
    	return native_getAlbumList(mNativeHandle);
    }
}
