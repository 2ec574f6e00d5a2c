/*
 * Wraps a native hidden photo set that is reached through a long handle. Each getter and setter
 * passes the handle to a matching native method and returns its result unchanged. The
 * package-private constructor stores the handle and gives the same value to a
 * HiddenPhotoSetFinalizer, whose finalize calls the static native_destructor.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrHiddenPhotoSet
{
    private final long mNativeHandle;
    /**
     * Never read; holding it keeps the finalizer reachable for as long as this wrapper is.
     */
    private final FlickrHiddenPhotoSet$HiddenPhotoSetFinalizer mFinalizer;

    public FlickrHiddenPhotoSet copy()
    {
        return native_copy(mNativeHandle);
    }

    public int getCount()
    {
        return native_getCount(mNativeHandle);
    }

    public boolean setCount(int count)
    {
        // The native result is returned as is; a false return is not turned into an exception.
        return native_setCount(mNativeHandle, count);
    }

    public String getGuestPassUrl()
    {
        return native_getGuestPassUrl(mNativeHandle);
    }

    public boolean setGuestPassUrl(String url)
    {
        return native_setGuestPassUrl(mNativeHandle, url);
    }

    public String getShareCode()
    {
        return native_getShareCode(mNativeHandle);
    }

    public boolean setShareCode(String shareCode)
    {
        return native_setShareCode(mNativeHandle, shareCode);
    }

    public String getShareUrl()
    {
        return native_getShareUrl(mNativeHandle);
    }

    public boolean setShareUrl(String shareUrl)
    {
        return native_setShareUrl(mNativeHandle, shareUrl);
    }

    /* package */ FlickrHiddenPhotoSet(long handle)
    {
        // The finalizer destroys this handle, so one handle must not be wrapped by two instances
        // or freed elsewhere.
        mNativeHandle = handle;
        mFinalizer = new FlickrHiddenPhotoSet$HiddenPhotoSetFinalizer(handle);
    }

    private native FlickrHiddenPhotoSet native_copy(long handle);
    private native int native_getCount(long handle);
    private native String native_getGuestPassUrl(long handle);
    private native String native_getShareCode(long handle);
    private native String native_getShareUrl(long handle);
    private native boolean native_setCount(long handle, int count);
    private native boolean native_setGuestPassUrl(long handle, String url);
    private native boolean native_setShareCode(long handle, String shareCode);
    private native boolean native_setShareUrl(long handle, String shareUrl);

    /* package */ static native void native_destructor(long handle);
}
