/*
 * Gives read-only access to a native notification through a long handle. It offers a type string
 * plus the related person, photo, photo set, group, group topic and events, each returned by a
 * native method. A NotificationFinalizer made with the same handle calls native_destructor when it
 * is finalized.
 */
package com.yahoo.mobile.client.android.share.flickr;

/**
 *
 * A notification object
 *
 */
public class FlickrNotification
{
    /**
     * Assigned only in the constructor; nothing else in this class changes it.
     */
    private long mNativeHandle = 0;

    private final FlickrNotification$NotificationFinalizer mFinalizer;

    /* package */
    FlickrNotification(long handle)
    {
        mNativeHandle = handle;
        // The finalizer frees this handle, so the same handle must not back two notifications.
        mFinalizer = new FlickrNotification$NotificationFinalizer(handle);
    }

    public String getType()
    {
        return native_getType(mNativeHandle);
    }

    public FlickrPerson getPerson()
    {
        return native_getPerson(mNativeHandle);
    }

    public FlickrPhoto getPhoto()
    {
        return native_getPhoto(mNativeHandle);
    }

    public FlickrPhotoSet getPhotoSet()
    {
        return native_getPhotoset(mNativeHandle);
    }

    public FlickrGroup getGroup()
    {
        return native_getGroup(mNativeHandle);
    }

    public FlickrGroupTopic getGroupTopic()
    {
        return native_getGroupTopic(mNativeHandle);
    }

    public FlickrEvent[] getEvents()
    {
        return native_getEvents(mNativeHandle);
    }

    private native String native_getType(long handle);
    private native FlickrPerson native_getPerson(long handle);
    private native FlickrPhoto native_getPhoto(long handle);
    private native FlickrPhotoSet native_getPhotoset(long handle);
    private native FlickrGroup native_getGroup(long handle);
    private native FlickrGroupTopic native_getGroupTopic(long handle);
    private native FlickrEvent[] native_getEvents(long handle);

    /* package */ static native void native_destructor(long handle);
}
