/*
 * Receives a group lookup's id, null when no group returned, plus result code.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public interface GroupResultListener
{
    public void onResult(String groupId, int resultCode);
}
