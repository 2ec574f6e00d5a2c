/*
 * On click, calls hideSeekbarContainer on its fragment with false; the listener keeps no state
 * beyond that fragment.
 */
package com.yahoo.mobile.client.android.flickr.imageeditor.widget;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
    private ImageEditorFragment ref;

    ResetClickListener(ImageEditorFragment ref) {
        this.ref = ref;
    }

    @Override
    public void onClick(View v) {
        ImageEditorFragment.hideSeekbarContainer(this.ref, false);
    }
}
