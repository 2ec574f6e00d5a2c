/*
 * Fragment under the floating action bar that lists the user's groups, sorted by pool update date,
 * in a GroupWithPhotostreamDataListView. getHeaderView builds a new view on each call for the user
 * NSID the application reports. onActivityCreated gives the view's list to the layout, and
 * onResume forwards to the view.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import android.os.Bundle;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.api.GroupsPoolType;
import com.yahoo.mobile.client.android.flickr.task.api.GroupsSource;
import com.yahoo.mobile.client.android.flickr.ui.FloatingActionbarFragment;
import com.yahoo.mobile.client.android.flickr.ui.GroupWithPhotostreamDataListView;

public class YouGroupsFragment extends FloatingActionbarFragment {
    private GroupWithPhotostreamDataListView groupsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getTitleRes() {
        return R.string.groups;
    }

    @Override
    protected View getHeaderView() {
        groupsView = new GroupWithPhotostreamDataListView(getActivity());
        groupsView.setSortOrder(GroupsPoolType.DATE_POOL_UPDATED, GroupsSource.YOUR_GROUPS);
        groupsView.setShowAll(true);
        FlickrApplication app = FlickrApplication.getInstance();
        // The groups shown belong to whatever account's NSID the application reports at the moment
        // the view is created.
        groupsView.init(app.getUserNsid(), false);
        return groupsView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // groupsView is assigned only in getHeaderView, so this relies on that method having run
        // first.
        layout.setListView(groupsView.getListView());
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            // Exceptions thrown while destroying the fragment are ignored.
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, so the fragment has resumed before the view's onResume runs.
        groupsView.onResume();
    }
}
