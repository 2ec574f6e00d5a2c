/*
 * Touch listener for a popup that dismisses it when a touch lands outside and returns false for
 * every other touch, leaving those to normal handling.
 */
package com.yahoo.mobile.client.share.customviews;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the popup on a touch outside it; other touches go on to the popup's views.
 */
final class PopupTouchInterceptor implements View.OnTouchListener {

    private final PopupBase popup;

    PopupTouchInterceptor(PopupBase popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.dismiss();
            // Returning true consumes the outside touch once the popup is dismissed, so the event
            // goes no further.
            return true;
        }
        return false;
    }
}
