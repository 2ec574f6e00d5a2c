/*
 * Lets the user pick one or more groups for a photo, either to post it there or, in invite mode,
 * to invite it. newInstance packs the arguments, onCreate starts loading data for the primary
 * photo, and initAdapter builds the group stream and adapter and sets inviteMode. onItemClick
 * checks each tapped group against the cached photo before toggling it, and
 * onSelectionStateChanged switches between the list and an empty page. submitSelection hands the
 * selected and excluded ids to the callback.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.GroupPostingRules;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.AdapterMode;
import com.yahoo.mobile.client.android.flickr.adapter.GroupsPickerAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.cache.BatchListener;
import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.flickr.cache.request.RequestBuilder;
import com.yahoo.mobile.client.android.flickr.ui.EmptyPageView;
import com.yahoo.mobile.client.android.flickr.ui.EmptyPageType;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * Fragment for picking groups for a photo
 */

public class GroupsPickerFragment extends BasePickerDialogFragment<FlickrGroup, GroupsPickerAdapter> {
    /**
     * Built when the field is initialised, so it already exists when onCreate passes it to the
     * group loader.
     */
    private BatchListener<FlickrGroup> groupsListener = new GroupListSubscriber(GroupsPickerFragment.this);
    private EmptyPageView emptyStateView;
    private boolean inviteMode;

    /**
     * Multi-selection is always turned on for this picker, and inviteToGroup is read back in
     * initAdapter to choose invite mode.
     */
    public static GroupsPickerFragment newInstance(String primaryPhotoId, boolean inviteToGroup) {
        GroupsPickerFragment instance = new GroupsPickerFragment();

        Bundle args = new Bundle();
        args.putString("primay_photoId", primaryPhotoId);
        args.putBoolean("inviteToGroup", inviteToGroup);
        args.putBoolean("supportMultiSelection", true);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Request request = new RequestBuilder(primaryPhotoId)
                .setPage(1)
                .build();

        // Loads only the primary photo (page 1). onItemClick reads it back from the user cache
        // and ignores clicks until it is there.
        flickrSession.photoGroupLoader.getOrLoad(request, true, groupsListener);

        // we need to customize the submitSelection pattern for groups
        dismissOnDone = false;
    }

    /*
     * Adapter Setup
     */

    @Override
    protected final void initAdapter(Bundle savedInstanceState, String[] selectionIds) {
        Bundle args = getArguments();

        // The stream is the user's group list, backed by the user-groups cache and the group
        // cache.
        dataSource = AdapterFactory.getInstance().getStream(flickrSession.getUserId(),
                flickrSession.userGroupsCache, flickrSession.groupCache);
        dataSource.tryEdit(this);

        int adapterMode;
        // inviteMode is only set here, so onItemClick and setupAdapter see false until initAdapter
        // has run.
        inviteMode = args.getBoolean("inviteToGroup");
        if (inviteMode) {
            adapterMode = AdapterMode.DOUBLE;
        } else {
            adapterMode = AdapterMode.SINGLE;
        }

        adapter = new GroupsPickerAdapter(flickrSession, dataSource, primaryPhotoId, adapterMode, multiSelectionEnabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // The empty-page container stays visible from here on, and onSelectionStateChanged needs
        // emptyStateView to have been built here first.
        ViewGroup emptyStateContainer = (ViewGroup) root.findViewById(R.id.fragment_profile_empty_page);
        emptyStateContainer.setVisibility(View.VISIBLE);
        emptyStateView = new EmptyPageView(EmptyPageType.GROUPS, emptyStateContainer, null, true);

        return root;
    }

    @Override
    protected final void onSelectionStateChanged(boolean isEmpty) {
        if (isEmpty) {
            setListVisible(false);
            emptyStateView.show();
        } else {
            setListVisible(true);
            emptyStateView.hide();
        }
    }

    @Override
    protected final void onItemClick(View view, int position) {
        // A click does nothing until both the group and the primary photo are cached. The checks
        // run in order and the first failing one shows its toast: posting limit (posting mode
        // only), admin rights (invite mode only), the group's photo restrictions, then disabled
        // posting. For example, in invite mode an admin of a group with posting disabled gets the
        // disabled toast and no change.
        FlickrGroup fgi = adapter.getItem(position);
        FlickrPhoto photo = flickrSession.photoInfoCache.getCachedPhoto(primaryPhotoId);
        if (fgi != null && photo != null) {
            if (!inviteMode && GroupPostingRules.isLimitReached(fgi, 0)) {
                UiUtils.showToast(view.getContext(), getString(R.string.group_posting_limit_message),
                        Toast.LENGTH_SHORT);
            } else if (inviteMode && !fgi.isAdmin()) {
                UiUtils.showToast(view.getContext(), getString(R.string.group_invite_not_admin),
                        Toast.LENGTH_SHORT);
            } else if (!GroupPostingRules.accepts(fgi, photo)) {
                UiUtils.showToast(view.getContext(), getString(R.string.group_posting_restrictions_message),
                        Toast.LENGTH_SHORT);
            } else if (GroupPostingRules.isPostingDisabled(fgi)) {
                UiUtils.showToast(view.getContext(), getString(R.string.group_posting_disabled),
                        Toast.LENGTH_SHORT);
            } else {
                // Only a group that passes every check is toggled, by its id.
                adapter.toggleSelection(fgi.getId());
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        // The picker type's code serves as the layout id.
        return PickerType.GROUPS.getCode();
    }

    @Override
    public final void setupAdapter() {
        // The title depends on inviteMode, so initAdapter must have run first.
        headerView.setTitle(inviteMode ?
                R.string.photo_selection_invite_to_group :
                R.string.photo_selection_add_to_group);
        headerView.setActionText(R.string.next);
    }

    @Override
    protected final void submitSelection() {
        // Without a callback or an adapter nothing is submitted; otherwise both the selected and
        // the excluded group ids go to the callback.
        if (callback != null && adapter != null) {
            callback.onSelectionSubmitted(
                    PickerType.GROUPS,
                    adapter.getSelectedIds(),
                    adapter.getExcludedIds());
        }
    }
}
