package com.yahoo.mobile.client.android.flickr.fragment;

/**
 * Receives the count and parallel arrays of selected ids and values after each change.
 */
public interface SelectionListener
{

	void onSelectionChanged(int selectedItemCount, String[] selectedIds, String[] selectedValues);

	/**
	 * A picker's final choice; by default it arrives as a change under the picker's code.
	 */
	default void onSelectionSubmitted(PickerType type, String[] selectedIds, String[] excludedIds) {
		onSelectionChanged(type.getCode(), selectedIds, excludedIds);
	}

}
