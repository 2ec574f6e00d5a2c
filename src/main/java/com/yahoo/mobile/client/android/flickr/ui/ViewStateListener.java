package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Callbacks for current page and item selection on a paged view: the camera roll page's calls
 * to the screen that holds it.
 */
public interface ViewStateListener extends CameraRollListener {

	public void setCurrentPage(int pos);

	public void setSelectable(boolean selectable);

	public void clearSelection();

	public void selectItem(int pos);

	public boolean isSelectable();

	// The camera roll's swap fragment asks its parent for a CameraRollListener: these are the same
	// calls under its names.

	@Override
	default void setRefreshing(boolean refreshing) {
		setSelectable(refreshing);
	}

	@Override
	default void setHeaderOffset(int headerOffset) {
		selectItem(headerOffset);
	}

	@Override
	default boolean isSelectionMode() {
		return isSelectable();
	}

	@Override
	default void setPageOffset(int offset) {
		setCurrentPage(offset);
	}

	@Override
	default void showDateModePopup() {
		clearSelection();
	}
}
