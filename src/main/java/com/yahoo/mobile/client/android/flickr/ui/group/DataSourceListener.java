/*
 * Connects a GroupDataSource to the profile header, so each load of group details redraws the
 * header with setHeaderInfo(false).
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

/** The group's details arrived: the header shows join or leave. */
class DataSourceListener implements GroupDataListener {
    private final GroupProfileHeaderView view;

    DataSourceListener(GroupProfileHeaderView view) {
        this.view = view;
    }

    @Override
    public void onGroupDataChanged(GroupDataSource source) {
        view.setHeaderInfo(false);
    }
}
