/*
 * Runnable that scrolls a vertical scroll view just far enough to bring an edit text fully into
 * view, using the text's offset within the content layout.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.view.View;

/**
 * Scrolls the scroll view so that the edit text being typed into is shown: its bottom edge, as
 * placed in the content layout, comes to the bottom of the scroll view when it lies below it, and
 * its top edge to the top when it lies above.
 */
class ScrollToEditTextRunnable implements Runnable {
    private final View scrollView;
    private final View contentLayout;
    private final View editText;

    ScrollToEditTextRunnable(View scrollView, View contentLayout, View editText) {
        this.scrollView = scrollView;
        this.contentLayout = contentLayout;
        this.editText = editText;
    }

    @Override
    public void run() {
        int top = editText.getTop();
        View parent = (View) editText.getParent();
        // Adds the tops of every ancestor between the edit text and contentLayout, which gives the
        // text's top in content coordinates; if contentLayout is never reached, the walk stops at
        // the first parent that is not a view.
        while (parent != null && parent != contentLayout) {
            top += parent.getTop();
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        int bottom = top + editText.getHeight();
        int visibleTop = scrollView.getScrollY();
        int visibleBottom = visibleTop + scrollView.getHeight();
        // Example: a scroll view 500 high at scrollY 200 and a field spanning 750 to 800 give
        // scrollTo(0, 300), which puts the field's bottom at the lower edge; the bottom check runs
        // first, so a field taller than the view is aligned by its bottom.
        if (bottom > visibleBottom) {
            scrollView.scrollTo(0, bottom - scrollView.getHeight());
        } else if (top < visibleTop) {
            scrollView.scrollTo(0, top);
        }
    }
}
