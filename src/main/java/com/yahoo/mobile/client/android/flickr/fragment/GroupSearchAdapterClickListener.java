/*
 * Opens the group screen when a row in the fragment's own-groups list is tapped. It looks the
 * group up by position in that adapter and passes no telemetry screen.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.yahoo.mobile.client.android.flickr.activity.GroupActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

final class GroupSearchAdapterClickListener implements AdapterView.OnItemClickListener {

    private UnifiedGroupSearchFragment fragment;

    GroupSearchAdapterClickListener(final UnifiedGroupSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
        // Taps before the adapter exists, on empty positions, or after the fragment is detached
        // from its activity are ignored.
        if (fragment.myGroupAdapter != null) {
            FlickrGroup group = fragment.myGroupAdapter.getItem(position);
            if (group != null) {
                if (fragment.getActivity() != null) {
                    GroupActivity.start(fragment.getActivity(), group.getId(), null);
                }
            }
        }
    }
}
