/*
 * Runnable that hands a loaded cover bitmap to the owning request's listener; CoverPhotoRequest
 * posts it to the main thread after the cache write.
 */
package com.yahoo.mobile.client.android.flickr.ui.cover;

import android.graphics.Bitmap;

final class CoverListenerNotifier implements Runnable {
  private CoverPhotoRequest owner;
  private Bitmap bitmap;

  CoverListenerNotifier(CoverPhotoRequest owner, Bitmap bitmap) {
    this.owner = owner;
    this.bitmap = bitmap;
  }

  @Override
  public final void run() {
    owner.listener.onBitmapLoaded(bitmap);
  }
}
