/*
 * Map key for PhotoRequestManager.pendingRequests; any id may be null, and both equals and
 * hashCode handle nulls field by field.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Keys a pending photo request by photo, group, user and hide flag, so equal arguments make equal
 * keys.
 */
final class PhotoRequestKey
{
    private final String photoId;
    private final String groupId;
    private final String userId;
    private final boolean isHide;

    public PhotoRequestKey(PhotoRequestManager photoRequestManager, String photoId, String groupId, String userId, boolean isHide)
    {
        this.photoId = photoId;
        this.groupId = groupId;
        this.userId = userId;
        this.isHide = isHide;
    }

    @Override
    public final boolean equals(Object o)
    {
        if (!(o instanceof PhotoRequestKey))
        {
            return false;
        }
        PhotoRequestKey other = (PhotoRequestKey) o;
        return isHide == other.isHide && equal(photoId, other.photoId) && equal(groupId, other.groupId)
                && equal(userId, other.userId);
    }

    private static boolean equal(String a, String b)
    {
        // Two nulls count as equal, so requests with the same missing ids still merge.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public final int hashCode()
    {
        // Example with all ids null and isHide true: 17, then 527, 16337, 506447, and finally
        // 31*506447 + 1 = 15699858.
        int hash = 17;
        hash = 31 * hash + (photoId == null ? 0 : photoId.hashCode());
        hash = 31 * hash + (groupId == null ? 0 : groupId.hashCode());
        hash = 31 * hash + (userId == null ? 0 : userId.hashCode());
        return 31 * hash + (isHide ? 1 : 0);
    }
}
