package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Keeps none of its arguments and uses identity equality, so no two keys are equal.
 */
final class PhotoRequestKey
{

    public PhotoRequestKey(PhotoRequestManager photoRequestManager, String photoId, String groupId, String userId, boolean isHide)
    {
    }
}
