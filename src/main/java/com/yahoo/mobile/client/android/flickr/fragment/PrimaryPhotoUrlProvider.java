/*
 * Builds the cover URL from the primary photo of the album fragment's photo set at the requested
 * size. When the set has no primary photo, it logs an EmptyAlbumPrimary event with the album id
 * and returns null.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.HashMap;
import java.util.Map;

/*
 * Provides primary photo URL to load the cover.
 */
final class PrimaryPhotoUrlProvider implements UrlProvider {
    PrimaryPhotoUrlProvider(final AlbumFragment fragment) {
        albumFragment = fragment;
    }

    @Override
    public final String getUrl(final int size) {
        // photoSet must already be set on the fragment, or this dereference fails.
        FlickrPhoto primary = albumFragment.photoSet.getPrimary();
        if (primary != null) {
            return primary.getUrl(size);
        } else {
            Map<String, String> eventParameters = new HashMap<String, String>(1);
            eventParameters.put("album_id", albumFragment.albumId);
            AnalyticsTracker.logRawEvent("EmptyAlbumPrimary", eventParameters);
            return null;
        }
    }

    private AlbumFragment albumFragment;
}
