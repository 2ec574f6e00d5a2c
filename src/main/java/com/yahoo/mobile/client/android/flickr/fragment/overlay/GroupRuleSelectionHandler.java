/*
 * Receives a loaded group from a result callback and binds it into the group rule overlay.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

/**
 * Result callback that hands a loaded group to the fragment.
 */
final class GroupRuleSelectionHandler implements ResultListener {

    private GroupRuleOverlayFragment fragment;

    GroupRuleSelectionHandler(final GroupRuleOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(final Object result, final int sourceType) {
        FlickrGroup group = (FlickrGroup) result;
        // A null result passes through the cast and is dropped here, so bindGroup never sees null;
        // sourceType is not checked.
        if (group != null) {
            fragment.bindGroup(group);
        }
    }

}
