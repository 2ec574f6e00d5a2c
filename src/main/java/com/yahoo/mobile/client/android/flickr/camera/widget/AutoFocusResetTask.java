package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.graphics.Point;

import java.util.TimerTask;

/**
 * This class is responsible for resetting autofocus after a predetermined amount of time has passed.
 */
final class AutoFocusResetTask extends TimerTask {

    private CameraFragmentCallbacks owner;

    AutoFocusResetTask(CameraFragmentCallbacks owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Runs on the Timer thread; does nothing once the activity is gone or finishing.
        if (owner.fragment.getActivity() == null || owner.fragment.getActivity().isFinishing()) {
            return;
        }

        // A null point clears the tap-to-focus area before focus mode is reapplied.
        owner.fragment.cameraView.setFocusArea((Point) null);
        owner.fragment.cameraView.applyFocusMode();
    }
}
