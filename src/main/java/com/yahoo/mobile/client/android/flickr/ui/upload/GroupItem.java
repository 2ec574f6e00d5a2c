/*
 * Wraps one group's data item without changing it. It has no equals of its own, so list lookups
 * compare GroupItem objects by identity.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;

/**
 * One of the user's groups in the group picker of an upload.
 */
final class GroupItem {
    private final DataItem.GroupCommonDataItem groupInfo;

    GroupItem(DataItem.GroupCommonDataItem groupInfo) {
        this.groupInfo = groupInfo;
    }

    DataItem.GroupCommonDataItem getGroupInfo() {
        return groupInfo;
    }
}
