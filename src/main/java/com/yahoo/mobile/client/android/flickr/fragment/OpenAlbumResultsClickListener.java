/*
 * Opens the full album search results for the fragment's keyword, and only when there are more
 * albums than the preview shows.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.UnifiedSearchResultActivity;
import com.yahoo.mobile.client.android.flickr.cache.SearchType;

final class OpenAlbumResultsClickListener implements View.OnClickListener {

    private UnifiedPhotoSearchFragment fragment;

    OpenAlbumResultsClickListener(UnifiedPhotoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The album count is compared against photoColumnCount, so albums and photos share one preview
        // cap.
        if (fragment.getActivity() == null || fragment.albumResults == null || fragment.albumResults.size() <= fragment.photoColumnCount) {
            // With photoColumnCount 6, six albums return here, while seven go on to open the full
            // list.
            return;
        }

        final Activity activity = fragment.getActivity();
        // The activity is read again and checked for finishing, so no screen is started from one
        // that is closing.
        if (activity != null && !activity.isFinishing()) {
            final Intent unifiedSearchIntent = UnifiedSearchResultActivity
                .createIntent(activity, fragment.account.getUserId(), fragment.keyword, SearchType.ALBUM);
            // When createIntent returns null, nothing is started.
            if (unifiedSearchIntent != null) {
                activity.startActivity(unifiedSearchIntent);
            }
        }
    }
}
