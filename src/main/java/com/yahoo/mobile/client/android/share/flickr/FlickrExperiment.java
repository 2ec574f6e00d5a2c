package com.yahoo.mobile.client.android.share.flickr;

/**
 * Flickr user experiment details.
 * Wrapper class around the internal native FlickrExperiment.
 */
public class FlickrExperiment {

    private final long mNativeHandle;

    private final ExperimentFinalizer mFinalizer;

    /**
     * Frees the native experiment when it becomes unreachable, which happens only together with
     * its owning wrapper.
     */
    static class ExperimentFinalizer {
        private final long mNativeHandle;

        ExperimentFinalizer(long handle) {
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
                // In finally so a throwing superclass finalize cannot skip the native free.
                native_destructor(mNativeHandle);
            }
        }
    }

    /**
     * Returns a copy of this object
     */
    public FlickrExperiment copy() {
        // The native layer builds the returned wrapper, which holds its own handle and finalizer,
        // independent of this one.
        return native_copy(mNativeHandle);
    }

    /**
     * Sets the "ads" value
     * @param value desired "ads" value
     */
    public boolean setShowAds(final int value) {
        // Returns the native layer's success flag; the value is not checked on the Java side.
        return native_setShowAds(mNativeHandle, value);
    }

    /**
     * Returns the "ads" value assigned by the experiment.
     */
    public int getShowAds() { return native_getShowAds(mNativeHandle); }

    /**
     * Package-private: only native or package code creates experiments from a live handle.
     */
    FlickrExperiment(long nativeHandle) {
        mNativeHandle = nativeHandle;
        mFinalizer = new ExperimentFinalizer(mNativeHandle);
    }

    private native FlickrExperiment native_copy(long mNativeHandle);
    static native void native_destructor(long nativeHandle);
    private native int native_getShowAds(long mNativeHandle);
    private native boolean native_setShowAds(long mNativeHandle, int value);
}
