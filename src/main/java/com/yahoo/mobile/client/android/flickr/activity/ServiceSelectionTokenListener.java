/*
 * Turns the result of setting a service token into the activity's result. Error code 0 finishes
 * with OK and the activity's user id; any other code finishes as cancelled with empty strings.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;

import com.yahoo.mobile.client.android.flickr.cache.FlagListener;

final class ServiceSelectionTokenListener implements FlagListener {
    private ServiceSelectionActivty activity;

    ServiceSelectionTokenListener(ServiceSelectionActivty serviceSelectionActivty) {
        activity = serviceSelectionActivty;
    }

    // FlagListener
    @Override
    public final void onFlagProgress(int error) {
        if (error == 0) {
            String tag = ServiceSelectionActivty.TAG;

            // The final flag is true only on this success path; the cancel path passes false.
            activity.finishWithResult(Activity.RESULT_OK, "", activity.userId, activity.serviceTypeId, true);

        } else {
            String tag = ServiceSelectionActivty.TAG;
            new StringBuilder("Failed setToken error:").append(error);

            activity.finishWithResult(Activity.RESULT_CANCELED, "", "", activity.serviceTypeId, false);
        }
    }
}
