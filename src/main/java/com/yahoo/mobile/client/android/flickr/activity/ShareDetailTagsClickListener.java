/*
 * Click handler that opens the tag editor for the share detail activity, using the tag list
 * reference given at construction.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.View;

import java.util.ArrayList;

final class ShareDetailTagsClickListener implements View.OnClickListener {
    private ShareDetailActivity activity;
    private ArrayList tags;

    ShareDetailTagsClickListener(ShareDetailActivity shareDetailActivity, ArrayList tagsList) {
        activity = shareDetailActivity;
        tags = tagsList;
    }

    // OnClickListener
    @Override
    public final void onClick(View v) {
        ShareDetailActivity.launchTagEditor(activity, tags);
    }
}
