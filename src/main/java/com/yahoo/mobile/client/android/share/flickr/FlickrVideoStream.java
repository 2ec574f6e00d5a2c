package com.yahoo.mobile.client.android.share.flickr;

/**
 * Wraps a native video stream object.
 */
public class FlickrVideoStream {
    /**
     * Not final, unlike the other wrappers, though nothing here reassigns it.
     */
    private long mNativeHandle;
    private final FlickrVideoStream$VideoStreamFinalizer mFinalizer;

    FlickrVideoStream(long nativeHandle) {
        mNativeHandle = nativeHandle;
        // The finalizer captures the handle at construction time; a later change to the field
        // would not reach it.
        mFinalizer = new FlickrVideoStream$VideoStreamFinalizer(mNativeHandle);
    }

    /**
     * Returns the type key of the video stream.
     *
     * @return String type of the video stream.
     */
    public String getType() { return native_getType(mNativeHandle); }

    /**
     * Returns the URL of the video stream.
     *
     * @return String URL of the video stream.
     */
    public String getUrl() { return native_getUrl(mNativeHandle); }

    // Native methods.
    static native void native_destructor(long nativeHandle);

    private native String native_getType(long nativeHandle);
    private native String native_getUrl(long nativeHandle);
}
