/*
 * One callback with the selected child view, its index and the previous index.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.view.View;

/**
 * Told by an {@link ArcMenu} when an item is selected, with the index of the item selected
 * before (-1 for none).
 */
public interface ItemSelectedListener {
    void onItemSelected(View child, int index, int previousIndex);
}
