package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Callbacks for current page and item selection on a paged view.
 */
public interface ViewStateListener {

	public void setCurrentPage(int pos);

	public void setSelectable(boolean selectable);

	public void clearSelection();

	public void selectItem(int pos);

	public boolean isSelectable();
}
