/*
 * Gives the four mention forms as int codes, with TITLE and DESCRIPTION naming the ones those
 * fields take.
 */
package com.yahoo.mobile.client.android.flickr.ui.richtext;

/**
 * The forms a {@link MentionEditText} writes its mentions in (one-based): 1 a BBCode link, 2 an
 * HTML link, 3 a mention tag @[u:nsid|name], 4 the display name. A title takes plain names, a
 * description HTML links.
 */
public final class MentionConstants {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;

    public static final int TITLE = TYPE_4;
    public static final int DESCRIPTION = TYPE_2;

    private MentionConstants() {
    }

    /**
     * Returns a new array on every call, in order 1 to 4, so a caller may change it without
     * affecting others.
     */
    public static int[] types() {
        return new int[] {TYPE_1, TYPE_2, TYPE_3, TYPE_4};
    }
}
