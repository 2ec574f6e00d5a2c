package com.yahoo.mobile.client.android.editsdk;

import android.view.View;

/**
 * Selects the clicked item in the effect menu.
 */
final class ItemClickListener implements View.OnClickListener {
    private ImageEditorFragment fragment;

    // Class Constructor
    ItemClickListener(ImageEditorFragment target) {
        fragment = target;
    }

    @Override
    public void onClick(View v) {
        // Passes the clicked view on unchanged; the menu decides which item it is.
        fragment.effectMenu.selectView(v);
    }
}
