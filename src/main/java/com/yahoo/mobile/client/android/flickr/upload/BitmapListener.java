package com.yahoo.mobile.client.android.flickr.upload;

import android.graphics.Bitmap;

/** This is called back
 * when a bitmap result is available.
 */
public interface BitmapListener {
    /** Called when a bitmap result is available.
     * @param bitmap The bitmap.
     */
    void onBitmap(Bitmap bitmap);
}
