/*
 * Switches the fragment's crop mode to 3 on each click, passing the mode number unchanged to
 * applyCropMode.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.view.View;

final class ThirdClickListener implements View.OnClickListener {
    private ImageEditorFragment fragment;

    ThirdClickListener(ImageEditorFragment target) {
        fragment = target;
    }

    @Override
    public void onClick(View v) {
        ImageEditorFragment.applyCropMode(fragment, 3);
    }
}
