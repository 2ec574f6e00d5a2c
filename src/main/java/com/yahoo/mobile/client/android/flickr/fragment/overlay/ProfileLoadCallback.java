/*
 * Fills the profile about fragment once profile data arrives. It sets the bio items and refreshes
 * the parent as not hidden. If the profile names a showcase set, it also builds a photo stream for
 * that set and hands the stream, set id and title to the adapter.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.adapter.paging.request.BaseRequest;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the loading of profile data.
 */
final class ProfileLoadCallback implements ResultListener {

    private ProfileAboutFragment fragment;

    ProfileLoadCallback(final ProfileAboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(final Object results, final int status) {
        FlickrProfile profile = (FlickrProfile) results;
        if (status == 0 && profile != null) {
            fragment.adapter.setBioTexts(fragment.buildBioItems(profile));
            // The argument is the hidden flag that ProfileListener values carry into
            // refreshParent, so a loaded profile is marked as not hidden.
            fragment.refreshParent(false);

            // Load photos from this person's showcase.
            String id = profile.getShowcaseSetId();
            // An empty or null showcase id, or a detached fragment, skips the photo stream; the
            // bio items are still shown.
            if (!TextUtils.isEmpty(id) && fragment.getActivity() != null) {
                final Map<String, Object> params = new HashMap<>();
                params.put("hiddenSets", true);
                final BaseRequest request = new BaseRequest(id, params);
                FlickrDataHub dataHub = FlickrConfig.getLoaderForUser(fragment.getActivity());
                // With no data hub for the current user, the showcase is left unset.
                if (dataHub != null) {
                    fragment.photoFeed = AdapterFactory.getInstance().getStreamById(request,
                            dataHub.photoListLoader,
                            dataHub.photoInfoCache);

                    // The feed is handed the adapter through tryEdit before the adapter is given
                    // the feed as its showcase photos.
                    fragment.photoFeed.tryEdit(fragment.adapter);
                    fragment.adapter.setUserNsid(id);
                    fragment.adapter.setShowcaseTitle(profile.getShowcaseTitle());
                    fragment.adapter.setShowcasePhotos(fragment.photoFeed);
                }
            }
        }
    }

}
