/*
 * Receives the result of the group load started in GroupChildBaseFragment.onCreate and writes it
 * back into that fragment. A non-zero code means the load failed. Code 1 shows the private-group
 * message and finishes the activity. On success, with a group and an attached activity, it stores
 * the group in the fragment and calls onGroupLoaded so the subclass can bind it.
 */
package com.yahoo.mobile.client.android.flickr.fragment.group;

import android.widget.Toast;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

/**
 * Handles the result of loading the group info for a group child fragment.
 */
final class GroupInfoCallback implements ResultListener {

    private GroupChildBaseFragment fragment;

    GroupInfoCallback(final GroupChildBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(final Object result, final int ret) {
        FlickrGroup groupResult = (FlickrGroup) result;
        if (ret != 0) {
            new StringBuilder("load group info failed:").append(ret);
            if (ret == 1
                    && fragment.getActivity() != null) {
                UiUtils.showToast(fragment.getActivity(), R.string.private_group, Toast.LENGTH_SHORT);
                fragment.getActivity().finish();
                return;
            }
        } else if (groupResult != null && fragment.getActivity() != null) {
            // This is the only place a loaded group reaches the fragment. A result that arrives
            // after the activity is gone is dropped.
            fragment.group = groupResult;
            fragment.onGroupLoaded();
        }
    }
}
