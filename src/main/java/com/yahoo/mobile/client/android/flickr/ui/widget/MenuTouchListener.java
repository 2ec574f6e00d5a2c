/*
 * Touch listener installed on an ArcMenu; it returns true for every event so that the menu keeps
 * receiving the whole gesture.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds the touches on an {@link ArcMenu} to its gesture detector; when a drag ends without a
 * fling the menu snaps to the nearest item.
 */
final class MenuTouchListener implements View.OnTouchListener {
    private final ArcMenu menu;

    private MenuTouchListener(ArcMenu menu) {
        this.menu = menu;
    }

    MenuTouchListener(ArcMenu menu, byte marker) {
        this(menu);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // touches are ignored while the menu opens or closes
        if (menu.animating) {
            return true;
        }
        // The detector runs first, so onScroll and onFling have already acted on this event before
        // the lift is checked below.
        menu.gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (menu.dragging && !menu.flinging) {
                menu.snapToNearestItem();
            }
            // dragging is cleared on every up or cancel, so each new gesture starts undragged.
            menu.dragging = false;
        }
        return true;
    }
}
