/*
 * Plays the editor's current source file in whichever app handles video when the preview is
 * tapped; without an operation or a source path the tap is ignored.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * A tap on the preview of a video (which has no filters) plays the original file.
 */
final class OriginalClickListener implements View.OnClickListener {
    private final ImageEditor editor;

    OriginalClickListener(ImageEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        if (editor.currentOperation == null || editor.currentOperation.srcPhotoPath == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(editor.currentOperation.srcPhotoPath)), "video/*");
        try {
            // If no installed app can view video, the exception is printed and the tap has no
            // other effect.
            editor.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
