/*
 * Sets up the people picker dialog. initAdapter fills the excluded set and builds the contact
 * stream adapter, and onCreateView puts a search field above the base list. The search listener
 * calls reloadPeople, which stores a normalized query. onItemClick ignores excluded people and
 * people that don't match the query, toggles the rest, and submits at once when only one person
 * may be picked.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.ContactRowFactory;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.HashSet;

/**
 * Picks people to tag in a photo from the people the user follows, with a search field that
 * narrows the list by name. People already tagged are left out.
 */
public class PeoplePickerFragment extends BasePickerDialogFragment<FlickrPerson, ContactRowFactory> {

    /**
     * Bundle key of the ids to leave out; it is read once, in initAdapter.
     */
    private static final String ARG_EXCLUDE = "exclude_ids";

    /**
     * Ids that can't be toggled; duplicates in the argument array collapse here.
     */
    private final HashSet<String> excluded = new HashSet<>();
    /**
     * Trimmed, lower-cased search text, or null before any search; matches treats null and empty
     * alike.
     */
    private String query;

    public static PeoplePickerFragment newInstance(boolean multiSelection, String[] exclude) {
        PeoplePickerFragment fragment = new PeoplePickerFragment();
        Bundle args = new Bundle();
        args.putBoolean("supportMultiSelection", multiSelection);
        args.putStringArray(ARG_EXCLUDE, exclude);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final void initAdapter(Bundle savedInstanceState, String[] selectedIds) {
        // Missing arguments or a missing exclude array leave the set empty, so every person can be
        // picked.
        String[] exclude = getArguments() == null ? null : getArguments().getStringArray(ARG_EXCLUDE);
        if (exclude != null) {
            for (String id : exclude) {
                excluded.add(id);
            }
        }
        String userId = flickrSession.getUserId();
        // The stream is the signed-in user's contacts, loaded through the session's public
        // contacts loader and person info cache.
        dataSource = AdapterFactory.getInstance().getStream(userId,
                flickrSession.publicContactsLoader, flickrSession.personInfoCache);
        adapter = new ContactRowFactory(dataSource);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View list = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        SearchView searchView = new SearchView(inflater.getContext());
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new PeoplePickerQueryListener(this));
        root.addView(searchView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the list take all the space below the search field.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    protected final void setupAdapter() {
        headerView.setTitle(R.string.photoinfo_people_tag_photo);
        headerView.setActionText(R.string.button_text_done);
    }

    /**
     * Narrows the list to the people whose name contains the query; an empty query shows all.
     */
    final void reloadPeople(String query) {
        // Example: " Ann " becomes "ann"; blank input becomes empty and so matches everyone.
        this.query = query == null ? null : query.trim().toLowerCase();
        adapter.notifyDataSetChanged();
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    @Override
    protected final void onItemClick(View view, int position) {
        FlickrPerson person = adapter.getItem(position);
        // A null row, an excluded id or a name that fails the current query makes the tap do
        // nothing.
        if (person == null || excluded.contains(person.getNsid()) || !matches(person)) {
            return;
        }
        adapter.toggleSelection(person.getNsid());
        adapter.notifyDataSetChanged();
        // In single selection the first toggle ends the dialog.
        if (!multiSelectionEnabled) {
            submitSelection();
        }
    }

    private boolean matches(FlickrPerson person) {
        if (query == null || query.isEmpty()) {
            return true;
        }
        String real = person.getRealName();
        String user = person.getUserName();
        // Matches on either the real name or the user name, case-insensitively, and a null name
        // never matches; for example, the query "ann" matches the real name "Joanna".
        return (real != null && real.toLowerCase().contains(query))
                || (user != null && user.toLowerCase().contains(query));
    }

    @Override
    protected final int getLayoutId() {
        // Returns the people picker code, 3.
        return PickerType.PEOPLE.getCode();
    }
}
