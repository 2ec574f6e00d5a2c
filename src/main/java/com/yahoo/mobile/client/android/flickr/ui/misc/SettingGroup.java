/*
 * Value holder for one notification settings page: the string resource id of its title and its
 * rows as a fixed array.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

/** A page of the notification settings: its title and rows. */
class SettingGroup {
    final int titleId;
    final SettingItem[] items;

    SettingGroup(int titleId, SettingItem[] items) {
        this.titleId = titleId;
        this.items = items;
    }
}
