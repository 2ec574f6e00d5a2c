/*
 * Holds one sidebar entry as three final fields that the constructor sets and the getters only
 * read.
 */
package com.yahoo.mobile.client.share.sidebar;

/**
 * One entry of the sidebar menu: the id that tells the screens which entry it is, its title and
 * its icon (0 for none).
 */
public class SidebarMenuItem {
    private final int id;
    private final CharSequence title;
    private final int iconResId;

    public SidebarMenuItem(int id, CharSequence title, int iconResId) {
        this.id = id;
        this.title = title;
        this.iconResId = iconResId;
    }

    public int getId() {
        return id;
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }

    @Override
    public String toString() {
        // String.valueOf turns a null title into the text "null" instead of throwing.
        return String.valueOf(title);
    }
}
