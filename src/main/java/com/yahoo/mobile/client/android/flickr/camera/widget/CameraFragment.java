/*
 * Shows a camera preview in a fragment and builds its views in code: a CameraView fills a
 * FrameLayout, with a tap-to-focus ImageView, a zoom indicator and, in avatar mode, an
 * AvatarClipView layered on top. newInstance puts the listener, session saver and recording
 * coordinator straight on the instance and the boolean and orientation options in the arguments
 * Bundle, which onCreate and onCreateView read back. onResume opens the camera and attaches a
 * CameraFragmentTouchListener to the preview, and onPause stops any recording and releases the
 * camera. Touch handling shares touchState, pinchStartDistance and pinchStartZoom to move between
 * focus and pinch-zoom. Video is recorded as clips: startVideoRecording opens a clip in the
 * coordinator, and stopVideoRecording reads the clip's length back with MediaMetadataRetriever.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.location.Location;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.camera.CameraConfig;
import com.yahoo.mobile.client.android.flickr.camera.RecordingSessionCoordinator;
import com.yahoo.mobile.client.android.flickr.camera.RecordingSessionCoordinator.VideoRecordingSessionClip;
import com.yahoo.mobile.client.android.flickr.camera.SessionSaver;
import com.yahoo.mobile.client.android.editsdk.ui.AvatarClipView;

import java.io.IOException;
import java.util.List;
import java.util.Timer;

public class CameraFragment extends Fragment {

    /** Log tag. */
    static final String TAG = "CameraFragment";

    /** Argument keys. */
    private static final String KEY_USE_FRONT_CAMERA = "KEY_USE_FRONT_CAMERA";

    private static final String KEY_IS_IN_VIDEO_PREVIEW_MODE = "KEY_IS_IN_VIDEO_PREVIEW_MODE";

    private static final String KEY_IS_IN_AVATAR_MODE = "KEY_IS_IN_AVATAR_MODE";

    private static final String KEY_BASE_ORIENTATION = "KEY_BASE_ORIENTATION";

    /**
     * Current touch handling state.
     */
    int touchState = CaptureMode.IDLE;

    /** Fixed distance between fingers to compute scale. */
    float pinchStartDistance;

    /** Saved value of zoom when user starts pinching. */
    int pinchStartZoom;

    /**
     * Built in onCreateView around this fragment. Each focus touch-down removes any pending post
     * of it from mainHandler.
     */
    Runnable hideViewRunnable;

    /**
     * Created only when null, so it is kept when the view is destroyed and rebuilt.
     */
    private CameraConfig cameraConfig;

    CameraView cameraView;

    protected AvatarClipView avatarClipView;

    /** The root container of the camera preview and stuff on top of it. */
    private FrameLayout rootLayout;

    /** Shows the focus area. */
    protected ImageView focusIndicator;

    /** Scales with the current zoom level while pinching. */
    View zoomIndicator;

    /** Destination of the captured media. */
    Uri outputUri;

    /**
     * Read from the arguments in onCreate. onCreateView adds an AvatarClipView only when it is
     * true.
     */
    boolean avatarMode;

    /** MetadataRetriever to compute length of video recording. */
    private MediaMetadataRetriever metadataRetriever;

    /** Callback for events related to the camera. */
    private CameraActionListener actionListener;

    /**
     * Cancelled on each focus touch-down. onDetach also clears it.
     */
    Timer hideTimer;

    /**
     * Given reportError(null) when the coordinator is not ready at creation or a recording is
     * discarded.
     */
    SessionSaver sessionSaver;

    /**
     * Coordinates segmented video recording.
     */
    RecordingSessionCoordinator recordingCoordinator;

    /**
     * Bound to the main looper. It is used here only to remove posts of hideViewRunnable.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The listener, saver and coordinator are plain fields and are not in the Bundle, so the
     * system does not restore them if it recreates the fragment. Only the four options are
     * restored. The coordinator and the saver must be non-null, because both are used before this
     * method returns.
     */
    public static CameraFragment newInstance(final boolean useFrontCamera, final boolean isInVideoPreviewMode,
            final boolean isInAvatarMode, final int baseOrientation,
            final RecordingSessionCoordinator videoRecordingSessionCoordinator,
            final CameraActionListener actionListener, final SessionSaver sessionSaver) {

        final CameraFragment f = new CameraFragment();
        f.sessionSaver = sessionSaver;

        f.actionListener = actionListener;
        f.recordingCoordinator = videoRecordingSessionCoordinator;

        // A coordinator that is not ready is reported to the saver at once, but the fragment is
        // still built and returned.
        if (!videoRecordingSessionCoordinator.isReady()) {
            f.reportError();
        }

        Bundle args = new Bundle();
        args.putBoolean(KEY_USE_FRONT_CAMERA, useFrontCamera);
        args.putBoolean(KEY_IS_IN_VIDEO_PREVIEW_MODE, isInVideoPreviewMode);
        args.putBoolean(KEY_IS_IN_AVATAR_MODE, isInAvatarMode);
        args.putInt(KEY_BASE_ORIENTATION, baseOrientation);
        f.setArguments(args);
        return f;
    }

    /**
     * Cancel the timer.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the arguments Bundle, so the fragment must come from newInstance.
        avatarMode = getArguments().getBoolean(KEY_IS_IN_AVATAR_MODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        // The container must be non-null, because the view tree is built from its context rather
        // than inflated.
        final Context context = container.getContext();
        rootLayout = new FrameLayout(context);
        int baseOrientation = getArguments().getInt(KEY_BASE_ORIENTATION);
        cameraView = new CameraView(context, baseOrientation);

        if (cameraConfig == null) {
            cameraConfig = new CameraFragmentCallbacks(this);
        }
        cameraView.setSettings(cameraConfig);
        if (actionListener != null) {
            cameraView.setListener(actionListener);
        }
        cameraView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(cameraView);

        // Create the focus views.
        focusIndicator = new ImageView(cameraView.getContext());
        focusIndicator.setBackgroundResource(getResources().getColor(R.color.transparent));
        focusIndicator.setVisibility(View.INVISIBLE);
        hideViewRunnable = new HideViewRunnable(this);

        // Sizes are in dp converted to pixels. At density 2.0 the focus indicator is 180 px square
        // and the zoom indicator is 100 px.
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (90 * density);
        int height = (int) (90 * density);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(width, height);
        // Starts centred. positionFocusIndicator later moves it with setX and setY.
        fl.gravity = Gravity.CENTER;
        focusIndicator.setLayoutParams(fl);

        zoomIndicator = new View(cameraView.getContext());
        zoomIndicator.setBackgroundResource(R.drawable.icn_camerazoom);
        zoomIndicator.setVisibility(View.INVISIBLE);
        int zoomIndicatorWidth = (int) (50 * density);

        // Children added later draw on top, so both indicators, and the avatar view after them,
        // sit over the preview.
        rootLayout.addView(focusIndicator);
        rootLayout.addView(zoomIndicator,
                new FrameLayout.LayoutParams(zoomIndicatorWidth, zoomIndicatorWidth, Gravity.CENTER));

        if (avatarMode) {
            avatarClipView = new AvatarClipView(context, null);
            // Added with zero width and height.
            avatarClipView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
            rootLayout.addView(avatarClipView);
        }

        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraView != null) {
            // Opens the camera on each resume, which pairs with releaseCamera in onPause.
            cameraView.openCamera();

            // Created once and kept across pauses. stopVideoRecording needs it non-null.
            if (metadataRetriever == null) {
                metadataRetriever = new MediaMetadataRetriever();
            }

            // Sets a new listener on each resume, replacing the previous one.
            cameraView.getPreviewView().setOnTouchListener(new CameraFragmentTouchListener(this));
        }
    }
    
    @Override
    public void onPause() {
        if (cameraView != null) {
            // A running recording is stopped first. Any failure is swallowed so that releaseCamera
            // still runs.
            if (isRecording()) {
                try {
                    stopVideoRecording();
                } catch (Exception e) {
                    // ignored
                }
            }
            cameraView.releaseCamera();
        }
        super.onPause();
    }
    
    public final void setVideoPreviewMode(final boolean videoPreviewMode) {
        // Writes into the existing arguments Bundle, so getArguments must be non-null.
        getArguments().putBoolean(KEY_IS_IN_VIDEO_PREVIEW_MODE, videoPreviewMode);
    }

    public final void destroyCameraView() {
        if (cameraView != null) {
            cameraView.releaseCamera();
        }
    }

    public final boolean isRecording() {
        if (cameraView == null) {
            return false;
        }
        return cameraView.isRecording();
    }

    /**
     * Returns the current flash mode.
     */
    public final String getFlashMode() {
        // No null check here, unlike isRecording, so onCreateView must already have run.
        return cameraView.getFlashMode();
    }

    /**
     * Toggle through the available flash modes.
     */
    public final void cycleFlashMode() {
        cameraView.cycleFlashMode();
    }

    public final void takePicture(Uri outputUri) {
        if (outputUri == null) {
            return;
        }
        // A null Uri returns early, takes no picture and leaves the earlier outputUri in place.
        this.outputUri = outputUri;
        cameraView.takePicture();
    }

    public final void startVideoRecording(Uri outputUri) throws IOException {
        if (outputUri == null) {
            return;
        }
        this.outputUri = outputUri;
        // The camera starts recording before the coordinator registers a clip with the same Uri.
        cameraView.startRecording();
        recordingCoordinator.startClip(this.outputUri);
    }

    /**
     * Stops the video.
     * 
     * @throws IOException
     */
    public final void stopVideoRecording() throws IOException {
        // Stays 0 if the duration metadata is missing or cannot be parsed.
        long duration = 0;
        // If stopClip throws, cameraView.stopRecording is skipped. The finally block still records
        // a duration, and then the exception propagates.
        try {
            recordingCoordinator.stopClip();
            cameraView.stopRecording();
        } finally {
            final VideoRecordingSessionClip session = recordingCoordinator.getCurrentClip();
            metadataRetriever.setDataSource(getActivity(), session.getUri());
            // Get the duration in milli seconds
            String time = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                // A null time makes parseLong throw, which is caught and leaves 0. For example,
                // "4520" gives 4520 ms.
                duration = Long.parseLong(time);
            } catch (Exception e) {
                // ignored
            }
            // Stores the clip duration.
            recordingCoordinator.setClipDuration(duration);
        }
    }

    /**
     * Treats a list whose only mode is off as no flash. For example, [off] gives false, [off,
     * torch] gives true, and a null or empty list gives false.
     */
    public final boolean hasFlash() {
        if (cameraView != null) {
            List<String> flashModes = cameraView.getAvailableFlashModes();
            int numberOfFlashModes = (flashModes != null && flashModes.size() == 1 && flashModes
                    .contains(Camera.Parameters.FLASH_MODE_OFF)) ? 1 : 0;
            return flashModes != null && !flashModes.isEmpty() && numberOfFlashModes < 1;
        }
        return false;
    }

    /**
     * Passes the location to the camera view.
     * 
     * @param locationToSet
     *            - Location to set on the photo.
     */
    public final void setLocation(Location locationToSet) {
        // A null location is ignored rather than passed down.
        if (locationToSet == null) {
            return;
        }
        if (cameraView != null) {
            cameraView.setLocation(locationToSet);
        }
    }

    /**
     * No null check, so the view must exist.
     */
    public final boolean isFocusModeApplied() {
        return cameraView.isFocusModeApplied();
    }

    /**
     * Works with a single touch to turn it into a focus indicator.
     * 
     * @param event
     *            - Click event
     */
    private boolean handleSingleTouch(final MotionEvent event) {
        // When focus mode is not applied, the touch is still consumed but does nothing, and the
        // state returns to IDLE.
        if (!cameraView.isFocusModeApplied()) {
            touchState = CaptureMode.IDLE;
            return true;
        }

        // positioning "focus" indicator
        final int focusX = (int) event.getX();
        final int focusY = (int) event.getY();
        // setX and setY need API 11. Gating on API 14 means that below it the indicator does not
        // move and no focus area is set.
        boolean canUseAnimation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            touchState = CaptureMode.FOCUS;

            // Cancels any pending hide so the indicator stays visible for the new touch.
            mainHandler.removeCallbacks(hideViewRunnable);
            if (hideTimer != null) {
                hideTimer.cancel();
            }

            focusIndicator.setImageResource(R.drawable.tap_to_focus);
            focusIndicator.setVisibility(View.VISIBLE);
            if (canUseAnimation) {
                positionFocusIndicator(focusX, focusY);
            }
            break;
        // Below API 14 only autoFocus runs, with no focus area taken from the touch point.
        case MotionEvent.ACTION_UP:
            focusIndicator.setVisibility(View.VISIBLE);
            if (canUseAnimation) {
                cameraView.setFocusArea(new Point(focusX, focusY));
                touchState = CaptureMode.IDLE;
            }

            // Trigger auto-focus.
            try {
                // If autoFocus throws, the indicator is hidden again.
                cameraView.autoFocus();
            } catch (Exception e) {
                focusIndicator.setVisibility(View.INVISIBLE);
            }

            // Resets to IDLE on every API level, so the next touch starts a new focus gesture.
            touchState = CaptureMode.IDLE;

            break;
        case MotionEvent.ACTION_MOVE:
            touchState = CaptureMode.FOCUS;
            if (canUseAnimation) {
                positionFocusIndicator(focusX, focusY);
            }
            break;
        default:
            // ignore
        }
        // A layout is requested after every event that reaches this point, including ignored
        // actions.
        rootLayout.requestLayout();
        // Swallow the touch event.
        return true;
    }

    /**
     * Returns the straight-line distance between pointers 0 and 1, or 0 when there is no second
     * pointer and the index access throws. For example, (100,100) and (400,500) give 500.
     */
    private static float getPinchDistance(final MotionEvent event) {
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (Exception e) {
            return 0;
        }
    }

    private void updateZoomIndicator(final int zoom) {
        final int maxZoom = cameraView.getMaxZoom();
        // Scale runs from 1 at zoom 0 to 4 at maxZoom, and a maxZoom of 0 is treated as 1. For
        // example, zoom 15 of 30 gives 2.5.
        float sizeFactor = 1 + 3 * ((float) zoom / (maxZoom == 0 ? 1 : maxZoom));
        zoomIndicator.setScaleX(sizeFactor);
        zoomIndicator.setScaleY(sizeFactor);
    }

    /**
     * Positions the focus rectangle. Should not be used on non-Honeycomb devices.
     * </p>
     * Centers the indicator on the touch point, clamped to the preview bounds.
     * 
     * @param xOrigin
     *            - The focus x-coordinate of the target view in view coords
     * @param yOrigin
     *            - The focus y-coordinate of the target view in view coords
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void positionFocusIndicator(final int xOrigin, final int yOrigin) {
        if (cameraView == null) {
            return;
        }
        View preview = cameraView.getPreviewView();
        if (preview == null) {
            return;
        }
        // Subtracting half the indicator's width centres it on the touch. The max and min then
        // keep that centre between the preview's left and right edges. For example, with a preview
        // spanning 0 to 1080 and an indicator 180 wide, touch x 1050 gives left 960, and touch x
        // 20 gives -70.
        final int leftBounds = Math.max(preview.getLeft() - focusIndicator.getWidth() / 2, xOrigin
                + preview.getLeft() - cameraView.getLeft() - focusIndicator.getWidth() / 2);

        final int left = Math.min(preview.getRight() - focusIndicator.getWidth() / 2, leftBounds);
        // Applies the same clamp vertically, keeping the indicator's centre between the preview's
        // top and bottom.
        final int topBounds = Math.max(preview.getTop() - focusIndicator.getHeight() / 2,
                yOrigin
                        + preview.getTop()
                        - cameraView.getTop() - focusIndicator.getHeight() / 2);
        final int top = Math.min(preview.getBottom() - focusIndicator.getHeight() / 2, topBounds);
        focusIndicator.setX(left);
        focusIndicator.setY(top);
    }

    /**
     * Discards the current recording session.
     */
    public final void discardRecording() {
        // Resets the coordinator's session first, then signals the saver with a null error.
        recordingCoordinator.reset();
        reportError();
    }

    /**
     * @return true if the device has multiple cameras
     */
    public static boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    /**
     * @return true if the preview is zoomed in
     */
    public final boolean isZoomed() {
        // A zoom of 0 counts as not zoomed, as does a camera that cannot zoom.
        return cameraView != null && cameraView.isZoomSupported() && cameraView.getZoom() > 0;
    }

    /**
     * Passes a null value to the session saver.
     */
    private void reportError() {
        sessionSaver.reportError(null);
    }

    /**
     * Dispatches a touch on the camera preview to focus or pinch-zoom handling.
     */
    static boolean onPreviewTouch(CameraFragment fragment, MotionEvent event) {
        // A second finger switches to ZOOM only when zoom is supported. Otherwise the touch stays
        // with focus handling. The same POINTER_DOWN event then falls through to the switch below
        // and sets the pinch baseline.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN
                && fragment.cameraView.isZoomSupported()) {
            fragment.touchState = CaptureMode.ZOOM;
        }
        if (fragment.touchState == CaptureMode.IDLE || fragment.touchState == CaptureMode.FOCUS) {
            return fragment.handleSingleTouch(event);
        }
        // Any state other than IDLE, FOCUS or ZOOM leaves the event unconsumed.
        if (fragment.touchState != CaptureMode.ZOOM) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_UP:
            fragment.zoomIndicator.setVisibility(View.INVISIBLE);
            fragment.touchState = CaptureMode.IDLE;
            break;
        case MotionEvent.ACTION_MOVE: {
            float distance = getPinchDistance(event);
            float density = fragment.getResources().getDisplayMetrics().density;
            // Change in finger distance, in dp, scaled down to zoom steps.
            int delta = (int) ((distance - fragment.pinchStartDistance) / density * 0.7F);
            int zoom = fragment.pinchStartZoom + delta;
            // Applies the zoom only when the target lies within 0 to maxZoom inclusive.
            if (zoom >= 0 && zoom <= fragment.cameraView.getMaxZoom()) {
                fragment.cameraView.setZoom(zoom);
                fragment.updateZoomIndicator(zoom);
                break;
            }
            // Out of range: restart the pinch from the current zoom.
            fragment.pinchStartZoom = fragment.cameraView.getZoom();
            fragment.pinchStartDistance = distance;
            break;
        }
        case MotionEvent.ACTION_POINTER_DOWN:
            // Records the baseline zoom and finger distance, hides the focus indicator and shows
            // the zoom indicator at the current scale.
            fragment.pinchStartZoom = fragment.cameraView.getZoom();
            fragment.pinchStartDistance = getPinchDistance(event);
            fragment.focusIndicator.setVisibility(View.INVISIBLE);
            fragment.zoomIndicator.setVisibility(View.VISIBLE);
            fragment.updateZoomIndicator(fragment.pinchStartZoom);
            break;
        // Only hides the indicator. The state stays ZOOM until the last finger lifts with
        // ACTION_UP.
        case MotionEvent.ACTION_POINTER_UP:
            fragment.zoomIndicator.setVisibility(View.INVISIBLE);
            break;
        default:
            break;
        }
        return true;
    }
}
