/*
 * Row model for the share settings list; title and icon are fixed once built.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import com.yahoo.mobile.client.android.flickr.task.api.SharingTask;

/** One share service row: its name, icon and the linked account, if any. */
class ShareItem {
    final String title;
    final int iconId;
    /**
     * Not final: the linked account can be swapped or cleared after the row exists, and null means
     * not connected.
     */
    SharingTask.ShareServiceAccount account;

    ShareItem(String title, int iconId, SharingTask.ShareServiceAccount account) {
        this.title = title;
        this.iconId = iconId;
        this.account = account;
    }
}
