/*
 * Wraps a native object through a long handle, and each getter passes that handle to a matching
 * native method. The wrapper's lifetime drives the native object's: a separate finalizer object,
 * held only in mFinalizer, calls the static native_destructor with the same handle once the
 * wrapper is garbage-collected.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrActivity {
    private long mNativeHandle = 0;
    // releases the native object once this instance is garbage-collected
    private final ActivityFinalizer mFinalizer;

    FlickrActivity(final long nativeHandle) {
        mNativeHandle = nativeHandle;
        // The finalizer copies the handle, so one wrapper per native handle is expected; each
        // finalizer destroys its handle once.
        mFinalizer = new ActivityFinalizer(mNativeHandle);
    }

    public String getOwnerId() {
        return native_getOwnerId(mNativeHandle);
    }

    public String[] getPhotoIdList() {
        return native_getPhotoIdList(mNativeHandle);
    }

    public int getRecentPhotoCount() {
        return native_getRecentPhotoCount(mNativeHandle);
    }

    public String getBatchId() {
        return native_getBatchId(mNativeHandle);
    }

    public String getBatchType() {
        return native_getBatchType(mNativeHandle);
    }

    public int getTime() {
        return native_getTime(mNativeHandle);
    }

    /**
     * Returns the raw native integer, while isRecommended below turns it into true for any value
     * above 0.
     */
    public int getIsRecommended() {
        return native_isRecommended(mNativeHandle);
    }

    public int getIsCuratedRec() {
        return native_isCuratedRec(mNativeHandle);
    }

    /**
     * Any positive native value counts as true; 0 and negative values give false.
     */
    public boolean isRecommended() {
        return native_isRecommended(mNativeHandle) > 0;
    }

    public boolean isCuratedRec() {
        return native_isCuratedRec(mNativeHandle) > 0;
    }

    private native String native_getOwnerId(long nativeHandle);

    private native String[] native_getPhotoIdList(long nativeHandle);

    private native int native_getRecentPhotoCount(long nativeHandle);

    private native String native_getBatchId(long nativeHandle);

    private native String native_getBatchType(long nativeHandle);

    private native int native_getTime(long nativeHandle);

    private native int native_isCuratedRec(long nativeHandle);

    private native int native_isRecommended(long nativeHandle);

    static native void native_destructor(long nativeHandle);

    @SuppressWarnings("unused")
    private static final String LOG_TAG = "FlickrActivity";

    /**
     * Held by a FlickrActivity as its mFinalizer member. When it is garbage-collected, its finalize method calls
     * the native destructor of the FlickrActivity.
     */
    static class ActivityFinalizer {
        /**
         * Kept in its own field so that finalize can reach the handle after the owning wrapper is
         * gone.
         */
        private final long mNativeHandle;

        ActivityFinalizer(final long nativeHandle) {
            mNativeHandle = nativeHandle;
        }

        @Override
        public void finalize() {
            try {
                // The finally block makes sure the destructor runs even when super.finalize
                // throws, and the empty catch keeps that throwable from escaping finalize.
                super.finalize();
            } catch (Throwable t) {
            } finally {
                FlickrActivity.native_destructor(mNativeHandle);
            }
        }
    }
}
