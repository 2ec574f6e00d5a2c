/*
 * Click handler that asks the fragment to save the image on each click.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {

    SubmitClickListener(ImageEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.saveImage();
    }

    private ImageEditorFragment fragment;
}
