/*
 * Wraps a native error object by its long handle and exposes its code, message and the ids it
 * refers to. The public constants are integer error codes. An ErrorInfoFinalizer held in
 * mFinalizer calls native_destructor with the handle once this wrapper is garbage-collected.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrErrorInfo {
    public static final int PHOTO_NOT_FOUND = 1;
    public static final int GROUP_NOT_FOUND = 2;
    public static final int PHOTO_ALREADY_IN_GROUP = 3;
    public static final int PHOTO_IN_MAXIMUM_GROUPS = 4;
    public static final int PHOTO_LIMIT_REACHED = 5;
    public static final int PHOTO_ADDED_TO_QUEUE = 6;
    public static final int PHOTO_ALREADY_ADDED_TO_QUEUE = 7;
    public static final int GROUP_RESTRICTION_VIOLATION = 8;
    public static final int GROUP_FULL = 10;

    private final long mNativeHandle;
    // releases the native object once this instance is garbage-collected
    private final ErrorInfoFinalizer mFinalizer;

    FlickrErrorInfo(final long nativeHandle) {
        mNativeHandle = nativeHandle;
        // The finalizer gets its own copy of the handle, so freeing the native object needs no
        // reference back to this wrapper.
        mFinalizer = new ErrorInfoFinalizer(mNativeHandle);
    }

    public int getCode() {
        return native_getCode(mNativeHandle);
    }

    public String getMessage() {
        return native_getMessage(mNativeHandle);
    }

    /**
     * Returns the string array built by the native side for this error.
     */
    public String[] getIds() {
        return native_errorInfoGetIds(mNativeHandle);
    }

    private native int native_getCode(final long nativeHandle);

    private native String native_getMessage(final long nativeHandle);

    private native String[] native_errorInfoGetIds(final long nativeHandle);

    static native void native_destructor(long nativeHandle);

    /**
     * Held by a FlickrErrorInfo as its mFinalizer member. When it is garbage-collected, its finalize method calls the
     * native destructor of the FlickrErrorInfo.
     */
    static class ErrorInfoFinalizer {
        /**
         * Kept so finalize can still pass the handle to the destructor after the owning wrapper is
         * gone.
         */
        private final long mNativeHandle;

        ErrorInfoFinalizer(final long nativeHandle) {
            mNativeHandle = nativeHandle;
        }

        @Override
        public void finalize() {
            try {
                // The finally block runs native_destructor even when super.finalize throws, and
                // the empty catch discards that throwable.
                super.finalize();
            } catch (Throwable t) {
            } finally {
                FlickrErrorInfo.native_destructor(mNativeHandle);
            }
        }
    }
}
