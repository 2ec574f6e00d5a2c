/*
 * Holds fixed integer constants and id arrays that the static initializer sets once, when the
 * class loads.
 */
package com.yahoo.mobile.client.android.editsdk;

public final class StyleAttrs {
	public static final int FIRST;
	public static final int LAST;
	public static final int LEFT;
	public static final int CENTER;
	public static final int RIGHT;
	public static final int[] attrIds;
	public static final int[] styleIds;
	public static final int[] viewIds;

	static {
		// FIRST, LAST and LEFT are all 0, so code that compares against them cannot tell them
		// apart; CENTER is 1 and RIGHT is 2.
		FIRST = 0;
		LAST = 0;
		LEFT = 0;
		CENTER = 1;
		RIGHT = 2;
		(new int[1])[0] = 2130969015;
		int[] attrs = {2130968653, 2130968654, 2130968806, 2130968840, 2130968856};
		attrIds = new int[]{2130968812};
		styleIds = new int[]{2130968645, 2130968937};
		int[] attrs1 = {2130968662, 2130968663, 2130968887, 2130968952};
		viewIds = new int[]{2130968770, 2130968785, 2130968915};
	}
}
