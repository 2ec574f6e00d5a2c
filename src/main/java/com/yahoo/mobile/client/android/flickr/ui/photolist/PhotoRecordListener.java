/*
 * Callback contract for a photo record: it supplies a title and a description and receives one
 * photo's fields in a single call.
 */
package com.yahoo.mobile.client.android.flickr.ui.photolist;

public interface PhotoRecordListener {
  String getTitle();

  String getDescription();

  @SuppressWarnings("checkstyle:parametername")
  void onPhotoFields(String _id, long date_taken, long date_upload, String owner,
                               long views, long count_comments, long count_faves, int width_m, int height_m,
                               String url_l, long size, long rotation, long last_update, long lastReadInfo,
                               String tags);
}
