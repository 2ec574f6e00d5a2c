/*
 * Undoes crop edits on click. It clears the displayed image and resets the crop view to the
 * original bitmap's full bounds and crop rectangle. It then restores the media's original crop
 * info and re-crops the source bitmap with it. Finally it re-applies the media's current filter
 * with true and leaves crop mode.
 */
package com.yahoo.mobile.client.android.flickr.imageeditor.widget;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.imageeditor.model.EditableMedia;

final class ResetEditsClickListener implements View.OnClickListener {
    private ImageEditorFragment ref;

    ResetEditsClickListener(ImageEditorFragment ref) {
        this.ref = ref;
    }

    @Override
    public void onClick(View v) {
        this.ref.imageView.setImageBitmap(null);
        Bitmap bitmap = this.ref.originalImage.getBitmap();
        this.ref.getCropView().setBounds(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        this.ref.getCropView().setCropRect(this.ref.originalImage.getCropRect());
        EditableMedia media = this.ref.host.getMedia();
        media.setCropInfo(this.ref.originalCropInfo);
        this.ref.croppedBitmap = ImageEditorFragment.cropSource(this.ref, this.ref.sourceBitmap, this.ref.originalCropInfo);
        ImageEditorFragment.applyFilter(this.ref, media.getFilter(), true);
        ImageEditorFragment.setCropMode(this.ref, false);
    }
}
