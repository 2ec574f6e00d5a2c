/*
 * Receives the groups of a photo together with a status code.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

interface GroupsCallback {
    void onGroupsLoaded(FlickrGroup[] groups, int status);
}
