package com.yahoo.mobile.client.android.flickr.adapter;

/** Listener for when data in an adapter is updated. */
public interface ChangeListener {

  /** Event when data has been changed from the adapter. */
  void onChanged();
}
