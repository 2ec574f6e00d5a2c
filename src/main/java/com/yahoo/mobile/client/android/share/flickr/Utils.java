/*
 * Builds a one-line text description of a MotionEvent: its action name, a pid for pointer down or
 * up, and each pointer's index, id and integer x,y position.
 */
package com.yahoo.mobile.client.android.share.flickr;

import android.view.MotionEvent;

public class Utils {

    // Describes a touch event and its pointers for debugging.
    public static String dumpEvent(final MotionEvent event) {
        final String[] names = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
        final StringBuilder sb = new StringBuilder();
        final int action = event.getAction();
        // The low byte holds the action; for example, 0x105 gives code 5, which indexes
        // POINTER_DOWN in the names array.
        final int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_").append(names[actionCode]);
        if ((actionCode == MotionEvent.ACTION_POINTER_DOWN)
                || (actionCode == MotionEvent.ACTION_POINTER_UP)) {
            // The value above ACTION_POINTER_ID_SHIFT is printed, so an action of 0x105 prints
            // (pid 1).
            sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")");
        }
        sb.append("[");
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#").append(i);
            sb.append("(pointer ").append(event.getPointerId(i));
            sb.append(")=").append((int) event.getX(i));
            sb.append(",").append((int) event.getY(i));
            // Puts a separator only between pointers, with none after the last one.
            if (i + 1 < event.getPointerCount()) {
                sb.append(";");
            }
        }
        sb.append("]");
        return sb.toString();
    }

}
