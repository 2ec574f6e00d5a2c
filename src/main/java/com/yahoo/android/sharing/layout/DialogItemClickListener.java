/*
 * Forwards a tap on a dialog list row to the share listener as the AppShareAction at that row, a
 * cast that holds because the list's adapter holds AppShareAction items.
 */
package com.yahoo.android.sharing.layout;

import android.view.View;
import android.widget.AdapterView;

import com.yahoo.android.sharing.action.AppShareAction;

final class DialogItemClickListener implements AdapterView.OnItemClickListener {

    private ShareActionListener listener;

    DialogItemClickListener(final ShareDialogLayout layout, final ShareActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final AppShareAction shareAction = (AppShareAction) parent.getItemAtPosition(position);
        listener.onShareSelected(shareAction);
    }
}
