/*
 * Marks that a filter was chosen, then applies the filter the editor ties to the tapped preview,
 * passing the view along.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.view.View;

/**
 * A tap on a filter preview applies that filter to the photos.
 */
final class FilterClickListener implements View.OnClickListener {
    private final ImageEditor editor;

    FilterClickListener(ImageEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        editor.filterSelected = true;
        editor.applyFilter(editor.getFilterForView(v), v);
    }
}
