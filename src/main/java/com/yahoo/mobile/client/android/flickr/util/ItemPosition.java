/*
 * A mutable row and column pair whose constructor only this package can call.
 */
package com.yahoo.mobile.client.android.flickr.util;

public final class ItemPosition {
	public int row;
	public int column;

	ItemPosition() {
	}
}
