/*
 * Forwards each click to the arc menu given at construction, which makes the clicked view its
 * selection; the fragment argument is not kept.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.view.View;

import com.yahoo.mobile.client.android.editsdk.ui.ArcMenu;

final class ArcMenuClickListener implements View.OnClickListener {

    private ArcMenu menu;

    // Class Constructor
    ArcMenuClickListener(ImageEditorFragment target, ArcMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.selectView(v);
    }
}
