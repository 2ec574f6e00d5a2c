/*
 * Exposes a native photo set through its handle: every public getter passes mNativeHandle to the
 * matching private native method and returns the result unchanged. Nothing is cached, so each call
 * reads from native code again. Some results are themselves objects built by native code, such as
 * the primary photo, the owner and the share services. The constructor stores the handle and
 * creates a companion finalizer that frees the native set once both are collected, so the handle
 * must stay valid until then.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrPhotoSet
{
	native private String native_getId(long nativeHandle);
	native private FlickrPhoto native_getPrimary(long nativeHandle);
	native private String native_getTitle(long nativeHandle);
	native private String native_getSecret(long nativeHandle);
	native private String native_getServer(long nativeHandle);
	native private String native_getDescription(long nativeHandle);
	native private int native_getCountPhotos(long nativeHandle);
	native private int native_getCountVideos(long nativeHandle);
	native private int native_getCountViews(long nativeHandle);
	native private int native_getCountComments(long nativeHandle);
	native private long native_getDateCreate(long nativeHandle);
	native private long native_getDateUpdate(long nativeHandle);
	native private int native_canComment(long nativeHandle);
	native private FlickrPerson native_getOwner(long nativeHandle);
	native private int native_getCoverphotofarm(long nativeHandle);
	native private int native_getCoverphotoserver(long nativeHandle);
	native private int native_getFarm(long nativeHandle);
	native private boolean native_isAutoUploads(long nativeHandle);
	native private FlickrService[] native_getShareServices(long nativeHandle);



    native static void native_destructor(long nativeHandle);

	/**
	 * Assigned only in the constructor, and every native call reads it, so it must point at a live
	 * native set.
	 */
	private long mNativeHandle = 0;
    /**
     * Never read: it keeps the finalizer reachable for as long as this object is.
     */
    private final PhotoSetFinalizer mFinalizer;

    FlickrPhotoSet(long nativeHandle)
    {
        mNativeHandle = nativeHandle;

        mFinalizer = new PhotoSetFinalizer(nativeHandle);
    }

    public String getId(){
    	return native_getId(mNativeHandle);
    }

    public FlickrPhoto getPrimary(){
    	return native_getPrimary(mNativeHandle);
    }

    public String getTitle(){
    	return native_getTitle(mNativeHandle);
    }

    public String getSecret(){
    	return native_getSecret(mNativeHandle);
    }

    public String getServer(){
    	return native_getServer(mNativeHandle);
    }

    public String getDescription(){
    	return native_getDescription(mNativeHandle);
    }

    public int getCountPhotos(){
    	return native_getCountPhotos(mNativeHandle);
    }

    public int getCountVideos(){
    	return native_getCountVideos(mNativeHandle);
    }

    public int getCountViews(){
    	return native_getCountViews(mNativeHandle);
    }

    public int getCountComments(){
    	return native_getCountComments(mNativeHandle);
    }

    /**
     * Returns the raw long from native code; nothing here converts units.
     */
    public long getDateCreate(){
    	return native_getDateCreate(mNativeHandle);
    }

    public long getDateUpdate(){
    	return native_getDateUpdate(mNativeHandle);
    }

    /**
     * Passes the native int through as it is, without turning it into a boolean.
     */
    public int canComment(){
    	return native_canComment(mNativeHandle);
    }

    public FlickrPerson getOwner(){
    	return native_getOwner(mNativeHandle);
    }

    /**
     * The public name capitalizes Farm and the native method does not; this method simply forwards
     * to it.
     */
    public int getCoverphotoFarm(){
    	return native_getCoverphotofarm(mNativeHandle);
    }

    public int getCoverphotoServer(){
    	return native_getCoverphotoserver(mNativeHandle);
    }

    public int getFarm(){
    	return native_getFarm(mNativeHandle);
    }

    public boolean isAutoUploads(){
    	return native_isAutoUploads(mNativeHandle);
    }

    public FlickrService[] getShareServices(){
    	return native_getShareServices(mNativeHandle);
    }

}
