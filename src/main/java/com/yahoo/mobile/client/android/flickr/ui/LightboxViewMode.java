/*
 * The order of the constants matters: InfoBarButton numbers are ordinal plus one, so inserting or
 * moving a constant shifts them.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * What a tap on an {@link InfoBarView} asks for. The info bar reports the action number
 * ordinal() + 1 (see {@link InfoBarButton}).
 */
public enum LightboxViewMode {
    FAVES,
    COMMENTS,
    KEYBOARD,
    SHARE,
    LIKE,
    BOOKMARK,
    EDIT,
    INFO
}
