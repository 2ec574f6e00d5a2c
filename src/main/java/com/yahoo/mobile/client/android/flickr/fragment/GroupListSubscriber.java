/*
 * When a page of groups loads, gathers their ids, has the session's group manager compute the
 * selected set from the fragment's primary photo id and those ids, and pushes that set to the
 * picker adapter before redrawing it.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

import java.util.HashSet;

import com.yahoo.mobile.client.android.flickr.cache.BatchListener;

final class GroupListSubscriber implements BatchListener<FlickrGroup> {
    private GroupsPickerFragment fragment;

    GroupListSubscriber(GroupsPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageLoaded(int statusCode, FlickrCursor cursor, FlickrGroup[] source, int count) {
        HashSet<String> allGroupIds = new HashSet<String>(source.length);
        for (FlickrGroup group : source) {
            // Null groups add a null id; the set keeps one copy of each id, so duplicates
            // collapse.
            allGroupIds.add(group != null ? group.getId() : null);
        }

        HashSet<String> selectedGroupIds = fragment.flickrSession.groupManager.computeGroupIds(fragment.primaryPhotoId,
                allGroupIds);
        String[] ids = new String[selectedGroupIds.size()];
        selectedGroupIds.toArray(ids);
        fragment.adapter.setSelectedIds(ids);
        fragment.adapter.notifyDataSetChanged();
    }
}
