/*
 * Wraps a native event object behind a long handle. The package-private constructor takes the
 * handle, and each getter passes it to a matching native method and returns that value unchanged,
 * so the Java side keeps no event data of its own. An EventFinalizer created alongside the wrapper
 * frees the native object once the wrapper has been garbage collected.
 */
package com.yahoo.mobile.client.android.share.flickr;

/**
 * Wrapper class around the internal native FlickrEvent
 */
public class FlickrEvent {
    /**
     * Set once by the constructor and passed to every native getter below.
     */
    private long mNativeHandle = 0;

    /**
     * Referenced only from this field, so it becomes unreachable together with the event, and its
     * finalize runs once the event is no longer used.
     */
    private final EventFinalizer mFinalizer;

    /**
     * Static nested class, so it holds no reference back to the event, only its own copy of the
     * handle to free.
     */
    static class EventFinalizer {
        private final long mNativeHandle;

        EventFinalizer(long handle) {
            mNativeHandle = handle;
        }

        @Override
        public void finalize() {
            try {
                super.finalize();
            }
            catch (Throwable e) {
                // ignore
            }
            finally {
                // In finally so the native object is destroyed even if super.finalize throws.
                native_destructor(mNativeHandle);
            }
        }
    }

    /**
     * Each event built here takes charge of destroying the handle it is given, through its
     * finalizer.
     */
    FlickrEvent(long nativeHandle) {
        mNativeHandle = nativeHandle;
        mFinalizer = new EventFinalizer(mNativeHandle);
    }

    public String getType() {
        return native_getType(mNativeHandle);
    }

    public String getUser() {
        return native_getUser(mNativeHandle);
    }

    public String getUsername() {
        return native_getUsername(mNativeHandle);
    }

    public String getPerson() {
        return native_getPerson(mNativeHandle);
    }

    public String getPersonname() {
        return native_getPersonname(mNativeHandle);
    }

    public int getIconserver() {
        return native_getIconserver(mNativeHandle);
    }

    public String getRealname() {
        return native_getRealname(mNativeHandle);
    }

    public String getContent() {
        return native_getContent(mNativeHandle);
    }

    public String getCommentid() {
        return native_getCommentid(mNativeHandle);
    }

    public int getIconfarm() {
        return native_getIconfarm(mNativeHandle);
    }

    public long getDateadded() {
        return native_getDateadded(mNativeHandle);
    }

    public String getService() {
        return native_getService(mNativeHandle);
    }

    public String getGroupId() {
        return native_getGroupId(mNativeHandle);
    }

    public String getGroupName() {
        return native_getGroupName(mNativeHandle);
    }

    /**
     * Static so EventFinalizer, which has no event instance, can call it.
     */
    static native void native_destructor(long nativeHandle);
    private native String native_getType(long nativeHandle);
    private native String native_getUser(long nativeHandle);
    private native String native_getUsername(long nativeHandle);
    private native String native_getPerson(long nativeHandle);
    private native String native_getPersonname(long nativeHandle);
    private native int    native_getIconserver(long nativeHandle);
    private native String native_getRealname(long nativeHandle);
    private native String native_getContent(long nativeHandle);
    private native String native_getCommentid(long nativeHandle);
    private native int    native_getIconfarm(long nativeHandle);
    private native long   native_getDateadded(long nativeHandle);
    private native String native_getService(long nativeHandle);
    private native String native_getGroupId(long nativeHandle);
    private native String native_getGroupName(long nativeHandle);
}
