/*
 * Decodes the chosen avatar on a background thread, then hands the result to
 * AvatarEditor.deliverBitmap on the main thread; if cancelled it resets the editor instead. With
 * fromCamera true the decoded image is returned as is. Otherwise its centered square is scaled
 * into a new maxSize by maxSize ARGB_8888 bitmap.
 */
package com.yahoo.mobile.client.share.account.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;

final class AvatarLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private AvatarEditor editor;
    private boolean fromCamera;
    private Uri uri;

    AvatarLoadTask(AvatarEditor editor, boolean fromCamera, Uri uri) {
        this.editor = editor;
        this.fromCamera = fromCamera;
        this.uri = uri;
    }

    @Override
    protected final void onPostExecute(Bitmap bitmap) {
        editor.deliverBitmap(bitmap);
    }

    @Override
    protected final void onCancelled() {
        editor.reset();
        super.onCancelled();
    }

    @Override
    @SuppressWarnings("Duplicates")
    protected final Bitmap doInBackground(Void... voids) {
        if (fromCamera) {
            return editor.readBitmap(uri);
        } else {
            // Example: a 300x200 image has shortSide 200, horizontalTrim 50 and verticalTrim 0, so
            // the source rect (50,0,250,200) is stretched over the whole destination.
            Bitmap bitmap = editor.readBitmap(uri);
            Bitmap destination = Bitmap.createBitmap(
                    editor.maxSize,
                    editor.maxSize,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(destination);

            if (bitmap != null) {
                // center square crop
                int shortSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
                int horizontalTrim = (bitmap.getWidth() - shortSide) / 2;
                int verticalTrim = (bitmap.getHeight() - shortSide) / 2;

                // draw to destination
                canvas.drawBitmap(
                        bitmap,
                        new Rect(
                                horizontalTrim,
                                verticalTrim,
                                horizontalTrim + shortSide,
                                verticalTrim + shortSide),
                        new Rect(
                                0,
                                0,
                                editor.maxSize,
                                editor.maxSize),
                        new Paint());

                return destination;
            }
        }

        // A null from readBitmap ends here, and deliverBitmap reports it to the listener as
        // cleared.
        return null;
    }
}
