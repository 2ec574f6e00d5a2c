/*
 * Starts the venue search screen for a result and passes the view's point as latitude and
 * longitude extras.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload.venue;

import android.content.Intent;
import android.view.View;

/**
 * A tap on the search field opens the venue search around the current point.
 */
final class SearchEditTextClickListener implements View.OnClickListener {
    private final AddVenueView view;

    SearchEditTextClickListener(AddVenueView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Until a point is known, the tap does nothing.
        if (view.location == null) {
            return;
        }
        Intent intent = new Intent(view.getContext(), AddVenueSearchListActivity.class);
        intent.putExtra(AddVenueView.INTENT_PARAM_LATITUDE, view.location.getLatitude());
        intent.putExtra(AddVenueView.INTENT_PARAM_LONGITUDE, view.location.getLongitude());
        // The result comes back to the hosting activity under SEARCH_ACTIVITY_RESULT.
        view.getActivity().startActivityForResult(intent, AddVenueView.SEARCH_ACTIVITY_RESULT);
    }
}
