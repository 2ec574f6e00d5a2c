package com.yahoo.mobile.client.android.flickr.ui.member;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

/** The invitation ended: null when it went out, otherwise the status the service gave. */
class InviteContactCallback implements APITaskListener {
    private final FlickrProfileFragment fragment;

    InviteContactCallback(FlickrProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAllFinish(BaseTask task) {
        if (fragment.getActivity() == null) {
            return;
        }
        boolean ok = task.getResult() != null && task.getResult().isSuccessful();
        fragment.showInviteResult(ok ? null : task.getFlickrInternalErrorString());
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
    }
}
