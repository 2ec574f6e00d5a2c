/*
 * Opens FolderDetailActivity for one album, fixed when the listener is built; the PhotoInfoView
 * only supplies the context.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.ui.folder.FolderDetailActivity;

/** An album the photo is in opens that album. */
class SetClickListener implements View.OnClickListener {
    private final PhotoInfoView view;
    private final DataItem.FolderDataItem folder;

    SetClickListener(PhotoInfoView view, DataItem.FolderDataItem folder) {
        this.view = view;
        this.folder = folder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(view.getContext(), FolderDetailActivity.class);
        // The cast makes putExtra take the Serializable overload; it throws ClassCastException if
        // the folder item is not Serializable.
        intent.putExtra("intent_para_folder", (java.io.Serializable) folder);
        view.getContext().startActivity(intent);
    }
}
