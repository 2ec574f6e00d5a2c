/*
 * Switches the fragment into crop mode 1 on click; the crop listener later returns the fragment to
 * mode 0.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.view.View;

final class FirstClickListener implements View.OnClickListener {
    private ImageEditorFragment fragment;

    FirstClickListener(ImageEditorFragment target) {
        fragment = target;
    }

    @Override
    public void onClick(View v) {
    	ImageEditorFragment.applyCropMode(fragment, 1);
    }
}
