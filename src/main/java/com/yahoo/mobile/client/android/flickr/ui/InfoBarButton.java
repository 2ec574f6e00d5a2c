/*
 * Holder of constants with a private constructor. Each number is a LightboxViewMode ordinal plus
 * one; for example, SHARE is ordinal 3, so its number is 4.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * The buttons of an {@link InfoBarView}, by the action number they report to its
 * {@link InfoBarListener}: the {@link LightboxViewMode} ordinal plus one. 0 is no button.
 */
public final class InfoBarButton {
    public static final int NONE = 0;
    /**
     * Values 1 and 3, for FAVES and KEYBOARD, have no constant here.
     */
    public static final int COMMENT = 2;
    public static final int SHARE = 4;
    public static final int HEART = 5;
    public static final int BOOKMARK = 6;
    public static final int EDIT = 7;
    public static final int INFO = 8;

    private InfoBarButton() {
    }
}
