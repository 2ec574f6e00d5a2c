package com.yahoo.mobile.client.android.share.flickr;

/**
 *
 * Checksum for a media item.
 *
 */
public class FlickrMediaChecksum
{
    /**
     * Native pointer; zero or stale values are passed straight to JNI unchecked.
     */
    private final long mNativeHandle;
    /**
     * Kept so the finalizer becomes unreachable together with this object and then releases the
     * native checksum.
     */
    private final FlickrMediaChecksum$MediaChecksumFinalizer mFinalizer;

    /**
     * Create a copy of this object
     * @return a new object with a copy of the data
     */
    public FlickrMediaChecksum copy()
    {
        return native_copy(mNativeHandle);
    }

    /**
     * Get the checksum hash
     * @return the hash
     */
    public String getChecksum()
    {
        return native_getChecksum(mNativeHandle);
    }

    /**
     * Set the checksum hash
     * @param checksum to set
     * @return true if set
     */
    public boolean setChecksum(String checksum)
    {
        return native_setChecksum(mNativeHandle, checksum);
    }

    /**
     * Get the promoted date
     * @return the date
     */
    public int getDatePromote()
    {
        // The date is an int as stored natively, with no conversion here.
        return native_getDatePromote(mNativeHandle);
    }

    /**
     * Set the promoted date
     * @param datePromote the date for the checksum
     * @return true if set, false otherwise
     */
    public boolean setDatePromote(int datePromote)
    {
        return native_setDatePromote(mNativeHandle, datePromote);
    }

    /**
     * Get the photo id
     * @return the id
     */
    public String getPhotoId()
    {
        return native_getPhotoId(mNativeHandle);
    }

    /**
     * Set the photo id
     * @param photoId the id
     * @return true if set, false otherwise
     */
    public boolean setPhotoId(String photoId)
    {
        return native_setPhotoId(mNativeHandle, photoId);
    }

    /* package */ FlickrMediaChecksum(long handle)
    {
        // Only package code creates instances, passing in a handle that this object then owns.
        mNativeHandle = handle;
        mFinalizer = new FlickrMediaChecksum$MediaChecksumFinalizer(handle);
    }

    private native FlickrMediaChecksum native_copy(long handle);
    private native String native_getChecksum(long handle);
    private native int native_getDatePromote(long handle);
    private native String native_getPhotoId(long handle);
    private native boolean native_setChecksum(long handle, String checksum);
    private native boolean native_setDatePromote(long handle, int datePromote);
    private native boolean native_setPhotoId(long handle, String photoId);

    /* package */ static native void native_destructor(long handle);
}
