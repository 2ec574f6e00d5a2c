/*
 * Handles the "more" control of the group search preview. When the results outnumber the preview
 * columns, it opens the full group search result screen for the current keyword and the account's
 * user id.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.UnifiedSearchResultActivity;
import com.yahoo.mobile.client.android.flickr.cache.SearchType;

final class GroupSearchMoreClickListener implements View.OnClickListener {

    private UnifiedGroupSearchFragment fragment;

    GroupSearchMoreClickListener(final UnifiedGroupSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        if (fragment.getActivity() != null) {
            // Acts only when hidden results exist, since the preview shows at most columnCount
            // groups. For example, with columnCount 3, five results open the full list, while
            // three do nothing.
            if (fragment.groupResults != null && fragment.groupResults.size() > fragment.columnCount) {
                Activity activity = fragment.getActivity();
                // Skips launching while the activity is finishing. A null intent is also ignored.
                if (activity != null && !activity.isFinishing()) {
                    Intent search = UnifiedSearchResultActivity.createIntent(activity, fragment.account.getUserId(), fragment.keyword, SearchType.GROUP);
                    if (search != null) {
                        activity.startActivity(search);
                    }
                }
            }
        }
    }
}
