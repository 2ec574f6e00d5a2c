/*
 * Builds a text/plain send intent with the album title as subject and a URL formatted from the
 * folder_share_url string with the owner's id and then the album's id. It then shows a chooser
 * titled with the share string.
 */
package com.yahoo.mobile.client.android.flickr.ui.folder;

import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;

/** Shares the link of the album page through any app that takes text. */
class ShareClickListener implements View.OnClickListener {
    private final FolderDetailActivity activity;

    ShareClickListener(FolderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.folderInfo.title);
        // The owner id comes first and the album id second, so they must match the placeholder
        // order in folder_share_url. folderInfo, its owner and its data source must be non-null
        // when the button is clicked.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.folder_share_url,
                activity.folderInfo.owner.getId(), activity.folderInfo.dataSource.id));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
