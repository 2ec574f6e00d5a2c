package com.yahoo.mobile.client.android.flickr.adapter;

/** Callback interface. */
public interface SelectionListener {
  /** Event for when an item is selected or unselected. */
  void onItemSelectionChanged(int position, boolean isSelected);

  /** Event for when the total number of selected items has changed. */
  void onSelectionCountChanged(int newCount, int oldCount);
}
