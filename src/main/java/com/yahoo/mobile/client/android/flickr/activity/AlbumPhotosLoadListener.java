/*
 * Handles the outcome of a group load for the album photos activity. Nothing happens once the
 * activity is finishing. Otherwise the loading dots stop, and the activity either closes or shows
 * an album fragment built from the result string.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.GroupResultListener;
import com.yahoo.mobile.client.android.flickr.fragment.AlbumFragment;

/**
 * Result listener that shows the album fragment once the load succeeds.
 */
class AlbumPhotosLoadListener implements GroupResultListener
{
    /** Containing activity. */
    private AlbumPhotosActivity activity;

    /**
     * Constructor.
     * @param newActivity containing activity.
     */
    AlbumPhotosLoadListener(final AlbumPhotosActivity newActivity)
    {
        activity = newActivity;
    }

    @Override
    public final void onResult(final String result, final int category)
    {
        if(!activity.isFinishing())
        {
            activity.dotsView.stopLoading();
            // Only category 0 with a non-null result gets past here; any other category, or a
            // missing result, ends the activity.
            if(category != 0 || result == null)
            {
                activity.finish();
                return;
            }
            activity.showFragment(AlbumFragment.newFaves(result, true, activity.isPushNotificationIntent()));
        }
    }
}
