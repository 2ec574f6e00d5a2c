/*
 * Restyles an effect menu item and its intensity text as the item moves along the arc, passing the
 * child view and its angle to the fragment's shared styling routine.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.editsdk.ui.ItemPositionListener;
import com.yahoo.mobile.client.android.flickr.R;

/**
 * Updates the text of an effect menu item as its position changes.
 */
final class EffectTextBinder implements ItemPositionListener {
    private ImageEditorFragment fragment;

    EffectTextBinder(ImageEditorFragment target) {
        fragment = target;
    }

    @Override
    public void onAngleChanged(int child, double angle) {
        View view = fragment.effectMenu.getChildAt(child);
        // getChildAt returns null for an index outside the menu's children, so such positions are
        // skipped.
        if (view == null) return;

        TextView intensityText = (TextView) view.findViewById(R.id.image_editor_effect_text);
        ImageEditorFragment.styleArcItem(fragment, view, intensityText, angle);
    }
}
