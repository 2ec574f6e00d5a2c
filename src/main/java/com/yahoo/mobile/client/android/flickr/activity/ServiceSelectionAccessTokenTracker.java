/*
 * Reacts to changes in the Facebook access token during service selection. A new token that holds
 * publish_actions is handed to the activity's connection watcher; any other change finishes the
 * activity as cancelled.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;

import com.facebook.AccessToken;

import java.util.Set;

final class ServiceSelectionAccessTokenTracker extends com.facebook.AccessTokenTracker {
    private ServiceSelectionActivty activity;

    ServiceSelectionAccessTokenTracker(ServiceSelectionActivty activity2) {
        activity = activity2;
    }

    @Override
    protected final void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        if (currentAccessToken != null) {
            Set<String> permissions = currentAccessToken.getPermissions();
            if (permissions != null && permissions.size() > 0 && permissions.contains("publish_actions")) {
                ServiceSelectionActivty.watchConnection(activity, currentAccessToken.getToken());
                return;
            }
        }
        // Reached for a null token, a null or empty permission set, or one without
        // publish_actions. It passes empty strings for the token and the name.
        activity.finishWithResult(Activity.RESULT_CANCELED, "", "", activity.serviceTypeId, false);
    }
}
