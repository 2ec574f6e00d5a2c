package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.yahoo.mobile.client.android.flickr.activity.ProfileActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * Listens for click events on items and launches {@link ProfileActivity}.
 */
final class PersonItemClickListener implements AdapterView.OnItemClickListener {
    /** Owner fragment. */
    private PeopleListFragment fragment;

    /**
     * Creates a new listener with the given fragment.
     *
     * @param fragment Owner fragment.
     */
    PersonItemClickListener(PeopleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(
            AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the fragment's people list directly, so the list must match the
        // adapter's order. A null entry is skipped.
        final FlickrPerson person = this.fragment.people.getEntry(position);
        if (person != null) {
            // The fragment's list kind is passed along with the person's NSID to the profile
            // screen.
            ProfileActivity.start(this.fragment.getActivity(), person.getNsid(),
                    this.fragment.listKind);
        }
    }
}
