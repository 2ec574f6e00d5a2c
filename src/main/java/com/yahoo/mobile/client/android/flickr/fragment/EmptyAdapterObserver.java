/*
 * Waits for the EditPhotosFragment photo adapter to receive data, then stops observing and
 * restores the saved selection if nothing is selected yet.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.database.DataSetObserver;

final class EmptyAdapterObserver extends DataSetObserver {
    
    private EditPhotosFragment fragment;
    
    EmptyAdapterObserver(EditPhotosFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onChanged() {
        checkEmpty();
    }

    @Override
    public final void onInvalidated() {
        checkEmpty();
    }
    
    private void checkEmpty() {
        if (fragment.photoAdapter != null && !fragment.photoAdapter.isEmpty()) {
            // Works once only: it unregisters itself the first time the adapter is non-empty.
            // While the adapter is null or empty it stays registered and checks again on each
            // change.
            fragment.photoAdapter.unregisterDataSetObserver(EmptyAdapterObserver.this);
            if (fragment.photoAdapter.getSelectedCount() == 0) {
                
                // once data has arrived, restore the selection if nothing is selected
                fragment.restoreSelection();
                
            }
        }
    }
}
