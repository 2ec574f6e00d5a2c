/*
 * Binds one provider action to its button, so a tap hands that fixed action to the share listener
 * whatever view was tapped.
 */
package com.yahoo.android.sharing.layout;

import android.view.View;

import com.yahoo.android.sharing.action.ShareAction;

final class DialogProviderClickListener implements View.OnClickListener {

    private ShareActionListener listener;
    private ShareAction action;

    DialogProviderClickListener(final ShareDialogLayout layout, final ShareActionListener listener, final ShareAction action) {
        this.listener = listener;
        this.action = action;
    }

    @Override
    public final void onClick(final View view) {
        listener.onShareSelected(action);
    }
}
