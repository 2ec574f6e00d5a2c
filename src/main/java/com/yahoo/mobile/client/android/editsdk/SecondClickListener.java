/*
 * Switches the fragment's crop mode to 2 on each click, going through the same static entry point
 * as modes 1 and 3.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.view.View;

final class SecondClickListener implements View.OnClickListener {
    private ImageEditorFragment fragment;

    SecondClickListener(ImageEditorFragment target) {
        fragment = target;
    }

    @Override
    public void onClick(View v) {
        ImageEditorFragment.applyCropMode(fragment, 2);
    }
}
