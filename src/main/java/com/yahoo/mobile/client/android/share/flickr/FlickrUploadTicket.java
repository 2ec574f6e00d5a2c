/*
 * Wraps a native upload-ticket record holding an invalid flag, a photo id, a status and a ticket
 * string. Each getter and setter forwards the stored handle to its native counterpart and returns
 * the native result; setters report a boolean. The status crosses the boundary as an int,
 * converted with UploadTicketStatus.fromInt on read and getInt on write. A finalizer object
 * created in the constructor lives as long as this wrapper and passes the handle to
 * native_destructor once collected.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrUploadTicket {
    // Member variables.
    private final long mNativeHandle;
    private final FlickrUploadTicket$UploadTicketFinalizer mFinalizer;

    // Instance methods.
    public FlickrUploadTicket copy() { return native_copy(mNativeHandle); }

    public boolean getInvalid() { return native_getInvalid(mNativeHandle); }
    public boolean setInvalid(boolean invalid) {
        return native_setInvalid(mNativeHandle, invalid);
    }

    public String getPhotoId() { return native_getPhotoId(mNativeHandle); }
    public boolean setPhotoId(String photoId) {
        return native_setPhotoId(mNativeHandle, photoId);
    }

    public Flickr.UploadTicketStatus getStatus() {
        int status = native_getStatus(mNativeHandle);
        return Flickr.UploadTicketStatus.fromInt(status);
    }
    public boolean setStatus(Flickr.UploadTicketStatus status) {
        // A null status throws NullPointerException here, before native code is reached.
        return native_setStatus(mNativeHandle, status.getInt());
    }

    public String getTicket() { return native_getTicket(mNativeHandle); }
    public boolean setTicket(String ticket) {
        return native_setTicket(mNativeHandle, ticket);
    }

    // Package methods.
    FlickrUploadTicket(long nativeHandle) {
        mNativeHandle = nativeHandle;
        mFinalizer = new FlickrUploadTicket$UploadTicketFinalizer(mNativeHandle);
    }

    // Native methods.
    private native FlickrUploadTicket native_copy(long nativeHandle);
    /**
     * Static so the finalizer can hand over a handle without a wrapper instance.
     */
    static native void native_destructor(long nativeHandle);

    private native boolean native_getInvalid(long nativeHandle);
    private native boolean native_setInvalid(long nativeHandle,
            boolean invalid);
    private native String native_getPhotoId(long nativeHandle);
    private native boolean native_setPhotoId(long nativeHandle, String photoId);
    private native int native_getStatus(long nativeHandle);
    private native boolean native_setStatus(long nativeHandle, int status);
    private native String native_getTicket(long nativeHandle);
    private native boolean native_setTicket(long nativeHandle, String ticket);
}
