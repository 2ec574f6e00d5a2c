/*
 * Opens the profile of the member tapped in the members list. It looks the person up by row
 * position in the fragment's member list and tags the launch with the group-members telemetry
 * screen.
 */
package com.yahoo.mobile.client.android.flickr.fragment.group;

import android.view.View;
import android.widget.AdapterView;

import com.yahoo.mobile.client.android.flickr.activity.ProfileActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class MemberItemClickListener
        implements AdapterView.OnItemClickListener {

    private GroupMembersFragment fragment;

    MemberItemClickListener(GroupMembersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        FlickrPerson person = fragment.memberList.getEntry(position);
        // Rows with no entry at that position are ignored, so no screen starts.
        if (person != null) {
            ProfileActivity.start(fragment.getActivity(), person.getNsid(), TelemetryScreen.GROUP_MEMBERS);
        }
    }
}
