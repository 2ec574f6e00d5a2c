/*
 * Opens a tapped photo from the search preview in the lightbox. It passes the fragment's data
 * source and the tap position, along with search parameters built from the keyword.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.activity.LightboxActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.cache.FlickrSearchRequest;
import com.yahoo.mobile.client.android.flickr.ui.PhotoClickListener;
import com.yahoo.mobile.client.android.flickr.ui.photo.BasePhotoSource;

import org.json.JSONObject;

final class SearchPhotoClickListener implements PhotoClickListener {

    private UnifiedPhotoSearchFragment fragment;

    SearchPhotoClickListener(UnifiedPhotoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPhotoClick(BasePhotoSource photo, int position) {
        // Negative positions and taps while the fragment is detached are ignored.
        if (fragment.getActivity() == null || position < 0) {
            return;
        }

        // The user id argument is null here, unlike the list item listener, which passes the
        // account's user id; the parameters travel to the lightbox as a JSON string.
        JSONObject userParams = FlickrSearchRequest.buildUserParams(null, fragment.keyword);
        LightboxActivity.startWithSourceAndKeyword(fragment.getActivity(), null, fragment.dataSource,
                position, photo.getPhotoId(), 5, userParams.toString(), TelemetryScreen.SEARCH);
    }
}
