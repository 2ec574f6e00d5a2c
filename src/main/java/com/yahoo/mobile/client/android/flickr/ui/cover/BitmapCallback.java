package com.yahoo.mobile.client.android.flickr.ui.cover;

import android.graphics.Bitmap;

/**
 * BitmapCallback receives a loaded cover photo.
 */
public interface BitmapCallback {
  /**
   * Called with the cropped cover photo bitmap, or with null when loading failed.
   */
  void onBitmapLoaded(Bitmap coverPhotoBitmap);
}
