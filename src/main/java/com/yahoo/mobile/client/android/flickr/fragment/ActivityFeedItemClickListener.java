/*
 * Opens the lightbox for a photo tapped inside an activity feed card, finding the activity by its
 * position in the feed controller. When the activity has exactly one photo, that photo is first
 * checked against the safe search filter, and a blocked photo shows a dialog instead.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.SafeSearchFilter;
import com.yahoo.mobile.client.android.flickr.activity.LightboxActivity;
import com.yahoo.mobile.client.android.flickr.adapter.feed.PhotoPositionListener;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.ui.FavesDialogs;
import com.yahoo.mobile.client.android.share.flickr.FlickrActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;


final class ActivityFeedItemClickListener implements PhotoPositionListener {

    private ActivityFeedFragment fragment;

    ActivityFeedItemClickListener(ActivityFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPositionChanged(int activityPosition, String clickedPhotoId, int position) {
        // Without an attached activity there is no context to start the lightbox or show a dialog,
        // so the tap is dropped.
        if (fragment.getActivity() == null) {
            return;
        }

        FlickrActivity activity = fragment.feedController.getEntry(activityPosition);
        if (activity != null) {
            String[] photoIds = activity.getPhotoIdList();
            // The filter check reads clickedPhotoId from the photo info cache, while the photo
            // that actually opens is photoIds[position].
            if (photoIds != null && photoIds.length == 1) {
                FlickrPhoto photo = fragment.dataHub.photoInfoCache.get(clickedPhotoId);
                if (!SafeSearchFilter.isViewable(photo, fragment.getActivity())) {
                    FavesDialogs.showInappropriateDialog(fragment.getActivity(), photo.isVideo());
                    return;
                }
            }

            // With three ids, position 3 returns here and position 2 opens photoIds[2].
            if (photoIds == null || photoIds.length <= position) {
                return;
            }
            LightboxActivity.startWithPhotoId(fragment.getActivity(), fragment.feedController, fragment.userNsid, photoIds[position], TelemetryScreen.MAIN_FEED);
        }
    }
}
