/*
 * Opens a group when a search result row is tapped. It tags the launch with the search telemetry
 * screen.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.yahoo.mobile.client.android.flickr.activity.GroupActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

final class GroupSearchItemClickListener implements AdapterView.OnItemClickListener {

    private UnifiedGroupSearchFragment fragment;

    GroupSearchItemClickListener(final UnifiedGroupSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
        // Reads from dataSource, not the adapter, so positions must match that list.
        FlickrGroup group = (FlickrGroup) fragment.dataSource.getEntry(position);
        // The activity is read once into a local, so the null check and the launch use the same
        // instance.
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            // A position with no entry, where the cast result is null, is ignored.
            if (group != null) {
                GroupActivity.start(activity, group.getId(), TelemetryScreen.SEARCH);
            }
        }
    }

}
