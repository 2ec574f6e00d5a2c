/*
 * Click handler that always applies the effect type at index 0, whatever view was clicked.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.view.View;

import com.yahoo.mobile.client.android.editsdk.model.EffectType;

final class TabSelectClickListener implements View.OnClickListener {

    TabSelectClickListener(ImageEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ImageEditorFragment.applyEffect(this.fragment, EffectType.fromIndex(0));
    }

    private ImageEditorFragment fragment;
}
