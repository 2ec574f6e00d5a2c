/*
 * Wraps a native favorite record behind a long handle, with getters that pass the handle to
 * matching native methods. An instance built from a handle gets a FavoriteFinalizer that destroys
 * the native object after collection. The public no-argument constructor instead sets the handle
 * to 0 and attaches no finalizer.
 */
package com.yahoo.mobile.client.android.share.flickr;

/**
 * Wrapper class around the internal native FlickrFavorite
 */
public class FlickrFavorite {
    private long mNativeHandle = 0;
    
    private final FavoriteFinalizer mFinalizer;
    
    static class FavoriteFinalizer {
        private final long mNativeHandle;
        
        FavoriteFinalizer(long handle) {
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
                // Runs after super.finalize, even when that throws.
                native_destructor(mNativeHandle);
            }
        }
    }
    
    // Creates an empty favorite with no native object behind it
    public FlickrFavorite() {
        mNativeHandle = 0;
        // With no finalizer, native_destructor is never called for an instance made by this
        // constructor.
        mFinalizer = null;
    }
    
    /**
     * Only this constructor ties a native object's lifetime to the wrapper.
     */
    FlickrFavorite(long nativeHandle) {
        mNativeHandle = nativeHandle;
        mFinalizer = new FavoriteFinalizer(mNativeHandle);
    }

    public String getNsid() {
        return native_getNsid(mNativeHandle);
    }
    
    public String getUserName() {
        return native_getUserName(mNativeHandle);
    }
    
    public String getFavoriteDate() {
        return native_getFavoriteDate(mNativeHandle);
    }
    
    public int getIconFarm() {
        return native_getIconFarm(mNativeHandle);
    }

    public int getIconServer() {
        return native_getIconServer(mNativeHandle);
    }
    
    static native void native_destructor(long nativeHandle);
    private native String native_getNsid(long nativeHandle);
    private native String native_getUserName(long nativeHandle);
    private native String native_getFavoriteDate(long nativeHandle);
    private native int native_getIconFarm(long nativeHandle);
    private native int native_getIconServer(long nativeHandle);
}
