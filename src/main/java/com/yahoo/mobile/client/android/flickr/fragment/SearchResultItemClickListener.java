/*
 * Opens a tapped search result in the lightbox, using the fragment's photo results as the source.
 * Before launching, it records the tapped entry's id on the fragment.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.yahoo.mobile.client.android.flickr.activity.LightboxActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.cache.FlickrSearchRequest;

import org.json.JSONObject;

final class SearchResultItemClickListener implements AdapterView.OnItemClickListener {

    private UnifiedPhotoSearchFragment fragment;

    SearchResultItemClickListener(UnifiedPhotoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing happens without loaded results or an attached activity, or when the position is
        // negative.
        if (fragment.photoResults == null || fragment.getActivity() == null || position < 0) {
            return;
        }

        // Unlike the grid photo listener, this listener puts the account's user id into the search
        // parameters.
        JSONObject userParams = FlickrSearchRequest.buildUserParams(fragment.account.getUserId(), fragment.keyword);
        // The tapped entry's id is kept in pendingRefreshKey and is also the photo id handed to
        // the lightbox.
        fragment.pendingRefreshKey = fragment.photoResults.getEntry(position).getId();
        LightboxActivity.startWithSourceAndKeyword(fragment.getActivity(), null, fragment.photoResults,
                                                   position, fragment.pendingRefreshKey, 5, userParams.toString(), TelemetryScreen.SEARCH);
    }
}
