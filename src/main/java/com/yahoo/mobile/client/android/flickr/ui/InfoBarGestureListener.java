/*
 * Turns gestures on the info bar into button actions, using the left and right pixel bounds and
 * the enabled flag that the view stores for each button. onDown records the pressed button for
 * drawing, and claims the gesture only when a button is hit. onSingleTapUp clears the press, flips
 * the heart at once if it was tapped, and then reports the button number to the view's listener.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Finds the button of an {@link InfoBarView} under a touch: a press highlights it and a tap
 * reports it to the info bar's listener.
 */
final class InfoBarGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final InfoBarView view;

    InfoBarGestureListener(InfoBarView view) {
        this.view = view;
    }

    /**
     * Only x is tested. Each range includes its left edge and excludes its right, and the first
     * enabled match in this fixed order wins.
     */
    private int buttonAt(float x) {
        int px = (int) x;
        if (view.commentEnabled && px >= view.commentLeft && px < view.commentRight) {
            return InfoBarButton.COMMENT;
        }
        if (view.heartEnabled && px >= view.heartLeft && px < view.heartRight) {
            return InfoBarButton.HEART;
        }
        if (view.editEnabled && px >= view.editLeft && px < view.editRight) {
            return InfoBarButton.EDIT;
        }
        if (view.bookmarkEnabled && px >= view.bookmarkLeft && px < view.bookmarkRight) {
            return InfoBarButton.BOOKMARK;
        }
        if (view.shareEnabled && px >= view.shareLeft && px < view.shareRight) {
            return InfoBarButton.SHARE;
        }
        if (view.infoEnabled && px >= view.infoLeft && px < view.infoRight) {
            return InfoBarButton.INFO;
        }
        return InfoBarButton.NONE;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Without a listener no gesture is claimed and no press is recorded.
        if (view.listener == null) {
            return false;
        }
        // Stored on the view so that its drawing can highlight the pressed button; NONE shows no
        // highlight.
        view.pressedButton = buttonAt(e.getX());
        view.invalidate();
        return view.pressedButton != InfoBarButton.NONE;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The button is found again from the lift position, so a finger that slid to another
        // button reports the one it ended on.
        int button = buttonAt(e.getX());
        // The highlight is cleared before any early return, so it never sticks.
        view.pressedButton = InfoBarButton.NONE;
        view.invalidate();
        if (button == InfoBarButton.NONE || view.listener == null) {
            return false;
        }
        if (button == InfoBarButton.HEART) {
            // the heart shows its new state at once; the listener sends the change
            view.setHeartSelected(!view.isHeartSelected());
        }
        view.listener.onInfoBarClick(view, button);
        return true;
    }
}
