/*
 * Gives the two performAction codes public names; the private constructor keeps the class from
 * being instantiated.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

/**
 * What {@link ArcMenu#performAction(int)} does: open (show) or close (hide) the menu; the values
 * are those of {@link ArcMenu.MenuAction}.
 */
public final class ArcMenuAction {
    public static final int OPEN = ArcMenu.MenuAction.show;
    public static final int CLOSE = ArcMenu.MenuAction.hide;

    private ArcMenuAction() {
    }
}
