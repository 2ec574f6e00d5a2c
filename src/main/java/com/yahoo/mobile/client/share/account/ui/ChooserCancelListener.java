/*
 * Passes a cancelled chooser dialog to the editor's listener as onAvatarCancelled; unlike a non-OK
 * activity result, it does not reset the editor.
 */
package com.yahoo.mobile.client.share.account.ui;

import android.content.DialogInterface;

final class ChooserCancelListener implements DialogInterface.OnCancelListener {

    private AvatarEditor editor;

    ChooserCancelListener(AvatarEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        editor.listener.onAvatarCancelled();
    }

}
