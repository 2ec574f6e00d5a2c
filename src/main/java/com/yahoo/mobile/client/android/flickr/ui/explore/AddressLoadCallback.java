package com.yahoo.mobile.client.android.flickr.ui.explore;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.location.AddressLookupTask;

/** The address of the searched place is shown in the explore action bar. */
class AddressLoadCallback implements APITaskListener {
    private final NewNearbyResultView view;

    AddressLoadCallback(NewNearbyResultView view) {
        this.view = view;
    }

    @Override
    public void onAllFinish(BaseTask task) {
        if (task != view.addressTask || !(task instanceof AddressLookupTask)) {
            return;
        }
        final String address = ((AddressLookupTask) task).getAddress();
        if (address != null) {
            view.handler.post(new Runnable() {
                @Override
                public void run() {
                    view.exploreView.setNearbyLocationText(address);
                }
            });
        }
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
    }
}
