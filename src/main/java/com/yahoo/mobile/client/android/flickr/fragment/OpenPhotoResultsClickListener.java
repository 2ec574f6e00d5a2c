/*
 * Opens the full photo search results for the fragment's keyword, but only when more photos were
 * found than the preview grid shows.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.UnifiedSearchResultActivity;
import com.yahoo.mobile.client.android.flickr.cache.SearchType;

final class OpenPhotoResultsClickListener implements View.OnClickListener {

    private UnifiedPhotoSearchFragment fragment;

    OpenPhotoResultsClickListener(UnifiedPhotoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // With photoColumnCount 6, six photo results return here and seven or more open the full
        // list, so the click only acts when some results are hidden.
        if (fragment.getActivity() == null || fragment.photoResults == null || fragment.photoResults.size() <= fragment.photoColumnCount) {
            return;
        }

        final Activity activity = fragment.getActivity();
        // The activity is read again and checked for finishing, so nothing is launched from a
        // closing screen.
        if (activity != null && !activity.isFinishing()) {
            final Intent unifiedSearchIntent = UnifiedSearchResultActivity
                .createIntent(activity, fragment.account.getUserId(), fragment.keyword, SearchType.PHOTO);
            // When createIntent returns null, nothing is started.
            if (unifiedSearchIntent != null) {
                activity.startActivity(unifiedSearchIntent);
            }
        }
    }
}
