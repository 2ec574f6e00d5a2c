/*
 * Copies the text of the dropdown entry the user picks into the widget's shown text.
 */
package com.yahoo.mobile.client.android.flickr.ui.search;

import android.view.View;
import android.widget.AdapterView;

/** A history entry picked in the dropdown goes into the search field. */
class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    private final SearchBoxWidget widget;

    ItemSelectedListener(SearchBoxWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The item is turned into text with toString, since its type is not fixed here; a null
        // item at that position leaves the field unchanged.
        Object item = parent.getItemAtPosition(position);
        if (item != null) {
            widget.setDisplayText(item.toString());
        }
    }

    /**
     * Losing the selection keeps whatever text is already shown.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
