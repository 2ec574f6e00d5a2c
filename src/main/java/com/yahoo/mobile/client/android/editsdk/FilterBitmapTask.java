/*
 * Builds a square thumbnail for each filter preset off the UI thread from encoded image bytes,
 * then hands the list to the fragment. The background pass reads the image's dimensions and
 * decodes one square crop. It copies that crop and runs each preset's shader on the copy. The list
 * reaches the fragment only if the task was not cancelled and every step succeeded.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.editsdk.model.FilterPreset;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;

import java.util.ArrayList;

final class FilterBitmapTask extends AsyncTask<ImageSource, Object, Object> {
    private ImageEditorFragment fragment;

    private FilterBitmapTask(ImageEditorFragment target) {
        fragment = target;
    }

    FilterBitmapTask(ImageEditorFragment target, byte marker) {
        this(target);
    }

    @Override
    protected Object doInBackground(ImageSource... packets) {

        //read preview image in preview dimensions
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // This first pass only fills opts.outWidth and opts.outHeight; its returned bitmap is not
        // used.
        BitmapFactory.decodeByteArray(packets[0].data, 0, packets[0].data.length, null, opts);

        int totalwidth = opts.outWidth;
        int totalheight = opts.outHeight;

        //decode a square crop no larger than the requested size
        int size = Math.min(packets[0].size, Math.min(totalwidth, totalheight));
        // size is the requested edge capped by the shorter side. For example, a request of 200
        // gives 200 for a 4000x3000 image and 100 for a 150x100 one. Zero or less means there is
        // nothing to decode.
        if (size <= 0) return null;

        opts.inCrop = true;
        opts.inFit = false;
        opts.inMaxHeight = size;
        opts.inMaxWidth = size;
        opts.inJustDecodeBounds = false;
        opts.inBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        final Bitmap bitmap = BitmapFactory.decodeByteArray(packets[0].data, 0,
                packets[0].data.length, null, opts);
        if (bitmap == null) { //decoding failed
            return null;
        }

        // The list follows FilterPreset.values() order with one bitmap per preset, so position i
        // holds the thumbnail for the preset with ordinal i.
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>(FilterPreset.values().length);
        for (FilterPreset filter : FilterPreset.values()) {
            // ORIGINAL reuses the decoded bitmap itself; every other preset gets its own copy to
            // shade.
            if (filter == FilterPreset.ORIGINAL) {
                bitmaps.add(bitmap);
            } else {
                Bitmap next = ImageEditorFragment.copyBitmap(fragment, bitmap);
                if (!BitmapFactory.applyShader(next, filter.createShader(packets[0].assets))) {
                    bitmap.recycle();
                    next.recycle();
                    return null;
                }
                bitmaps.add(next);
            }
        }

        return bitmaps;
    }

    @Override
    protected void onPostExecute(final Object bitmaps) {
        ArrayList<Bitmap> images = (ArrayList<Bitmap>)bitmaps;
        // A null result means decoding or a shader failed, and the fragment's thumbnails then stay
        // as they were.
        if (!isCancelled() && images != null) {
            fragment.filterThumbnails = images;
            fragment.bindFilterThumbnails();
        }
    }
}
