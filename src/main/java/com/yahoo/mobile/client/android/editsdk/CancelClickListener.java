/*
 * Click handler that passes its fragment and the value 0 to the fragment's static applyCropMode on
 * each click, whatever view was clicked.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    CancelClickListener(ImageEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ImageEditorFragment.applyCropMode(this.fragment, 0);
    }
    
    private ImageEditorFragment fragment;
}
