/*
 * Exposes paging figures (total count, page count, current page and page size) read from a native
 * object through a long handle. A CursorFinalizer in mFinalizer calls native_destructor when the
 * wrapper is garbage-collected. The public no-argument constructor leaves the handle at 0 and
 * creates no finalizer, so no destructor runs for such an instance.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrCursor {
    private long mNativeHandle = 0;
    // releases the native object once this instance is garbage-collected
    private final CursorFinalizer mFinalizer;

    FlickrCursor(final long nativeHandle) {
        mNativeHandle = nativeHandle;
        // The finalizer takes the handle by value, so it can free the native object after this
        // wrapper is unreachable.
        mFinalizer = new CursorFinalizer(mNativeHandle);
    }

    public FlickrCursor() {
        mNativeHandle = 0;
        mFinalizer = null;
    }

    public int getTotal() {
        return native_getTotal(mNativeHandle);
    }

    public int getPageTotal() {
        return native_getPageTotal(mNativeHandle);
    }

    public int getCurrentPage() {
        return native_getCurrentPage(mNativeHandle);
    }

    public int getPerPage() {
        return native_getPerPage(mNativeHandle);
    }

    private native int native_getTotal(long nativeHandle);

    private native int native_getPerPage(long nativeHandle);

    private native int native_getCurrentPage(long nativeHandle);

    private native int native_getPageTotal(long nativeHandle);

    static native void native_destructor(long nativeHandle);

    /**
     * Held by a FlickrCursor as its mFinalizer member. When it is garbage-collected, its finalize method calls the
     * native destructor of the FlickrCursor.
     */
    static class CursorFinalizer {
        private final long mNativeHandle;

        CursorFinalizer(final long nativeHandle) {
            mNativeHandle = nativeHandle;
        }

        @Override
        public void finalize() {
            try {
                super.finalize();
            } catch (Throwable t) {
            } finally {
                // Being in finally, the destructor is called even if super.finalize throws.
                FlickrCursor.native_destructor(mNativeHandle);
            }
        }
    }
}
