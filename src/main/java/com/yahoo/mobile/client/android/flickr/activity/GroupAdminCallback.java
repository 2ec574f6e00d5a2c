package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

final class GroupAdminCallback implements ResultListener {
    final GroupCommentsActivity activity;

    GroupAdminCallback(GroupCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result, int errorCode) {
        // The result is cast and used only when the fetch returned one. Only admins get the menu
        // and the delete option.
        if (result != null && ((FlickrGroup) result).isAdmin()) {
            this.activity.headerView.setMenuVisible(true);
            this.activity.headerView.setPopupCallback(new GroupOptionsPopupListener(this));
        }
    }
}
