/*
 * A subclass of the inner class InternalListView that adds only a constructor, so it must be
 * created with an enclosing OmitFocusPullToRefreshListView.
 */
package net.daldavik.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list that OmitFocusPullToRefreshListView uses from API level 9 on: its InternalListView,
 * with the platform's over-scroll handling of that level.
 */
public class InternalListViewSDK9 extends OmitFocusPullToRefreshListView.InternalListView {

    public InternalListViewSDK9(OmitFocusPullToRefreshListView outerView, Context context, AttributeSet attrs) {
        // InternalListView is a non-static inner class, so the qualified super call binds
        // outerView as its enclosing instance; outerView is also passed on as an ordinary
        // argument.
        outerView.super(outerView, context, attrs);
    }
}
