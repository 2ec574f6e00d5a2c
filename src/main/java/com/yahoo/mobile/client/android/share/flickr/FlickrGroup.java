/*
 * Wraps a native group object behind a long handle. Every accessor passes the handle to a matching
 * native method and returns its result unchanged. The accessors cover text fields, icon numbers,
 * role flags, counts, content-type flags, the group's photos and a cover photo URL. groupMerge is
 * the one call that works on two groups. The native object stays alive until the GroupFinalizer
 * made in the constructor is collected and calls native_destructor.
 */
package com.yahoo.mobile.client.android.share.flickr;

/**
 * Wrapper class around the internal native FlickrGroup model.
 */
public class FlickrGroup {

    /**
     * Set only by the constructor. groupMerge also reads another group's copy of this field
     * directly, which private access allows within the class.
     */
    private long mNativeHandle = 0;

    /**
     * This field is the finalizer's only reference, so it is finalized together with the group,
     * and that frees the native object.
     */
    private final GroupFinalizer mFinalizer;

    /**
     * Static nested class: it keeps no link back to the group, only the handle it must free.
     */
    static class GroupFinalizer {
        private final long mNativeHandle;
        GroupFinalizer(long handle) {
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
                // In finally so the destructor still runs if super.finalize throws; the caught
                // Throwable is dropped.
                native_destructor(mNativeHandle);
            }
        }
    }

    /**
     * Package-private: a group is built from a native handle, and each group takes charge of
     * destroying that handle through its finalizer.
     */
    FlickrGroup(long nativeHandle) {
        mNativeHandle = nativeHandle;
        mFinalizer = new GroupFinalizer(mNativeHandle);
    }

    /**
     * Merge other group into this group.
     * @param other used as data source
     * @return merge result code from the native layer
     */
    public int groupMerge(FlickrGroup other) {
        // other.mNativeHandle is read before the native call, so a null argument throws
        // NullPointerException and the native layer is never reached. The receiver's handle goes
        // first, the source group's second, and the int result is passed back as is.
        return native_groupMerge(mNativeHandle, other.mNativeHandle);
    }

    /**
     * @return group ID.
     */
    public String getId() {
        return native_getId(mNativeHandle);
    }

    /**
     * @return group name.
     */
    public String getName() {
        return native_getName(mNativeHandle);
    }

    /**
     * @return group description.
     */
    public String getDescription() {
        return native_getDescription(mNativeHandle);
    }

    /**
     * @return group rules.
     */
    public String getRules() {
        return native_getRules(mNativeHandle);
    }

    /**
     * @return language preference for group.
     */
    public String getLanguage() {
        return native_getLanguage(mNativeHandle);
    }

    /**
     * @return member role of the group.
     */
    public String getMemberRole() {
        return native_getMemberRole(mNativeHandle);
    }

    /**
     * @return admin role of the group.
     */
    public String getAdminRole() {
        return native_getAdminRole(mNativeHandle);
    }

    /**
     * @return moderator role of the group.
     */
    public String getModeratorRole() {
        return native_getModeratorRole(mNativeHandle);
    }

    /**
     * @return throttle mode of the group.
     */
    public String getThrottleMode() {
        return native_getThrottleMode(mNativeHandle);
    }

    /**
     * @return farm number for group's logo
     */
    public int getIconFarm() {
        return native_getIconFarm(mNativeHandle);
    }

    /**
     * @return server number for group's logo
     */
    public int getIconServer() {
        return native_getIconServer(mNativeHandle);
    }

    /**
     * @return suffix of the largest icon
     */
    public String getIconLargestSuffix() {
        return native_getIconLargestSuffix(mNativeHandle);
    }

    /**
     * The role flags isAdmin, isMember and isModerator are each a separate native query, with no
     * caching on the Java side.
     */
    public boolean isAdmin() {
        return native_isAdmin(mNativeHandle);
    }

    public boolean isMember() {
        return native_isMember(mNativeHandle);
    }

    public boolean isModerator() {
        return native_isModerator(mNativeHandle);
    }

    /**
     * @return boolean indicating whether this is a 18+ group
     */
    public boolean isEighteen() {
        return native_isEighteen(mNativeHandle);
    }

    /**
     * The method name drops "Only", but it is backed by native_isInvitationOnly.
     */
    public boolean isInvitation() {
        return native_isInvitationOnly(mNativeHandle);
    }

    /**
     * @return boolean indicating whether this is a moderated group or not
     */
    public boolean isPoolModerated() {
        return native_isPoolModerated(mNativeHandle);
    }

    /**
     * These three counts map to native_getCountMembers, native_getCountPools and
     * native_getCountTopics, with the words of the Java names in swapped order.
     */
    public int getMembersCount() {
        return native_getCountMembers(mNativeHandle);
    }
    public int getPoolCount() {
        return native_getCountPools(mNativeHandle);
    }
    public int getTopicsCount() {
        return native_getCountTopics(mNativeHandle);
    }

    /**
     * @return privacy constant for Group
     */
    public int getPrivacy() {
        // Returned as the raw native int; this class defines no constants for its values.
        return native_getPrivacy(mNativeHandle);
    }

    /**
     * @return throttle count of the group
     */
    public int getThrottleCount() {
        return native_getThrottleCount(mNativeHandle);
    }

    /**
     * @return remaining throttle count of the group
     */
    public int getThrottleRemaining() {
        // Read independently of getThrottleCount; no arithmetic between the two happens here.
        return native_getThrottleRemaining(mNativeHandle);
    }

    /**
     * The eight content flags from here to isRestrictedOk each make their own native call.
     * isRestrictedOk maps to native_isRestrictionOk.
     */
    public boolean isPhotosOk() {
        return native_isPhotosOk(mNativeHandle);
    }

    public boolean isVideosOk() {
        return native_isVideosOk(mNativeHandle);
    }

    public boolean isImagesOk() {
        return native_isImagesOk(mNativeHandle);
    }

    public boolean isScreensOk() {
        return native_isScreensOk(mNativeHandle);
    }

    public boolean isArtsOk() {
        return native_isArtsOk(mNativeHandle);
    }

    public boolean isSafeOk() {
        return native_isSafeOk(mNativeHandle);
    }

    public boolean isModerateOk() {
        return native_isModerateOk(mNativeHandle);
    }

    public boolean isRestrictedOk() {
        return native_isRestrictionOk(mNativeHandle);
    }

    /**
     * A separate native query, not derived from the content flags above.
     */
    public boolean hasGeo() {
        return native_hasGeo(mNativeHandle);
    }

    /**
     * Returns whatever array the native layer builds. Each call goes to native code again, so
     * callers that need the photos repeatedly should keep the array.
     */
    public FlickrPhoto[] getPhotos(){
        return native_getPhotos(mNativeHandle);
    }

    /**
     * The URL is produced by native code; no Java-side assembly from the icon farm or server
     * happens here.
     */
    public String getCoverPhotoUrl() {
        return native_getCoverPhotoUrl(mNativeHandle);
    }

    public boolean isGroupBatchEnabled() {
        return native_isGroupBatchEnabled(mNativeHandle);
    }

    /**
     * Static so GroupFinalizer, which holds no group instance, can call it.
     */
    static native void native_destructor(long nativeHandle);

    private native int native_groupMerge(long nativeHandle, long otherNativeHandle);
    private native String native_getId(long nativeHandle);
    private native String native_getName(long nativeHandle);
    private native String native_getDescription(long nativeHandle);
    private native String native_getRules(long nativeHandle);
    private native String native_getLanguage(long nativeHandle);
    private native String native_getMemberRole(long nativeHandle);
    private native String native_getAdminRole(long nativeHandle);
    private native String native_getModeratorRole(long nativeHandle);
    private native String native_getThrottleMode(long nativeHandle);
    private native int native_getIconFarm(long nativeHandle);
    private native int native_getIconServer(long nativeHandle);
    private native String native_getIconLargestSuffix(long nativeHandle);
    private native int native_getCountMembers(long nativeHandle);
    private native int native_getCountPools(long nativeHandle);
    private native int native_getCountTopics(long nativeHandle);
    private native int native_getPrivacy(long nativeHandle);
    private native int native_getThrottleCount(long nativeHandle);
    private native int native_getThrottleRemaining(long nativeHandle);

    private native boolean native_isAdmin(long nativeHandle);
    private native boolean native_isMember(long nativeHandle);
    private native boolean native_isModerator(long nativeHandle);
    private native boolean native_isEighteen(long nativeHandle);
    private native boolean native_isInvitationOnly(long nativeHandle);
    private native boolean native_isPoolModerated(long nativeHandle);

    private native boolean native_isPhotosOk(long nativeHandle);
    private native boolean native_isVideosOk(long nativeHandle);
    private native boolean native_isImagesOk(long nativeHandle);
    private native boolean native_isScreensOk(long nativeHandle);
    private native boolean native_isArtsOk(long nativeHandle);
    private native boolean native_isSafeOk(long nativeHandle);
    private native boolean native_isModerateOk(long nativeHandle);
    private native boolean native_isRestrictionOk(long nativeHandle);
    private native boolean native_hasGeo(long nativeHandle);

    /**
     * Native code hands back Java FlickrPhoto objects directly rather than raw handles.
     */
    private native FlickrPhoto[] native_getPhotos(long nativeHandle);

    private native String native_getCoverPhotoUrl(long nativeHandle);

    private native boolean native_isGroupBatchEnabled(long nativeHandle);
}
