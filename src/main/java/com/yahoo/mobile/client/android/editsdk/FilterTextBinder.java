/*
 * Restyles a filter menu item and its label as the item moves along the arc, using the fragment's
 * shared styling routine.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.editsdk.ui.ItemPositionListener;
import com.yahoo.mobile.client.android.flickr.R;

/**
 * Updates the text of a filter menu item as its position changes.
 */
final class FilterTextBinder implements ItemPositionListener {
    private ImageEditorFragment fragment;

    FilterTextBinder(ImageEditorFragment target) {
        fragment = target;
    }

    @Override
    public void onAngleChanged(int child, double angle) {
        View container = fragment.filterMenu.getChildAt(child);
        // child must index an existing child of filterMenu, because container is dereferenced
        // without a check.
        TextView textView = (TextView) container.findViewById(R.id.filter_button_text);
        ImageEditorFragment.styleArcItem(fragment, container, textView, angle);
    }
}
