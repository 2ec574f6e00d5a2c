/*
 * Maps chooser dialog rows to actions: index 0 opens the camera, asking for the permission first
 * where needed, and any other index opens the gallery, following the order in which showChooser
 * adds the rows.
 */
package com.yahoo.mobile.client.share.account.ui;

import android.content.DialogInterface;

final class ChooserClickListener implements DialogInterface.OnClickListener {

    private AvatarEditor editor;

    ChooserClickListener(AvatarEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index) {
        switch (index) {
            case 0: {
                editor.openCameraWithPermission();
            } break;
            default: {
                editor.openGallery();
            } break;
        }
    }

}
