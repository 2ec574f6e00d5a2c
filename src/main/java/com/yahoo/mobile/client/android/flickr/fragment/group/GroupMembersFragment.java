/*
 * Lists a group's members in a list view backed by a paged member stream from AdapterFactory,
 * built from the group members loader and the person info cache. The stream and its
 * PeopleFilterAdapter are created once and outlive view recreation, and each new view gets the
 * adapter and listeners attached again. The fragment registers as the stream's editor callback in
 * onViewCreated and onResume and reverts in onPause. onProgress redraws the list as data arrives,
 * and onRefresh closes the stream and redraws.
 */
package com.yahoo.mobile.client.android.flickr.fragment.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.PeopleFilterAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.fragment.GroupMainFragment;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;
import com.yahoo.mobile.client.android.flickr.ui.OverScrollableListView;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * fragment for group members.
 */
public class GroupMembersFragment extends GroupChildBaseFragment {
    /**
     * Paged member stream, created once in onViewCreated and kept for the fragment's life.
     */
    DiskCacheBackend<FlickrPerson> memberList;

    private OverScrollableListView listView;
    //Adapter used to show people in the listview
    private PeopleFilterAdapter adapter;

    //Header for the fragment
    private FlickrHeaderView headerView;

    public static GroupMembersFragment newInstance(final String groupId) {
        Bundle args = new Bundle();
        args.putString(GroupMainFragment.EXTRA_GROUP_ID, groupId);
        GroupMembersFragment fragment = new GroupMembersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_group_members, container, false);
        headerView = (FlickrHeaderView) rootView.findViewById(R.id.fragment_group_members_header);
        // toolbarHeight comes from the base fragment and sets both the header height and the
        // list's side padding.
        headerView.setToolbarHeight(toolbarHeight);
        headerView.setOnHeaderClickListener(new MembersCloseListener(this));
        listView = (OverScrollableListView) rootView.findViewById(R.id.fragment_group_members);
        // Uses toolbarHeight as the left and right padding and keeps the layout's own top and
        // bottom padding.
        listView.setPadding(toolbarHeight, listView.getPaddingTop(),
                toolbarHeight, listView.getPaddingBottom());

        // Hands the loading dots view from this layout to the base class.
        setDotsView((FlickrDotsView) rootView.findViewById(R.id.fragment_group_loading_dots));
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter check keeps one stream and one adapter across view recreation, so a
        // returning view reuses the data it already has.
        if (adapter == null) {
            //create adapter

            memberList = AdapterFactory.getInstance()
                    .getStream(groupId,
                            dataStore.groupMembersLoader, dataStore.personInfoCache);

            // Registers this fragment as the stream's EditorCallback so it receives onCommit and
            // onProgress.
            memberList.tryEdit(this);

            adapter = new PeopleFilterAdapter(dataStore, memberList, TelemetryScreen.GROUP_MEMBERS);
        }
        // A recreated view gets the kept adapter and its listeners again.
        listView.setAdapter(adapter);
        // The adapter also serves as the list's scroll listener.
        listView.setOnScrollListener(adapter);
        listView.setOnItemClickListener(new MemberItemClickListener(this));
        listView.setRecyclerListener(new MemberRecycleListener(this));
    }

    @Override
    public final void onProgress(final DiskCacheBackend backend, final boolean hasList,
            final int mode, final int index, final int size) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean isAtTop() {
        // True only when the first visible row is item 0 and its top edge is not above the list.
        // It is false when there is no view or there are no rows.
        return listView != null
                && listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0) != null
                && listView.getChildAt(0).getTop() >= 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (memberList != null) {
            // Registers again after onPause reverted. On the first resume this repeats the
            // registration made in onViewCreated.
            memberList.tryEdit(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (memberList != null) {
            memberList.tryRevert(this);
        }
    }

    @Override
    public final void onRefresh() {
        if (memberList != null) {
            // Closes the stream and then redraws the list from whatever the adapter now reports.
            memberList.close();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void scrollToTop() {
        if (listView != null) {
            // The smooth scroll is followed by setSelection, which places row 0 right away.
            listView.smoothScrollToPosition(0);
            listView.setSelection(0);
        }
    }

}
