/*
 * Feeds every touch on the list into a gesture detector so fling detection sees the whole gesture,
 * and the detector's result decides whether the touch counts as consumed.
 */
package com.yahoo.android.sharing.layout;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class DialogTouchListener implements View.OnTouchListener {

    private GestureDetector detector;

    DialogTouchListener(final ShareDialogLayout layout, final GestureDetector detector) {
        this.detector = detector;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
