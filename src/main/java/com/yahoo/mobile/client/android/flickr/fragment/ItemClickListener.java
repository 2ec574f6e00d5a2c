/*
 * Grid item click listener for EditPhotosFragment: a tap toggles the selection of the item at the
 * clicked position. The view and row id are not used.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {

    private EditPhotosFragment fragment;
    
    ItemClickListener(EditPhotosFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, 
            final long id) {
        EditPhotosFragment.toggleSelection(fragment, position);
    }
}
