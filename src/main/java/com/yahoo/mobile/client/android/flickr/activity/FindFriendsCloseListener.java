package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.ui.FinishCallback;

/**
 * Closes the find friends screen when the finish callback fires.
 */
final class FindFriendsCloseListener implements FinishCallback {
    private FindFriendsActivity activity;

    FindFriendsCloseListener(FindFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        this.activity.finish();
    }
}
