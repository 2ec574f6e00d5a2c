package com.yahoo.mobile.client.android.editsdk;

import android.view.View;

/**
 * Every click calls the same fragment method with the fixed argument 0.
 */
final class TabSelectClickListener implements View.OnClickListener {

    TabSelectClickListener(ImageEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        com.yahoo.mobile.client.android.editsdk.ImageEditorFragment.access$2600(this.fragment, 0);
    }

    private ImageEditorFragment fragment;
}
