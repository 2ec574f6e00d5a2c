/*
 * Runs on the main thread after a photo download succeeds and puts the bitmap into the task's
 * view, but only while the view's loading tag still equals the task's tag, so a view since rebound
 * to another request is left alone.
 */
package com.yahoo.mobile.client.android.flickr.auth2;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.R;

final class BitmapApplier implements Runnable {

    private PhotoDownloadTask owner;
    private Bitmap bitmap;

    BitmapApplier(PhotoDownloadTask owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        Integer tag = (Integer)this.owner.view.getTag(R.id.flickr_image_loading_tag);
        if(tag != null && tag.equals(Integer.valueOf(this.owner.tag))) {
            // Setting -1 marks the view idle, so the next ImageLoader.loadImage on it sends no
            // cancel for a request that has already finished.
            this.owner.view.setTag(R.id.flickr_image_loading_tag, Integer.valueOf(-1));
            if(this.bitmap != null) {
                this.owner.view.setImageBitmap(this.bitmap);
                // Caching under the task's id lets later loads for the same id show the bitmap
                // without downloading it.
                this.owner.flickr.addIconCache(this.owner.nsid, this.bitmap);
            }

        }
    }
}
