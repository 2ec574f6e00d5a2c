/*
 * Stores a loaded group on EditPhotosFragment and applies that group's rules to the fragment.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

final class GroupSelectListener implements ResultListener {
    private EditPhotosFragment fragment;

    GroupSelectListener(EditPhotosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Object userData, int errorCode) {
        FlickrGroup group = (FlickrGroup) userData;
        // Results that arrive after the fragment has lost its activity or been detached are
        // dropped, so no UI is touched then.
        if (this.fragment.getActivity() != null && !this.fragment.isDetached()) {
            this.fragment.group = group;
            EditPhotosFragment.callApplyGroupRules(this.fragment, this.fragment.group);
        }
    }
}
