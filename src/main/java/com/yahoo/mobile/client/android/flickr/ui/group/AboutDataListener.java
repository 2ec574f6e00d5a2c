/*
 * Whenever the group data source reports a change, passes its group data and group detail together
 * to the About view's bindData, which rebinds both each time.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

/** The group's details arrived: the About page shows them. */
class AboutDataListener implements GroupDataListener {
    private final GroupAboutView view;

    AboutDataListener(GroupAboutView view) {
        this.view = view;
    }

    @Override
    public void onGroupDataChanged(GroupDataSource source) {
        view.bindData(source.getGroupData(), source.getGroupDetail());
    }
}
