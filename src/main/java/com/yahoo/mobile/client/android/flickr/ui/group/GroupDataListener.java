/*
 * GroupDataSource calls this after each load of the details that it accepts.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

/** Told when a GroupDataSource has (re)loaded its group's details. */
public interface GroupDataListener {
    void onGroupDataChanged(GroupDataSource source);
}
