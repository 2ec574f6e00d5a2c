/*
 * Wraps a tag that lives in native memory. Every getter and setter forwards mNativeHandle to a
 * native method, and no tag data is stored on the Java side. The package-private constructor takes
 * a handle and creates a TagFinalizer for it. When that finalizer object is collected, it calls
 * native_destructor with the handle, so the native tag is freed only after this wrapper becomes
 * unreachable.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrTag {
    // Frees the native counterpart once this object is garbage collected.
    private final TagFinalizer mFinalizer;
    // Handle of native counterpart to the Java object.
    private final long mNativeHandle;

    /**
     * The copy is produced entirely by native code from this tag's handle.
     */
    public FlickrTag copy() {
        return native_copy(mNativeHandle);
    }

    private native FlickrTag native_copy(long handle);

    public String getAuthor() {
        return native_getAuthor(mNativeHandle);
    }

    /**
     * Setters report the native layer's boolean result rather than throwing, so callers learn the
     * outcome only from the returned value.
     */
    public boolean setAuthor(String author) {
        return native_setAuthor(mNativeHandle, author);
    }

    private native boolean native_setAuthor(long handle, String author);

    public String getAuthorName() {
        return native_getAuthorName(mNativeHandle);
    }

    public boolean setAuthorName(String authorname) {
        return native_setAuthorName(mNativeHandle, authorname);
    }

    private native boolean native_setAuthorName(long handle, String authorname);

    public String getContent() {
        return native_getContent(mNativeHandle);
    }

    public boolean setContent(String content) {
        return native_setContent(mNativeHandle, content);
    }

    private native boolean native_setContent(long handle, String content);

    public String getId() {
        return native_getId(mNativeHandle);
    }

    public boolean setId(String id) {
        return native_setId(mNativeHandle, id);
    }

    private native boolean native_setId(long handle, String id);

    /**
     * The machine tag is an int on both sides of the native call, unlike the string fields.
     */
    public int getMachineTag() {
        return native_getMachineTag(mNativeHandle);
    }

    public boolean setMachineTag(int mt) {
        return native_setMachineTag(mNativeHandle, mt);
    }

    public String getRaw() {
        return native_getRaw(mNativeHandle);
    }

    public boolean setRaw(String raw) {
        return native_setRaw(mNativeHandle, raw);
    }

    private native boolean native_setRaw(long handle, String raw);

    /**
     * This object takes ownership of the handle: the TagFinalizer made here destroys it, so each
     * handle should back only one FlickrTag.
     */
    FlickrTag (long handle) {
        mNativeHandle = handle;
        mFinalizer = new TagFinalizer(handle);
    }

    private native String native_getAuthor(long handle);
    private native String native_getAuthorName(long handle);
    private native String native_getContent(long handle);
    private native String native_getId(long handle);
    private native int native_getMachineTag(long handle);
    private native boolean native_setMachineTag(long handle, int mt);
    private native String native_getRaw(long handle);
    static native void native_destructor(long handle);
    
    /*
     * Frees the associated native resource when it is garbage collected,
     * by calling native_destructor from finalize().
     */
    static class TagFinalizer {
        /**
         * Keeps only the raw handle, not the FlickrTag, so it does not keep the wrapper reachable.
         */
        private final long mNativeHandle;
        
        TagFinalizer(long handle) {
            mNativeHandle = handle;
        }
        
        @Override
        public void finalize() {
            // native_destructor sits in finally so that it runs even if super.finalize throws, and
            // any such Throwable is swallowed by the empty catch.
            try {
                super.finalize();
            }
            catch (Throwable t) {
                
            }
            finally {
                native_destructor(mNativeHandle);
            }
        }
    }
}
