/*
 * Holds a native handle to a composite result and exposes its people, photos, activities and
 * groups as arrays of wrapper objects built natively. As with the other wrappers, an
 * ActivityCompositeFinalizer held in mFinalizer calls native_destructor with the handle when this
 * object is garbage-collected.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrActivityComposite {
    private long mNativeHandle = 0;
    // releases the native object once this instance is garbage-collected
    private final ActivityCompositeFinalizer mFinalizer;

    FlickrActivityComposite(final long nativeHandle) {
        mNativeHandle = nativeHandle;
        // The finalizer gets its own copy of the handle, so it can call the destructor without a
        // reference back to this wrapper.
        mFinalizer = new ActivityCompositeFinalizer(mNativeHandle);
    }

    public FlickrPerson[] getPersonList() {
        return native_getPersonList(mNativeHandle);
    }

    public FlickrPhoto[] getPhotoList() {
        return native_getPhotoList(mNativeHandle);
    }

    public FlickrActivity[] getActivityList() {
        return native_getActivityList(mNativeHandle);
    }

    public FlickrGroup[] getGroupList() {
        return native_getGroupList(mNativeHandle);
    }

    private native FlickrPerson[] native_getPersonList(long nativeHandle);

    private native FlickrPhoto[] native_getPhotoList(long nativeHandle);

    private native FlickrActivity[] native_getActivityList(long nativeHandle);

    private native FlickrGroup[] native_getGroupList(long nativeHandle);

    static native void native_destructor(long nativeHandle);

    /**
     * Held by a FlickrActivityComposite as its mFinalizer member. When it is garbage-collected, its finalize method
     * calls the native destructor of the FlickrActivityComposite.
     */
    static class ActivityCompositeFinalizer {
        private final long mNativeHandle;

        ActivityCompositeFinalizer(final long nativeHandle) {
            mNativeHandle = nativeHandle;
        }

        @Override
        public void finalize() {
            try {
                // The destructor call sits in finally so that it runs even when super.finalize
                // throws; the throwable itself is dropped.
                super.finalize();
            } catch (Throwable t) {
            } finally {
                FlickrActivityComposite.native_destructor(mNativeHandle);
            }
        }
    }
}
