/*
 * Shows the given names using the platform's single-line text row; the adapter works on the list
 * it is passed, so changes to that list appear after notifyDataSetChanged.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One row per file or folder name of the listed directory.
 */
final class FileListAdapter extends ArrayAdapter<String> {

    FileListAdapter(Context context, List<String> fileNames) {
        super(context, android.R.layout.simple_list_item_1, fileNames);
    }
}
