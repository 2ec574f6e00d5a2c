/*
 * Fills keyMap with 1 to 4 in slots 0 to 3 when the four MentionConstants fields resolve; a
 * missing field raises NoSuchFieldError, which is caught and leaves that slot at zero.
 */
package com.yahoo.mobile.client.android.flickr.ui.richtext;

/**
 * Lookup table used when switching on a MentionConstants type
 * 
 */
final class FormatTypeMap {

	/**
	 * Sized by the number of MentionConstants types.
	 */
	static final int[] keyMap = new int[MentionConstants.types().length];
	static {
		try {
			int type = MentionConstants.TYPE_1;
			keyMap[0] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
			int type = MentionConstants.TYPE_2;
			keyMap[1] = 2;
		} catch (NoSuchFieldError ex) {
		}
		try {
			int type = MentionConstants.TYPE_3;
			keyMap[2] = 3;
		} catch (NoSuchFieldError ex) {
		}
		try {
			int type = MentionConstants.TYPE_4;
			keyMap[3] = 4;
		} catch (NoSuchFieldError ex) {
		}
	}
}
