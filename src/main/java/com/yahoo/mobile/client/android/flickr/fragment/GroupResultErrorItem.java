/*
 * A non-header result entry holding a group id, which the adapter resolves through the group
 * cache, and an error code, which it maps to a message.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

final class GroupResultErrorItem extends GroupResultItem {

    final int errorCode;

    final String groupId;

    public GroupResultErrorItem(final ShareToGroupResultFragment fragment, final String groupId, final int errorCode) {
        super(fragment);
        this.groupId = groupId;
        this.errorCode = errorCode;
    }

    @Override
    public final boolean isHeader() {
        return false;
    }
}
