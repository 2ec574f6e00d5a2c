/*
 * Wraps a native EXIF entry handle: each getter forwards the handle to a private native method and
 * returns its value unchanged. A companion finalizer, created in the constructor, holds the same
 * handle and frees the native entry once this wrapper and the finalizer are collected.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrPhotoExif
{
	native private String native_getTagSpace(long nativeHandle);
	native private int native_getTagSpaceId(long nativeHandle);
	native private String native_getTag(long nativeHandle);
	native private String native_getLabel(long nativeHandle);
	native private String native_getRaw(long nativeHandle);
	native private String native_getClean(long nativeHandle);

    native static void native_destructor(long nativeHandle);

	private long mNativeHandle = 0;
    /**
     * Only referenced so that the finalizer stays reachable for as long as this wrapper does.
     */
    private final PhotoExifFinalizer mFinalizer;

    FlickrPhotoExif(long nativeHandle)
    {
        mNativeHandle = nativeHandle;

        mFinalizer = new PhotoExifFinalizer(nativeHandle);
    }

    public String getTagSpace(){
    	return native_getTagSpace(mNativeHandle);
    }

    public int getTagSpaceId(){
    	return native_getTagSpaceId(mNativeHandle);
    }

    public String getTag(){
    	return native_getTag(mNativeHandle);
    }

    public String getLabel(){
    	return native_getLabel(mNativeHandle);
    }

    public String getRaw(){
    	return native_getRaw(mNativeHandle);
    }

    public String getClean(){
    	return native_getClean(mNativeHandle);
    }

}
