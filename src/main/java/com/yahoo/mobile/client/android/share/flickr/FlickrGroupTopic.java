/*
 * Wraps a native group discussion topic behind a long handle, with getters that pass the handle to
 * native methods. getContent and getSubject also strip leading tabs from every line of the native
 * text. isSticky and isLocked turn the native int flags into booleans by testing for a value above
 * zero. A GroupTopicFinalizer frees the native object after the topic is collected.
 */
package com.yahoo.mobile.client.android.share.flickr;

import java.util.regex.Pattern;

/**
 * Wrapper class around the internal native FlickrGroupTopic
 */
public class FlickrGroupTopic {

    private static final String LOG_TAG = "FlickrGroupTopic";
    private long mNativeHandle = 0;
    private final GroupTopicFinalizer mFinalizer;

    /**
     * Non-static inner class, so besides the handle each instance also holds a reference to the
     * topic that created it.
     */
    class GroupTopicFinalizer
    {
        private final long mNativeHandle;

        GroupTopicFinalizer(long handle)
        {
            super();
            mNativeHandle = handle;
        }

        public void finalize()
        {
            try
            {
                super.finalize();
                return;
            }
            catch (Throwable throwable)
            {
                return;
            } finally {
                // The returns in try and catch do not skip this block, so the destructor runs on
                // both paths.
                native_destructor(mNativeHandle);
            }
        }
    }

    FlickrGroupTopic(long nativeHandle)
    {
        mNativeHandle = nativeHandle;
        // The finalizer copies the handle, so the native object is freed through that copy.
        mFinalizer = new GroupTopicFinalizer(mNativeHandle);
    }

    public String getId()
    {
        return native_getId(mNativeHandle);
    }

    public String getGroupId()
    {
        return native_getGroupId(mNativeHandle);
    }

    public String getContent()
    {
        String s = native_getContent(mNativeHandle);
        // With MULTILINE, leading tabs are stripped from every line, not just the
        // first. For example "\tA\n\t\tB" becomes "A\nB".
        Pattern pattern = Pattern.compile("^\t+", Pattern.MULTILINE);
        // A null from native_getContent would make matcher throw NullPointerException.
        return pattern.matcher(s).replaceAll("");
    }

    public String getSubject()
    {
        String s = native_getSubject(mNativeHandle);
        // Same per-line tab stripping as getContent, and the pattern is compiled again on each
        // call.
        Pattern pattern = Pattern.compile("^\t+", Pattern.MULTILINE);
        return pattern.matcher(s).replaceAll("");
    }

    public int getCountReplies()
    {
        return native_getCountreplies(mNativeHandle);
    }

    public int getIsSticky()
    {
        return native_issticky(mNativeHandle);
    }

    public boolean isSticky()
    {
        // For example, a native value of 1 gives true, while 0 or any negative value gives false.
        return getIsSticky() > 0;
    }

    public int getIsLocked()
    {
        return native_islocked(mNativeHandle);
    }

    public boolean isLocked()
    {
        // Same rule as isSticky: only a value above zero means locked.
        return getIsLocked() > 0;
    }

    public long getDateCreated()
    {
        return native_getDatecreate(mNativeHandle);
    }

    public long getDateLastPost()
    {
        return native_getDatelastpost(mNativeHandle);
    }

    public FlickrPerson getAuthor()
    {
        // The native layer returns a FlickrPerson object directly, not a handle.
        return native_getAuthor(mNativeHandle);
    }

    static native void native_destructor(long nativeHandle);
    private native String native_getId(long nativeHandle);
    private native String native_getGroupId(long nativeHandle);
    private native String native_getContent(long nativeHandle);
    private native String native_getSubject(long nativeHandle);
    private native int native_getCountreplies(long nativeHandle);
    private native int native_issticky(long nativeHandle);
    private native int native_islocked(long nativeHandle);
    private native long native_getDatecreate(long nativeHandle);
    private native long native_getDatelastpost(long nativeHandle);
    private native FlickrPerson native_getAuthor(long nativeHandle);

}
