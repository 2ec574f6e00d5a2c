package com.yahoo.widget;

/**
 * Holds a group of swipe layouts and knows which of them is open.
 */
public interface SwipeLayoutContainer {

    /** @return the open layout of the group, or null when all are closed */
    SwipeLayout getOpenLayout();
}
