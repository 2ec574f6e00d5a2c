package com.yahoo.mobile.client.android.share.flickr;

/**
 * Wrapper class around the internal native FlickrGallery model.
 */
public class FlickrGallery {

    private static final String TAG = "FlickrGalleryModel";

    private long mNativeHandle = 0;

    private final GalleryFinalizer mFinalizer;

    /**
     * Owns the native gallery handle; freeing it in finalize ties native lifetime to the wrapper.
     */
    static class GalleryFinalizer {
        private final long mNativeHandle;
        GalleryFinalizer(long handle) {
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
                // In finally so the native gallery is destroyed even when super.finalize throws.
                native_destructor(mNativeHandle);
            }
        }
    }

    /**
     * Pass in the native handle to the native gallery object
     * @param nativeHandle native handle
     */
    FlickrGallery(long nativeHandle) {
        mNativeHandle = nativeHandle;
        mFinalizer = new GalleryFinalizer(mNativeHandle);
    }

    /**
     * @return gallery id
     */
    public String getId() {
        return native_getId(mNativeHandle);
    }

    /**
     * @return gallery owner
     */
    public String getOwner() {
        return native_getOwner(mNativeHandle);
    }

    /**
     * @return gallery owner name
     */
    public String getUsername() {
        return native_getUsername(mNativeHandle);
    }

    /**
     * @return primary photo id
     */
    public String getPrimaryPhotoId() {
        return native_getPrimaryPhotoId(mNativeHandle);
    }

    /**
     * @return date this gallery was created
     */
    public String getDateCreate() {
        return native_getDateCreate(mNativeHandle);
    }

    /**
     * @return date this gallery was updated
     */
    public String getDateUpdate() {
        return native_getDateUpdate(mNativeHandle);
    }

    /**
     * @return gallery title
     */
    public String getTitle() {
        return native_getTitle(mNativeHandle);
    }

    /**
     * @return gallery description
     */
    public String getDescription() {
        return native_getDescription(mNativeHandle);
    }

    /**
     * @return primary photo server
     */
    public String getPrimaryPhotoServer() {
        // Server is returned as a String here, unlike the int used by the group and favorite
        // wrappers.
        return native_getPrimaryPhotoServer(mNativeHandle);
    }

    /**
     * @return primary photo secret
     */
    public String getPrimaryPhotoSecret() {
        return native_getPrimaryPhotoSecret(mNativeHandle);
    }

    /**
     * @return icon server
     */
    public String getIconServer() {
        // Also a String here, while FlickrGroup returns its icon server as an int.
        return native_getIconServer(mNativeHandle);
    }

    /**
     * @return count of photos in this gallery
     */
    public int getCountPhotos() {
        return native_getCountPhotos(mNativeHandle);
    }

    /**
     * @return count of videos in this gallery
     */
    public int getCountVideos() {
        return native_getCountVideos(mNativeHandle);
    }

    /**
     * @return count of views for this gallery
     */
    public int getCountViews() {
        return native_getCountViews(mNativeHandle);
    }

    /**
     * @return count of comments on this gallery
     */
    public int getCountComments() {
        return native_getCountComments(mNativeHandle);
    }

    /**
     * @return icon farm
     */
    public int getIconFarm() {
        return native_getIconFarm(mNativeHandle);
    }

    /**
     * @return primary photo farm
     */
    public int getPrimaryPhotoFarm() {
        return native_getPrimaryPhotoFarm(mNativeHandle);
    }

    /**
     * Destroys native reference
     * @param nativeHandle pointer to native object
     */
    static native void native_destructor(long nativeHandle);

    /**
     * Returns gallery id
     * @param nativeHandle pointer to native object
     */
    private native String native_getId(long nativeHandle);

    /**
     * Returns gallery owner id
     */
    private native String native_getOwner(long nativeHandle);

    /**
     * Returns gallery owner
     */
    private native String native_getUsername(long nativeHandle);

    /**
     * Returns primary photo id
     */
    private native String native_getPrimaryPhotoId(long nativeHandle);

    /**
     * Returns date this gallery was created
     */
    private native String native_getDateCreate(long nativeHandle);

    /**
     * Returns date this gallery was updated
     */
    private native String native_getDateUpdate(long nativeHandle);

    /**
     * Returns gallery title/name
     */
    private native String native_getTitle(long nativeHandle);

    /**
     * Returns gallery description
     */
    private native String native_getDescription(long nativeHandle);

    /**
     * Returns primary photo's server
     */
    private native String native_getPrimaryPhotoServer(long nativeHandle);

    /**
     * Returns primary photo's secret token
     */
    private native String native_getPrimaryPhotoSecret(long nativeHandle);

    /**
     * Returns server on which icon resides
     */
    private native String native_getIconServer(long nativeHandle);

    /**
     * Returns count of photos in this gallery
     */
    private native int native_getCountPhotos(long nativeHandle);

    /**
     * Returns count of videos in this gallery
     */
    private native int native_getCountVideos(long nativeHandle);

    /**
     * Returns count of views for this gallery
     */
    private native int native_getCountViews(long nativeHandle);

    /**
     * Returns count of comments on this gallery
     */
    private native int native_getCountComments(long nativeHandle);

    /**
     * Returns icon farm
     */
    private native int native_getIconFarm(long nativeHandle);

    /**
     * Returns primary photo farm
     */
    private native int native_getPrimaryPhotoFarm(long nativeHandle);

}
