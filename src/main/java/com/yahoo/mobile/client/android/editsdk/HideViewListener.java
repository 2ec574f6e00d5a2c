/*
 * Hides the fragment's seek bar container on any state action; unlike INVISIBLE, GONE also removes
 * it from layout.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.view.View;

import com.yahoo.mobile.client.android.editsdk.ui.StateListener;

final class HideViewListener implements StateListener {
    private ImageEditorFragment fragment;

    HideViewListener(ImageEditorFragment target) {
        fragment = target;
    }

    @Override
    public void onAction() {
        fragment.seekBarContainer.setVisibility(View.GONE);
    }
}
