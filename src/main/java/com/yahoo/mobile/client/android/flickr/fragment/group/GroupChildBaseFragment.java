/*
 * Shared base for the group screen's child fragments. It reads the group id from the arguments and
 * looks the group up in the user's data hub cache. On a miss it starts a load, and
 * GroupInfoCallback writes the loaded group back and calls onGroupLoaded. Subclasses use groupId,
 * group and dataStore once onCreate has run, and the loading indicator follows onCommit.
 */
package com.yahoo.mobile.client.android.flickr.fragment.group;

import android.os.Bundle;

import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;
import com.yahoo.mobile.client.android.flickr.fragment.FlickrBaseFragment;
import com.yahoo.mobile.client.android.flickr.fragment.GroupMainFragment;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

/**
 * Base fragment class for fragments that are displayed within the group screen
 */
public abstract class GroupChildBaseFragment extends FlickrBaseFragment implements EditorCallback, Scrollable {
    static final String TAG = "GroupChildBaseFragment";
    protected String groupId;
    protected FlickrGroup group;
    protected FlickrDataHub dataStore;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, groupId stays null and is still used for the cache lookup below.
        Bundle bundle = getArguments();
        if (bundle != null) {
            groupId = bundle.getString(GroupMainFragment.EXTRA_GROUP_ID);
        }
        dataStore = FlickrConfig.getLoaderForUser(getActivity());

        group = dataStore.groupCache.getCached(groupId);

        // A load starts only on a cache miss, so on a hit onGroupLoaded is never called.
        // Subclasses therefore also bind the group when they set up their views.
        if (group == null) {
            dataStore.groupCache.getOrLoad(groupId, true, new GroupInfoCallback(GroupChildBaseFragment.this));
        }
    }

    /**
     * Overridden by the child classes to do something with the input group.
     */
    protected void onGroupLoaded() {

    }

    @Override
    public void onCommit(final DiskCacheBackend backend, final boolean isWaiting) {
        // Shows the loading indicator while the cache is waiting for data.
        setLoadingVisible(isWaiting);
    }

    @Override
    public void onProgress(final DiskCacheBackend backend, final boolean hasList, final int mode,
            final int index, final int size) {

    }

    public void onRefresh() {

    }

}
