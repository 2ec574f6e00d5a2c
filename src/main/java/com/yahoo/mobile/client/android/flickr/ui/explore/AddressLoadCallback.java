/*
 * Listener for the location-lookup task of a nearby result view. When the task the view still
 * holds finishes successfully, it builds "district, city" from the returned GeoInfo. It posts that
 * text to the explore view's location label on the view's handler. Empty parts are left out, and
 * an empty result changes nothing.
 */
package com.yahoo.mobile.client.android.flickr.ui.explore;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.findLocation.FindLocationTask;

/** The address of the searched place is shown in the explore action bar. */
class AddressLoadCallback implements APITaskListener {
    private final NewNearbyResultView view;

    AddressLoadCallback(NewNearbyResultView view) {
        this.view = view;
    }

    @Override
    public void onAllFinish(BaseTask task) {
        // Results from a task that a newer addressTask has replaced are dropped, and so are
        // failures.
        if (task != view.addressTask || !(task instanceof FindLocationTask)
                || task.getResult() == null || !task.getResult().isSuccessful()) {
            return;
        }
        FindLocationTask.GeoInfo info = ((FindLocationTask) task).getGeoInfo();
        // district and city, as the photo detail screens show a place
        String location = "";
        if (info != null) {
            if (info.mDistrict.length() > 0) {
                location += info.mDistrict + ", ";
            }
            if (info.mCity.length() > 0) {
                location += info.mCity + ", ";
            }
        }
        // Cuts off the trailing ", ": district A and city B build "A, B, " and end as "A, B"; a
        // city B alone gives "B".
        final String address = location.length() > 0 ? location.substring(0, location.length() - 2) : null;
        if (address != null) {
            // The text is set on the handler's thread, not in the task's callback.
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
