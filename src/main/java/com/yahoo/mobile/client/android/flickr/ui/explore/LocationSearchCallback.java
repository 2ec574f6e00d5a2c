/*
 * Listener for the place search started from the nearby map. Both finish and cancel hide the
 * progress view on the activity's handler thread. On finish the result list is stored in
 * pendingTasks, and a missing or empty list shows a not-found toast. Otherwise the first place's
 * coordinates become the displayed position and its name is passed to returnResult.
 */
package com.yahoo.mobile.client.android.flickr.ui.explore;

import android.view.View;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.findLocation.SearchPlaceTask;
import com.yahoo.mobile.client.android.flickr.task.findLocation.SearchPlaceTask.SearchedPlace;

import java.util.List;

/** The best match of the searched place is picked and returned to the explore screen. */
class LocationSearchCallback implements APITaskListener {
    private final NearbyMapActivity activity;

    LocationSearchCallback(NearbyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.progressView.setVisibility(View.GONE);
                // A task of any other type counts as no result.
                List<SearchedPlace> results = task instanceof SearchPlaceTask
                        ? ((SearchPlaceTask) task).getSearchedPlaceList() : null;
                activity.pendingTasks = results;
                if (results == null || results.isEmpty()) {
                    Toast.makeText(activity, R.string.nearby_map_location_not_found, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The first entry is taken as the best match; the rest are only kept in
                // pendingTasks.
                SearchedPlace result = results.get(0);
                // The coordinates arrive as strings and must parse as decimals, or parseDouble
                // throws NumberFormatException.
                activity.displayLatitude = Double.parseDouble(result.mLatitude);
                activity.displayLongitude = Double.parseDouble(result.mLongitude);
                activity.returnResult(result.mName);
            }
        });
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
        // Cancel only hides the progress view; pendingTasks and the displayed position stay as
        // they were.
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.progressView.setVisibility(View.GONE);
            }
        });
    }
}
