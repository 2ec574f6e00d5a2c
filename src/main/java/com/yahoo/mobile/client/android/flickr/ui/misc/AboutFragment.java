/*
 * Shows the About screen: it inflates the about layout, titles its action bar and fills a list
 * with one row per entry in legalTitleIds. It hands the host activity to the action listener and
 * to the list adapter, and it sends row clicks to an item click listener that holds this fragment.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrActionBar;

public class AboutFragment extends Fragment {
    /**
     * Positions line up with legalTitleIds: entries 1 to 3 pair the TOS, privacy policy and mobile
     * policy titles with their URL strings. Entry 0 holds 0 and is not a string resource. The
     * titles at positions 4 and 5 (credits and version) have no entry here.
     */
    static final int[] legalUrlIds = new int[] {
        0, // Placeholder.
        R.string.about_tos_url, // About TOS.
        R.string.about_privacy_policy_url, // About Privacy Policy.
        R.string.about_mobile_policy_url, // Mobile policy.
    };

    /**
     * Row order in the list follows this array. Row i shows legalTitleIds[i], so reordering it
     * also shifts the positions that line up with legalUrlIds.
     */
    static final int[] legalTitleIds = new int[] {
        // Community guidelines.
        R.string.about_guidlines,
        // About TOS.
        R.string.about_tos,
        // About Privacy Policy.
        R.string.about_privacy_policy,
        // Mobile policy.
        R.string.about_mobile_policy,
        // Credits.
        R.string.about_credits,
        // Version
        R.string.about_version,
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.about, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the host to be FlickrHomeActivity2; any other host activity throws
        // ClassCastException here.
        FlickrHomeActivity2 activity = (FlickrHomeActivity2) getActivity();
        // getView() returns the view built in onCreateView, which runs before onActivityCreated,
        // so the lookups below find views in R.layout.about.
        View fragmentView = getView();

        // set up action bar
        FlickrActionBar actionBar = (FlickrActionBar) fragmentView.findViewById(R.id.flickr_action_bar);
        actionBar.setTitle(R.string.about_title);
        actionBar.setOnActionListener(new AboutActionListener(this, actionBar, activity));

        // Set up the legal listview and the list adapter.
        ListView legalListView = (ListView) fragmentView.findViewById(android.R.id.list);
        // Every title resource is resolved to a String up front because the adapter takes a String
        // array, one element per row.
        String[] legalTitles = new String[legalTitleIds.length];
        for (int i = 0; i < legalTitleIds.length; i++) {
            legalTitles[i] = getResources().getString(legalTitleIds[i]);
        }
        legalListView.setAdapter(new AboutListAdapter(this, activity, R.layout.about_list_item, legalTitles, activity));
        legalListView.setOnItemClickListener(new AboutItemClickListener(this));
    }
}
