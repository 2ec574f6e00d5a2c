/*
 * Receives a loaded photo result, stores it as the groups picker adapter's selected photo and
 * redraws the whole list.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class SelectedPhotoCallback implements ResultListener {

  /** The adapter. */
  private GroupsPickerAdapter adapter;

  /**
   * Creates a new SelectedPhotoCallback.
   */
  SelectedPhotoCallback(GroupsPickerAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onResult(final Object result, int page) {
    final FlickrPhoto photo = (FlickrPhoto) result;
    // A null result leaves the current selection and the list unchanged.
    if (photo != null) {
      this.adapter.selectedPhoto = photo;
      adapter.notifyDataSetChanged();
    }
  }
}
