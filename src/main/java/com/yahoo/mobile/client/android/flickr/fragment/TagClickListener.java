/*
 * Starts a tag search when a tag in activity feed text is tapped, ignoring blank tags and taps
 * while the fragment is detached.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.activity.TagSearchActivity;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TextClickListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

final class TagClickListener implements TextClickListener {

    private ActivityFeedFragment fragment;

    TagClickListener(ActivityFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTextClicked(String tag) {
        if (fragment.getActivity() == null || TextUtil.isBlank(tag)) {
            return;
        }
        // The first character is dropped to form the query, and the whole tag is passed as well; a
        // one-character tag gives an empty query.
        final String tagQuery = tag.substring(1);
        TagSearchActivity.start(fragment.getActivity(), tagQuery, tag);
    }
}
