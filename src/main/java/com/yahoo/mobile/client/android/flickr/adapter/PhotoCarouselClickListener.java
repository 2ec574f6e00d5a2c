/*
 * Opens the lightbox for a tapped carousel photo, choosing the source id, the integer code passed
 * to startWithSource and the analytics event by the adapter's intent type. The showcase type
 * passes the showcase id, while the photos-of and most-popular types pass the user's nsid. Any
 * other intent type makes the click do nothing.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.LightboxActivity;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;

final class PhotoCarouselClickListener implements View.OnClickListener {

    private PhotoCarouselAdapter adapter;
    private int position;
    private String photoId;

    PhotoCarouselClickListener(PhotoCarouselAdapter adapter, int position, String photoId) {
        this.adapter = adapter;
        this.position = position;
        this.photoId = photoId;
    }

    @Override
    public void onClick(View v) {
        // intentType must not be null, as a switch on a null String throws NullPointerException.
        switch (adapter.intentType) {
            case "intent_type_showcase":
                LightboxActivity.startWithSource(adapter.activity, adapter.showcaseId, adapter.photoSource,
                        position, photoId, 19,
                        AnalyticsTracker.profileShowcasePhoto(adapter.isOwnProfile));
                break;
            case "intent_type_photos_of":
                LightboxActivity.startWithSource(adapter.activity, adapter.userNsid, adapter.photoSource,
                        position, photoId, 21,
                        AnalyticsTracker.profilePhotosOfPhoto(adapter.isOwnProfile));
                break;
            case "intent_type_most_popular":
                LightboxActivity.startWithSource(adapter.activity, adapter.userNsid, adapter.photoSource,
                        position, photoId, 20,
                        AnalyticsTracker.profileMostPopularPhoto(adapter.isOwnProfile));
                break;
        }
    }
}
