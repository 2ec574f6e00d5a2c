/*
 * Starts FindFriendsActivity using the strip view's context rather than the clicked view's. The
 * view passed to onClick is ignored, so the same listener works on any button.
 */
package com.yahoo.mobile.client.android.flickr.ui.findfriends;

import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.FindFriendsActivity;

/**
 * The search-friends button of the user's empty suggestion strip opens the app's find friends
 * screen.
 */
final class DataViewCallbacks implements View.OnClickListener {
    private final ContactsRecommendationDataListView view;

    DataViewCallbacks(ContactsRecommendationDataListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.getContext().startActivity(new Intent(view.getContext(), FindFriendsActivity.class));
    }
}
