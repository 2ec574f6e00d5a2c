/*
 * Routes every touch on an ArcMenu to its gesture detector and swallows touches while an animation
 * runs. On finger-up it snaps the menu to the nearest item, unless a tap, a fling or an animation
 * has taken over.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouchListener implements View.OnTouchListener
{
    private ArcMenu menu;

    private MenuTouchListener(ArcMenu menu)
    {
        this.menu = menu;
    }

    MenuTouchListener(ArcMenu menu, byte marker)
    {
        this(menu);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        // Ignore touches while animating
        if (menu.animating)
        {
            return true;
        }

        if (menu.dragging)
        {
            // A huge touchAngle makes the first rotation update differ by more than angleStep, so
            // it vibrates at once and resets the tick reference.
            menu.touchAngle = 1E10;

            ArcMenu.stopDragging(menu, false);

            // resend a copy as a down event to the gesture detector
            MotionEvent proxy = MotionEvent.obtain(event);
            proxy.setAction(MotionEvent.ACTION_DOWN);
            menu.gestureDetector.onTouchEvent(proxy);
        }

        menu.gestureDetector.onTouchEvent(event);

        // The detector runs first, so tap and fling handling for this up event has already
        // happened before the snap check.
        if (event.getActionMasked() == MotionEvent.ACTION_UP)
        {
            if (!menu.tapped && !menu.tapPending && !menu.animating)
            {
                ArcMenu.snapToNearestItem(menu);
            }
        }

        return true;
    }
}
