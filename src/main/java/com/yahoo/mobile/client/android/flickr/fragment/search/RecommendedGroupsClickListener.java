/*
 * Opens the group screen for a tapped entry in the recommended groups list, resolving the position
 * against the owning fragment's data source. It tags the launch with the search screen, and it
 * ignores taps while the fragment has no activity or the entry is missing.
 */
package com.yahoo.mobile.client.android.flickr.fragment.search;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.yahoo.mobile.client.android.flickr.activity.GroupActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

final class RecommendedGroupsClickListener implements AdapterView.OnItemClickListener
{
    private RecommendedGroupsFragment owner;

    RecommendedGroupsClickListener(RecommendedGroupsFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        final FlickrGroup group = (FlickrGroup) owner.dataSource.getEntry(position);
        final FragmentActivity activity = owner.getActivity();

        if (activity != null && group != null)
        {
            GroupActivity.start(activity, group.getId(), TelemetryScreen.SEARCH);
        }
    }
}
