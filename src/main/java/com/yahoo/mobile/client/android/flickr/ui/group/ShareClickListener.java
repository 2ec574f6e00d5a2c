/*
 * Share button handler of the group screen.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;

/** Shares the link of the group page through any app that takes text. */
class ShareClickListener implements View.OnClickListener {
    private final GroupDetailActivity activity;

    ShareClickListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The subject is the group name, and the text is the share-URL string with the group id
        // filled in. A chooser titled with the share string is always shown, even when only one
        // app could take the text.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.groupData.name);
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.group_share_url, activity.groupData.id));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
