/*
 * Hands one fixed provider action to the share listener when its button in the grid layout's
 * provider bar is tapped.
 */
package com.yahoo.android.sharing.layout;

import android.view.View;

import com.yahoo.android.sharing.action.ShareAction;

final class GridProviderClickListener implements View.OnClickListener {

    private ShareActionListener listener;
    private ShareAction action;

    GridProviderClickListener(final ShareGridLayout layout, final ShareActionListener listener, final ShareAction action) {
        this.listener = listener;
        this.action = action;
    }

    @Override
    public final void onClick(final View v) {
        listener.onShareSelected(action);
    }
}
