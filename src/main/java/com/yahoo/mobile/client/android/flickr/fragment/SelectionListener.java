package com.yahoo.mobile.client.android.flickr.fragment;

/**
 * Receives the count and parallel arrays of selected ids and values after each change.
 */
public interface SelectionListener
{

	void onSelectionChanged(int selectedItemCount, String[] selectedIds, String[] selectedValues);

}
