/*
 * Follows the physical orientation of the device and rotates a listener's views to match it. At
 * construction it reads the display rotation once, maps it to a ScreenOrientation and derives a
 * base angle, rotationDegrees. After enable, OrientationEventHandler writes the package-visible
 * screenOrientation fields and calls performScreenRotateAnimation. That method animates each view
 * to the base angle minus 90 degrees per orientation step. Devices whose quirks require a surface
 * reset have the two landscape directions swapped when reported by getDeviceOrientation. The
 * system orientation listener delivers angles only between enable and disable.
 */
package com.yahoo.mobile.client.android.flickr.camera;

import android.content.Context;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.List;

public class OrientationTracker {

    private static final String TAG = "t";
    private Display display;
    /**
     * -1 until the first known sensor angle, then 0 to 3 as set by OrientationEventHandler.
     */
    int screenOrientation = -1;
    /**
     * Written by OrientationEventHandler just before each update; the two differ right after a
     * band change.
     */
    int previousScreenOrientation = -1;
    RotationListener listener;
    private Context context;
    /**
     * Base view rotation for orientation 0, set only in the constructor from the display rotation
     * at that moment.
     */
    private int rotationDegrees;
    private OrientationEventListener orientationListener;
    private ScreenOrientation deviceOrientation;

    /**
     * Tracks the device orientation and rotates the listener's views to match it.
     */
    public OrientationTracker(Context context, RotationListener listener) {
        this.context = context;
        this.listener = listener;
        this.display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        // Must follow the display assignment, because getDeviceOrientation reads the display.
        this.deviceOrientation = getDeviceOrientation();

        // initialize rotationDegrees
        if (deviceOrientation.isLandscape()) {
            // getDeviceOrientation swaps the landscape directions on surface-reset devices, and
            // this table swaps the angles back, so for a given display rotation the result is the
            // same with or without the quirk.
            if (DeviceQuirks.getInstance().requiresSurfaceReset()) {
                rotationDegrees = isNaturalLandscape() ? 180 : 90;
            } else {
                // Example: a portrait-natural phone at ROTATION_90 without the quirk maps to
                // LANDSCAPE, isNaturalLandscape is false, so rotationDegrees is -90.
                rotationDegrees = isNaturalLandscape() ? 0 : -90;
            }
        } else if (deviceOrientation.isReverseLandscape()) {
            if (DeviceQuirks.getInstance().requiresSurfaceReset()) {
                rotationDegrees = isNaturalLandscape() ? 0 : -90;
            } else {
                rotationDegrees = isNaturalLandscape() ? 180 : 90;
            }
        } else if (deviceOrientation.isReversePortrait()) {
            // Reverse portrait: 180 on a portrait-natural device, -90 on a landscape-natural one.
            rotationDegrees = !isNaturalLandscape() ? 180 : -90;
        } else {
            // Portrait: 0 on a portrait-natural device, 90 on a landscape-natural one.
            rotationDegrees = isNaturalLandscape() ? 90 : 0;
        }

        // Created last; it receives angles only after enable() is called.
        this.orientationListener = new OrientationEventHandler(this, this.context);

    }

    /**
     * Rotates the given views from the old screen orientation (0-3) to the new one.
     * <br/><br/>
     * <p>Clockwise steps:</p>
     * <ul>
     * <li><i>old</i> 0 to new 1</li>
     * <li><i>old</i> 1 to new 2</li>
     * <li><i>old</i> 2 to new 3</li>
     * <li><i>old</i> 3 to new 0</li>
     * </ul>
     * <p>Counter-clockwise steps:</p>
     * <ul>
     * <li><i>old</i> 0 to new 3</li>
     * <li><i>old</i> 3 to new 2</li>
     * <li><i>old</i> 2 to new 1</li>
     * <li><i>old</i> 1 to new 0</li>
     * </ul>
     */
    final void performScreenRotateAnimation(final int currentScreenOrientation,
                                            final int newScreenOrientation,
                                            final List<View> rotatableViews) {
        // Null views, for instance when there is no listener, mean there is nothing to animate.
        if (rotatableViews == null)
            return;

        // durations
        final long rotationAnimationDuration = 250;

        // always keep rotation degrees positive and between 0-360
        final float currentScreenRotation = (rotationDegrees + -90 * newScreenOrientation + 360) % 360;
        // The target angle currentScreenRotation depends only on the new orientation: with
        // rotationDegrees -90 and new orientation 1, (-90 - 90 + 360) % 360 = 180. Since
        // rotationDegrees is at least -90, adding 360 keeps the operand non-negative for
        // orientations 0 to 3.
        new StringBuilder("performScreenRotateAnimation: ").append(currentScreenOrientation).append("->")
                .append(newScreenOrientation).append(", ").append(currentScreenRotation);

        // decide on rotation direction - clockwise or counter-clockwise
        boolean clockwise = (currentScreenOrientation == 0 && newScreenOrientation == 1)
                || (currentScreenOrientation == 1 && newScreenOrientation == 2)
                || (currentScreenOrientation == 2 && newScreenOrientation == 3)
                || (currentScreenOrientation == 3 && newScreenOrientation == 0);
        // Any other pair, such as 0 to 2 or the first move from -1, is neither direction, so the
        // views skip the 90-degree pre-offset and animate straight from their present angle.
        boolean counterClockwise = (currentScreenOrientation == 0 && newScreenOrientation == 3)
                || (currentScreenOrientation == 3 && newScreenOrientation == 2)
                || (currentScreenOrientation == 2 && newScreenOrientation == 1)
                || (currentScreenOrientation == 1 && newScreenOrientation == 0);

        for (View singleRotatableView : rotatableViews) {
            // Jumping the view a quarter turn short of the target on the side it came from makes
            // the animation below sweep exactly 90 degrees in the turning direction.
            if (counterClockwise) {
                // if we're moving counterclockwise, subtract 90 degrees
                singleRotatableView.setRotation(currentScreenRotation - 90);
            } else if (clockwise) {
                // if we're moving clockwise, add 90 degrees
                singleRotatableView.setRotation(currentScreenRotation + 90);
            }

            boolean isRotatingForward;
            // Computed from the tracker's current orientation and handed to
            // RotationAnimatorListener: true for orientations 0 and 2 on landscape-natural
            // devices, and for 1 and 3 otherwise.
            if (isNaturalLandscape()) {
                isRotatingForward = (screenOrientation == 0)
                        || (screenOrientation == 2);
            } else {
                isRotatingForward = (screenOrientation == 1)
                        || (screenOrientation == 3);
            }

            final ViewPropertyAnimator animator = singleRotatableView.animate();

            // Animates over 250 ms with ease-in-out; ViewPropertyAnimator starts on its own, with
            // no explicit start call.
            animator.rotation(currentScreenRotation)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(rotationAnimationDuration)
                    .setListener(new RotationAnimatorListener(this, singleRotatableView, isRotatingForward, animator));
        }
    }

    /**
     * Returns the current screen orientation (0-3), or -1 before the first orientation event.
     */
    public final int getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * Enables this OrientationTracker instance.
     */
    public final void enable() {
        // OrientationEventHandler receives sensor angles only between this call and disable.
        this.orientationListener.enable();
    }

    /**
     * Disables this OrientationTracker instance.
     */
    public final void disable() {
        this.orientationListener.disable();
    }

    /**
     * Infers the natural orientation by undoing the current rotation: at 0 or 180 the display
     * keeps its natural shape, and at 90 or 270 the sides are swapped. Example: 1280x800 at
     * ROTATION_90 gives 1.6, which is not below 1, so the result is false, meaning natural
     * portrait. A square display returns false in every rotation.
     */
    private boolean isNaturalLandscape() {
        // Landscape is defined as screen width > screen height
        float aspectRatio = (float) this.display.getWidth() / this.display.getHeight();
        return this.display.getRotation() == Surface.ROTATION_0 || this.display.getRotation() == Surface.ROTATION_180 ?
                aspectRatio > 1 : aspectRatio < 1;
    }

    /**
     * <ul>
     *     <li>{@link com.yahoo.mobile.client.android.flickr.camera.ScreenOrientation#PORTRAIT}</li>
     *     <li>{@link com.yahoo.mobile.client.android.flickr.camera.ScreenOrientation#REVERSE_PORTRAIT}</li>
     *     <li>{@link com.yahoo.mobile.client.android.flickr.camera.ScreenOrientation#LANDSCAPE}</li>
     *     <li>{@link com.yahoo.mobile.client.android.flickr.camera.ScreenOrientation#REVERSE_LANDSCAPE}</li>
     * </ul>
     *
     * @return current device rotation
     */
    public final ScreenOrientation getDeviceOrientation() {
        ScreenOrientation out;
        // Uses the portrait-normalized value from mapRotation, so ROTATION_0 here means upright
        // portrait whatever the device's natural orientation is.
        switch (mapRotation(this.display.getRotation())) {
            case Surface.ROTATION_0:
                out = ScreenOrientation.PORTRAIT;
                break;
            case Surface.ROTATION_90:
                // swapped on devices that need a surface reset
                out = DeviceQuirks.getInstance().requiresSurfaceReset() ? ScreenOrientation.REVERSE_LANDSCAPE : ScreenOrientation.LANDSCAPE;
                break;
            case Surface.ROTATION_180:
                out = ScreenOrientation.REVERSE_PORTRAIT;
                break;
            case Surface.ROTATION_270:
                // swapped on devices that need a surface reset
                out = DeviceQuirks.getInstance().requiresSurfaceReset() ? ScreenOrientation.LANDSCAPE : ScreenOrientation.REVERSE_LANDSCAPE;
                break;
            // mapRotation returns only the four ROTATION_ constants, so this branch is not reached
            // from here.
            default:
                // default to portrait
                out = ScreenOrientation.PORTRAIT;
        }

        return out;
    }

    /**
     * Returns <code>Surface.ROTATION_*</code> values normalized to portrait mode.
     */
    public final int mapRotation(int rotation) {
        int out;
        // Read from the current display, not from the argument.
        boolean naturalLandscape = this.isNaturalLandscape();
        // On a landscape-natural device each value advances one quarter turn, so its natural
        // landscape (ROTATION_0) reads as ROTATION_90, like a portrait phone turned sideways.
        // ROTATION_270 wraps to ROTATION_0. Portrait-natural devices pass values through
        // unchanged, and unknown values become ROTATION_0.
        switch (rotation) {
            case Surface.ROTATION_0:
                if (naturalLandscape) {
                    out = Surface.ROTATION_90;
                } else {
                    out = Surface.ROTATION_0;
                }
                break;
            case Surface.ROTATION_90:
                if (naturalLandscape) {
                    out = Surface.ROTATION_180;
                } else {
                    out = Surface.ROTATION_90;
                }
                break;
            case Surface.ROTATION_180:
                if (naturalLandscape) {
                    out = Surface.ROTATION_270;
                } else {
                    out = Surface.ROTATION_180;
                }
                break;
            case Surface.ROTATION_270:
                if (naturalLandscape) {
                    out = Surface.ROTATION_0;
                } else {
                    out = Surface.ROTATION_270;
                }
                break;
            default:
                out = Surface.ROTATION_0;
        }

        return out;
    }
}
