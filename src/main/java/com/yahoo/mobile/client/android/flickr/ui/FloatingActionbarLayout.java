/*
 * Hides and shows the first child, the action bar, along with an optional header view under it.
 * The screen's list drives this through its scroll direction, and the keyboard can drive it too
 * when a global layout listener watches for it. Content added through addContent takes the rest of
 * the vertical space. expand and collapse are the only places that change the shown state, and
 * both change visibility only when that state really changes. Standalone mode keeps the bar shown.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * A screen whose action bar (the first child, with an optional header view below it) floats
 * above the content: scrolling the content list down slides the bar away (collapsed), scrolling
 * back up shows it again (expanded). Optionally the bar also hides while the soft keyboard is up.
 */
public class FloatingActionbarLayout extends LinearLayout {

    private View headerView;
    private View progressView;
    private AbsListView listView;
    /**
     * Whether the bar and header are shown now; expand and collapse keep this in step with their
     * visibility.
     */
    private boolean expanded = true;
    private boolean standalone = false;
    private boolean hideOnKeyboard = false;
    private int bottomBarOverlap = 0;
    /**
     * First visible list position at the previous scroll, compared with the new one to tell the
     * scroll direction.
     */
    private int lastFirstVisible = 0;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    public FloatingActionbarLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FloatingActionbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private View getActionBarView() {
        // The bar is whichever view is first, so it must be added before the header and the
        // content.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** Puts a header below the action bar; it floats (hides and shows) with the bar. */
    public void setHeaderView(View header) {
        if (headerView != null) {
            // Only one header at a time: the old one leaves before the new one goes in.
            removeView(headerView);
        }
        headerView = header;
        if (header != null) {
            // A view can have only one parent, so the header leaves its old one first.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            // Goes right under the bar at index 1, or at index 0 if the layout is still empty.
            addView(header, Math.min(1, getChildCount()));
        }
    }

    /** Adds content below the bar (and header), filling the rest of the layout. */
    public void addContent(View content) {
        // Height 0 with weight 1 makes the content fill whatever the bar and header leave.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** The list whose scrolling hides and shows the bar. */
    public void setListView(AbsListView list) {
        listView = list;
        lastFirstVisible = 0;
        if (list == null) {
            return;
        }
        // The list holds one scroll listener, so this replaces any listener set on it before.
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (standalone) {
                    return;
                }
                // A scroll away from the top, e.g. first item 3 to 4, hides the bar; a scroll
                // back, or reaching item 0, shows it; an unchanged position leaves it as it is.
                if (firstVisibleItem > lastFirstVisible) {
                    collapse();
                } else if (firstVisibleItem < lastFirstVisible || firstVisibleItem == 0) {
                    expand();
                }
                lastFirstVisible = firstVisibleItem;
            }
        });
    }

    /** The progress view of the content shown now; it stays in view while the content loads. */
    public void setProgress(View progress) {
        progressView = progress;
    }

    public View getProgress() {
        return progressView;
    }

    /** Other content is shown: the bar comes back and the scroll tracking starts over. */
    public void refresh() {
        lastFirstVisible = 0;
        expand();
    }

    public AbsListView getListView() {
        return listView;
    }

    /** How far (dp) a bottom bar of the content lies under the list. */
    public void setContentBottomBarOverlap(int overlapDp) {
        // The amount is in dp and is turned into pixels, e.g. 56 dp at density 3 is 168 px, then
        // set as the list's bottom padding.
        bottomBarOverlap = (int) (overlapDp * getResources().getDisplayMetrics().density);
        if (listView != null) {
            listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(),
                    listView.getPaddingRight(), bottomBarOverlap);
        }
    }

    /** A standalone layout keeps its bar shown whatever the list does. */
    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
        if (standalone) {
            expand();
        }
    }

    public void setHideABOnKeyboardShown(boolean hide) {
        hideOnKeyboard = hide;
        if (hide && keyboardListener == null) {
            keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect visible = new Rect();
                    getWindowVisibleDisplayFrame(visible);
                    // Treats the keyboard as up when more than a quarter of the root's height is
                    // hidden, e.g. a root 2000 high with the visible frame ending at 1200 hides
                    // 800, more than 500.
                    int hidden = getRootView().getHeight() - visible.bottom;
                    boolean keyboardUp = hidden > getRootView().getHeight() / 4;
                    // Checked on each layout, so turning the option off stops the effect while the
                    // listener stays registered.
                    if (!hideOnKeyboard) {
                        return;
                    }
                    if (keyboardUp && expanded) {
                        collapse();
                    } else if (!keyboardUp && !expanded) {
                        expand();
                    }
                }
            };
            getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (keyboardListener != null) {
            // Removing the listener before adding it again keeps it from being registered twice on
            // the same observer.
            getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
            getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (keyboardListener != null) {
            getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
        }
        super.onDetachedFromWindow();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        // Repeated calls do nothing, so visibility is set only when the state changes.
        if (expanded) {
            return;
        }
        expanded = true;
        setFloatingVisibility(View.VISIBLE);
    }

    public void collapse() {
        // A standalone layout never collapses.
        if (!expanded || standalone) {
            return;
        }
        expanded = false;
        setFloatingVisibility(View.GONE);
    }

    private void setFloatingVisibility(int visibility) {
        View bar = getActionBarView();
        if (bar != null) {
            bar.setVisibility(visibility);
        }
        if (headerView != null) {
            headerView.setVisibility(visibility);
        }
    }
}
