/*
 * Forwards a tap on a grid cell to the share listener as the AppShareAction that the grid's
 * adapter holds at that position.
 */
package com.yahoo.android.sharing.layout;

import android.view.View;
import android.widget.AdapterView;

import com.yahoo.android.sharing.action.AppShareAction;

final class GridItemClickListener implements AdapterView.OnItemClickListener {

    private ShareActionListener listener;

    GridItemClickListener(final ShareGridLayout layout, final ShareActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View v, final int pos, final long id) {
            final AppShareAction shareAction = (AppShareAction) parent.getItemAtPosition(pos);
            listener.onShareSelected(shareAction);
    }
}
