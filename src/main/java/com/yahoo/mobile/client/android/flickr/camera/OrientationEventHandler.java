/*
 * Turns raw sensor angles from the system orientation listener into one of four screen
 * orientations, 0 to 3, stored on the owning tracker. Whenever that value changes, it asks the
 * tracker to animate the rotatable views. The bands leave 10-degree gaps at 40-50, 130-140,
 * 220-230 and 310-320. An angle inside a gap keeps the current orientation, which stops jitter
 * near a boundary.
 */
package com.yahoo.mobile.client.android.flickr.camera;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.View;

import java.util.List;

// The following handles 4-way rotation
final class OrientationEventHandler extends OrientationEventListener {

    private OrientationTracker owner;

    OrientationEventHandler(OrientationTracker owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final void onOrientationChanged(int newOrientationInDegrees) {
        // ORIENTATION_UNKNOWN (-1) arrives when the device lies roughly flat; ignoring it keeps
        // the last orientation.
        if (newOrientationInDegrees != OrientationEventListener.ORIENTATION_UNKNOWN) {
            // Saved before the update so a band change can be detected below; a gap angle leaves
            // both values equal, so no animation runs.
            owner.previousScreenOrientation = owner.screenOrientation;

            // Example: 100 degrees gives 1 and 180 gives 2, while 225 falls in a gap and keeps
            // whatever was set before.
            if ((newOrientationInDegrees >= 320)
                    || (newOrientationInDegrees >= 0 && newOrientationInDegrees < 40)) {
                owner.screenOrientation = 0;
            } else if (newOrientationInDegrees >= 50
                    && newOrientationInDegrees < 130) {
                owner.screenOrientation = 1;
            } else if (newOrientationInDegrees >= 140
                    && newOrientationInDegrees < 220) {
                owner.screenOrientation = 2;
            } else if (newOrientationInDegrees >= 230
                    && newOrientationInDegrees < 310) {
                owner.screenOrientation = 3;
            }

            new StringBuilder("handleOrientationChange: newOrientationInDegrees -> ")
                    .append(newOrientationInDegrees)
                    .append(", mCurrentScreenOrientation -> ")
                    .append(owner.screenOrientation);

            if (owner.previousScreenOrientation != owner.screenOrientation) {
                // With no listener, null is passed, and performScreenRotateAnimation then returns
                // without animating.
                List<View> rotatableViews = (owner.listener != null) ? owner.listener.getRotatableViews() : null;
                owner.performScreenRotateAnimation(owner.previousScreenOrientation, owner.screenOrientation, rotatableViews);
            }
        }
    }
}
