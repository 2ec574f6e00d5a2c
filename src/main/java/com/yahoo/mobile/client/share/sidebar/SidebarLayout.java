/*
 * Frame layout that slides its second child (the content) horizontally between translation 0,
 * meaning closed, and an open offset, while the first child (the menu) is hidden whenever the
 * sidebar is fully closed. openSidebar and closeSidebar set the opened flag at once, tell the
 * listener that the slide begins, and report its end from the animation's end action. notifyOpened
 * and notifyClosed check that flag again, so a slide that was reversed never reports a stale end.
 * With swiping on, onInterceptTouchEvent decides whether a gesture belongs to the sidebar, and
 * onTouchEvent follows the finger and settles the content open or closed on release.
 */
package com.yahoo.mobile.client.share.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Root of a screen with a sidebar: the first child is the sidebar menu, the second the screen's
 * content, drawn over the menu. Opening slides the content to the right, so the menu shows on
 * the left; closing slides it back. With swiping enabled the content can also be dragged open or
 * closed with a finger.
 */
public class SidebarLayout extends FrameLayout {

    /** Told when the sidebar opens. */
    public interface OnOpenedListener {
        /** The content starts sliding open; the slide takes the given milliseconds. */
        void onOpen(int duration);

        /** The sidebar is fully open. */
        void onOpened();
    }

    /** Told when the sidebar closes. */
    public interface OnClosedListener {
        /** The content starts sliding back. */
        void onClose();

        /** The sidebar is closed and the content covers the screen again. */
        void onClosed();
    }

    /** How long a full slide takes, in milliseconds. */
    private static final int SLIDE_DURATION = 250;

    /** How much of the content stays in sight when the sidebar is open, in dip. */
    private static final int CONTENT_VISIBLE_DIP = 60;

    /**
     * While closed, only a drag that starts this close to the left edge (in dip) opens the
     * sidebar, so the content keeps its own horizontal swipes.
     */
    private static final int EDGE_DIP = 24;

    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;
    /**
     * Records the target state, not the current position: it is set as soon as a slide starts, so
     * during an animation it already tells where the content is going.
     */
    private boolean opened = false;
    private boolean swipeEnabled = true;
    /**
     * Distance in pixels that a finger must move before a touch counts as a drag, taken from the
     * platform's configuration.
     */
    private final int touchSlop;
    /**
     * Where the gesture started and the content's translation at that moment; a drag moves the
     * content relative to downTranslation, so a drag that starts half open continues from there.
     */
    private float downX;
    private float downY;
    private float downTranslation;
    /**
     * True once the current gesture has been taken as a horizontal drag; it is reset on every down
     * and every release.
     */
    private boolean dragging = false;

    public SidebarLayout(Context context) {
        this(context, null);
    }

    public SidebarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SidebarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    /** Whether the content may be dragged open and closed with a finger. */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isOpened() {
        return opened;
    }

    private View getMenuView() {
        // The roles come from child order: index 0 is the menu and index 1 the content. A missing
        // child gives null, and every caller checks for it.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View getContentView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    /** How far the content moves when the sidebar is open. */
    private int getOpenOffset() {
        // Before layout the width is 0, so the display width is used instead. For example, a width
        // of 1080 px with 180 px for the visible strip gives an offset of 900; narrow widths never
        // give a negative offset.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, width - SidebarUtils.dipToPixels(getContext(), CONTENT_VISIBLE_DIP));
    }

    /** Slides the content open, so the sidebar menu shows. */
    public void openSidebar() {
        View content = getContentView();
        View menu = getMenuView();
        // The menu is made visible before the slide, so it is uncovered as the content moves away.
        if (menu != null) {
            menu.setVisibility(View.VISIBLE);
        }
        // Set before the animation, so a close during the slide sees the new state and
        // notifyOpened can drop an open that no longer holds.
        opened = true;
        if (openedListener != null) {
            openedListener.onOpen(SLIDE_DURATION);
        }
        // With no content there is nothing to slide, so the open is reported at once.
        if (content == null) {
            notifyOpened();
            return;
        }
        // Cancelling stops a slide that is still running at its current position without running
        // its end action, and the new slide starts from there.
        content.animate().cancel();
        content.animate().translationX(getOpenOffset()).setDuration(SLIDE_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        notifyOpened();
                    }
                }).start();
    }

    /**
     * Slides the content back over the menu. When the sidebar is already closed the closed
     * listener still hears that it is closed.
     */
    public void closeSidebar() {
        View content = getContentView();
        // Cleared first, so any end action that arrives later sees the sidebar as meant to be
        // closed.
        opened = false;
        if (closedListener != null) {
            closedListener.onClose();
        }
        // Content already at rest at 0, or no content at all: any animation is stopped and closed
        // is reported at once.
        if (content == null || content.getTranslationX() == 0) {
            if (content != null) {
                content.animate().cancel();
            }
            notifyClosed();
            return;
        }
        content.animate().cancel();
        content.animate().translationX(0).setDuration(SLIDE_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        notifyClosed();
                    }
                }).start();
    }

    private void notifyOpened() {
        // An open is reported only while the sidebar is still meant to be open.
        if (opened && openedListener != null) {
            openedListener.onOpened();
        }
    }

    private void notifyClosed() {
        if (opened) {
            // opened again meanwhile
            return;
        }
        View menu = getMenuView();
        if (menu != null) {
            // INVISIBLE rather than GONE keeps the menu measured and laid out while it is hidden.
            menu.setVisibility(View.INVISIBLE);
        }
        if (closedListener != null) {
            closedListener.onClosed();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContentView();
        // Without swiping or content, the layout intercepts like a plain FrameLayout.
        if (!swipeEnabled || content == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The starting point is recorded here for onTouchEvent too, which reads downX and
                // downTranslation once a gesture has been intercepted.
                downX = ev.getX();
                downY = ev.getY();
                // For example, open with an offset of 900: a down at x 950 lands on the content
                // and is intercepted, while a down at x 400 lands on the menu and is left to the
                // menu's views.
                downTranslation = content.getTranslationX();
                dragging = false;
                // a tap on the visible strip of the content closes an open sidebar
                return opened && downX >= downTranslation;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // While closed, a gesture that starts farther from the left edge than EDGE_DIP is
                // never taken, so the content's own views keep it.
                if (!opened && downX > SidebarUtils.dipToPixels(getContext(), EDGE_DIP)) {
                    return false;
                }
                // A gesture is taken only once its horizontal movement passes the slop and
                // outweighs the vertical movement, so vertical scrolling in children keeps
                // working; with a slop of 24 px, a move of dx 30, dy 10 is taken, while dx 30, dy
                // 40 is not.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    // Set here so onTouchEvent moves the content from the next event on without
                    // checking the slop again.
                    dragging = true;
                    View menu = getMenuView();
                    if (menu != null) {
                        menu.setVisibility(View.VISIBLE);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContentView();
        // Without swiping or content, touches are handled as in a plain FrameLayout.
        if (!swipeEnabled || content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true claims the gesture, so its later events come here; this runs when
                // no child took the down, or when the down was intercepted on the content of an
                // open sidebar.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Covers gestures that reach here without having been taken as a drag during
                // interception: the slop and, while closed, the edge rule apply here as well.
                if (!dragging && Math.abs(dx) > touchSlop && (opened
                        || downX <= SidebarUtils.dipToPixels(getContext(), EDGE_DIP))) {
                    dragging = true;
                }
                if (dragging) {
                    // The translation follows the finger from where the content was at the down
                    // and is clamped between 0 and the open offset; with an offset of 900 and a
                    // start at 900, dx -300 gives 600 and dx +50 stays at 900.
                    float x = Math.max(0, Math.min(getOpenOffset(), downTranslation + dx));
                    content.setTranslationX(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture settles in the same way as a release, so the content never stays
            // half open.
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    // a tap on the content strip of an open sidebar
                    if (opened) {
                        closeSidebar();
                    }
                } else if (content.getTranslationX() > getOpenOffset() / 2) {
                    // After a drag, release past half the open offset settles open and anything
                    // less settles closed; with an offset of 900, release at 500 opens and release
                    // at 450 closes.
                    openSidebar();
                } else {
                    closeSidebar();
                }
                // Reset here so the next gesture starts undecided.
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
