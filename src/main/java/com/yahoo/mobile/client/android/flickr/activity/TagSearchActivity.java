/*
 * Reuses the parent's photo search and then replaces the header title with the raw tag. start
 * builds the search intent, points it at this class and adds the raw tag as an extra.
 * addSearchFragment reads that extra after the parent has set up the search.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.cache.SearchType;

/**
 * Photo search results for a tag, titled with the tag as it was written (for example "#cats").
 */
public class TagSearchActivity extends UnifiedSearchResultActivity {

    private static final String EXTRA_RAW_TAG = "EXTRA_RAW_TAG";

    /**
     * @param tagQuery the tag to search for, without a leading '#'
     * @param rawTag the tag as shown where it was tapped
     */
    public static void start(Context context, String tagQuery, String rawTag) {
        final Intent intent = createIntent(context, null, tagQuery, SearchType.PHOTO);
        // A blank tag has nothing to search for.
        if (intent == null) {
            return;
        }
        // Points the parent's intent at this subclass and keeps the search extras the parent
        // already set.
        intent.setClass(context, TagSearchActivity.class);
        intent.putExtra(EXTRA_RAW_TAG, rawTag);
        if (!(context instanceof Activity)) {
            // A context that is not an activity has no task to start into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void addSearchFragment() {
        super.addSearchFragment();
        final String rawTag = getIntent().getStringExtra(EXTRA_RAW_TAG);
        // Applied after the parent's setup so it takes the place of any title the parent set.
        if (rawTag != null && headerView != null) {
            headerView.setTitle(rawTag);
        }
    }
}
