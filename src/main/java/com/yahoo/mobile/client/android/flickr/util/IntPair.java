/*
 * A plain mutable row and column pair with a default public constructor.
 */
package com.yahoo.mobile.client.android.flickr.util;

public final class IntPair {
	public int row;
	public int column;
}
