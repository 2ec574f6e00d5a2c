/*
 * Adapts album items, each with a list of recent photos, to the strip-row superclass. It supplies
 * the title and the photos of each item, and a tap starts FolderDetailActivity with the tapped
 * item put in the intent as a Serializable under "intent_para_folder".
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.ui.folder.FolderDetailActivity;

import java.util.List;

/**
 * Albums with their latest photos; a tap opens the album.
 */
class FolderAdapter extends StripRowAdapter<DataItem.FolderWithPhotostreamDataItem> {

    FolderAdapter(FolderWithPhotostreamDataListView view, Context context) {
        super(view, context);
    }

    @Override
    String getTitle(DataItem.FolderWithPhotostreamDataItem item) {
        return item.title;
    }

    @Override
    List<DataItem.PhotoCommonDataItem> getPhotos(DataItem.FolderWithPhotostreamDataItem item) {
        return item.photos;
    }

    @Override
    void onItemClick(DataItem.FolderWithPhotostreamDataItem item) {
        Intent intent = new Intent(context, FolderDetailActivity.class);
        intent.putExtra("intent_para_folder", (java.io.Serializable) item);
        context.startActivity(intent);
    }
}
