package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Display;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.cache.CacheManager;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.android.flickr.ui.upload.ImageEditor;
import com.yahoo.mobile.client.share.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that controls the camera to take a photo or record a video.
 */
public class CameraActivity extends Activity {
    private final String TAG = "CameraActivity";
    private final int MSG_UPDATE_TIMER = 101;
    private final int MSG_STOP_RECORDING = 102;
    boolean isVideoMode = false;
    boolean isRecording = false; // true if video recording is in progress
    private int displayRotation = 0;   // rotation constant of the display
    private Display display;
    private int currentRotation, previousRotation;  // rotation index, could be {0, 1, 2, 3} for { 0, 90, 180, 270} respectively.
    int imageRotation = 0; // the image rotation (value: 0, 90, 180, 270) to be set to camera after rotation changes.

    private final int MAX_RECORD_SECONDS = 90;  // max seconds of video record

    // context variables
    PhotoCamera photoCamera;
    VideoCamera videoCamera;
    long recordStartTime;
    Handler handler = new MainHandler(this);
    ShutterCallback shutterCallback = new DefaultShutterCallback(this);
    Context context;

    // variables for zoom
    int zoomLevelIndex;
    float zoomRatio; // this value will multiply in zoom bar progress to get the camera's zoom value

    // variables for UI
    ViewGroup controlLayer;
    ImageView captureButton;
    private ImageView switchButton;
    private ImageView toggleButton;
    ImageView flashButton;
    TextView recordingTimer;
    private ImageView homeButton;
    private ImageView galleryButton;
    private SeekBar zoomBar;
    PreviewSurfaceView previewView;

    OrientationEventListener orientationListener;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a successful result is handled; a canceled or failed result leaves the camera open.
        // Request code 1004 is the only one acted on, and the selected photos go to the editor
        // before this activity finishes.
        if(resultCode == RESULT_OK){
            if(requestCode == 1004){
                Intent intent = new Intent(this, ImageEditor.class);
                intent.putExtra("enter_from_gallery", true);
                // The editor gets the flag marking that the user came from the camera, together
                // with the picked URIs passed through unchanged.
                intent.putExtra("go back camera", true);
                intent.putExtra("selected_photo_uris", data.getSerializableExtra("selected_photo_uris"));
                startActivity(intent);
                CameraActivity.this.finish();
            }
        }
    }

    /**
     * The central method used to get the current camera instance
     * 
     * @return instance of CameraDevice (could be photoCamera or videoCamera)
     */
    final CameraDevice currentCamera() {
        return isVideoMode ? videoCamera : photoCamera;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!CacheManager.isExternalStorageReady()) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.application_external_storage_not_ready)
                    .setCancelable(false)
                    .setTitle(R.string.application_title_external_storage_not_ready)
                    .setNeutralButton(R.string.button_text_ok, new StorageDialogListener(CameraActivity.this))
                    .show();
        }
        isVideoMode = getIntent().getBooleanExtra("extra is video camera", false);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        orientationListener = new OrientationListener(CameraActivity.this, this);
        checkLocationSetting();
    }

    
    
    final void handleOrientation(int angle) {
        previousRotation = currentRotation;
        displayRotation = display.getRotation();

        // Angles in the gaps 40-49, 130-139, 220-229 and 310-319 match no branch, so the rotation
        // index and image rotation keep their previous values. This gives hysteresis and stops the
        // controls flickering near a boundary.
        if (angle >= 320 || (angle >= 0 && angle < 40)) {
            currentRotation = 0;
            // Image rotation adds the display rotation in quarter turns. With the display at 1 (90
            // degrees) and the device near 0 degrees this gives 90; near 270 degrees it gives (270
            // + 90) % 360 = 0.
            imageRotation = 90 * displayRotation;
            imageRotation = imageRotation % 360;

        } else if (angle >= 50 && angle < 130) {
            currentRotation = 1;
            imageRotation = 90 + 90 * displayRotation;
            imageRotation = imageRotation % 360;
            
        } else if (angle >= 140 && angle < 220) {
            currentRotation = 2;
            imageRotation = 180 + 90 * displayRotation;
            imageRotation = imageRotation % 360;
            
        } else if (angle >= 230 && angle < 310) {
            currentRotation = 3;
            imageRotation = 270 + 90 * displayRotation;
            imageRotation = imageRotation % 360;
        }

        // Controls animate only when the index actually changes, not on every sensor event.
        if (previousRotation != currentRotation) {
            Logger.verbose(TAG, "Angle: " + angle);
            rotateControlViews(currentRotation, previousRotation);
        }
    }

    /**
     * Compute rotation angle for control views based on rotation index
     * 
     * @param rotationIndex rotation index, one of {0, 1, 2, 3}
     * @return rotation angle in degrees
     */
    private float computeRotation(int rotationIndex) {
        float toDegree = 0F;
        // In portrait-like display rotations (0 and 2) the index maps to positive angles: index 3
        // gives 270. Otherwise it maps to negative angles, and index 0 becomes -360 instead of 0,
        // so that the turn from index 3 (-270) to 0 is a quarter turn.
        if (display.getRotation() == 0 || display.getRotation() == 2) {
            toDegree = rotationIndex * 90.0f;
        } else {
            toDegree = rotationIndex * -90.0f;
            if (toDegree == 0) {
                toDegree = -360;
            }
        }
        return toDegree;
    }

    /**
     * Animate the control buttons to the new rotation.
     * 
     * @param newRotationIndex new rotation index.
     * @param previousRotationIndex previous rotation index.
     */
    private void rotateControlViews(int newRotationIndex, int previousRotationIndex) {
        Logger.verbose(TAG, "rotateControlViews: " + previousRotationIndex + "->" + newRotationIndex);

        float from = computeRotation(previousRotationIndex);
        float to = computeRotation(newRotationIndex);
        // For a display rotated by 90 or 270 degrees, transitions between index 0 and 1 are special-cased.
        if (display.getRotation() != 0 && display.getRotation() != 2) {
            // With a sideways display, 0 maps to -360. Moving between index 0 and 1 would then
            // span 270 degrees, so 0 is used at that end instead: 0 to -90 is one quarter turn.
            if (previousRotationIndex == 0 && newRotationIndex == 1) {
                from = 0.0f;
            } else if (previousRotationIndex == 1 && newRotationIndex == 0) {
                to = 0.0f;
            }
        }

        List<View> rotateViews = new ArrayList<View>();
        rotateViews.add(homeButton);
        rotateViews.add(galleryButton);
        rotateViews.add(toggleButton);
        rotateViews.add(flashButton);
        rotateViews.add(captureButton);

        // View property rotation needs API 12; older devices fall back to RotateAnimation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            animateRotation(from, to, rotateViews);
        } else { // No view property animation before HONEYCOMB_MR1
            animateRotationLegacy(from, to, rotateViews);
        }
    }

    /**
     * Use {@link RotateAnimation} to implement button rotation animation.
     */
    private void animateRotationLegacy(float from, float to, List<View> rotateViews) {
        for (View rotateView : rotateViews) {
            RotateAnimation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setDuration(350L);
            // Fill-after keeps each button at its final angle after the animation, because a
            // RotateAnimation does not change the view's own rotation.
            animation.setFillAfter(true);
            rotateView.startAnimation(animation);
        }
    }

    /**
     * Use view property animations to implement button rotation animation.
     * 
     * @param from rotation angle before animation.
     * @param to rotation angle after animation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void animateRotation(float from, float to, List<View> rotateViews) {
        // Turn by the shorter way instead of a 270 degree turn
        float rotationDelta = to - from;
        Logger.verbose(TAG, "from: " + from + ", to: " + to + ", Rotation delta: " + rotationDelta);
        // A delta of plus or minus 270 is turned into minus or plus 90 so the buttons take the
        // shorter way round. For example, -90 to -360 gives -270, which becomes +90.
        if (rotationDelta == 270) {
            rotationDelta = -90;
            Logger.verbose(TAG, "recalculated rotation delta: " + rotationDelta);
        } else if (rotationDelta == -270) {
            rotationDelta = 90;
            Logger.verbose(TAG, "recalculated rotation delta: " + rotationDelta);
        }

        for (View rotateView : rotateViews) {
            // When a view rests on a multiple of 90, it rotates relative to where it is. When it
            // stopped partway through an earlier animation, it snaps to an absolute target
            // instead, so the error does not build up over later turns.
            if (rotateView.getRotation() % 90 == 0) {
                rotateView.animate().rotationBy(rotationDelta)
                        .setDuration(350L);
            } else {
                rotateView.animate().rotation(from + rotationDelta)
                        .setDuration(350L);
            }
        }
    }

    /**
     * 
     * @param result : the data for handling result
     */
    private void handleResult(final Intent result) {
        // The result is handled through the handler, so it runs on the main thread after the
        // current event has finished.
        handler.post(new IntentRunnable(this, result));
    }

    /**
     * Set up the camera/video switch button; it stays hidden here.
     */
    private void setupSwitchButton() {
        // The switch button is always left invisible here; only its icon and listener depend on
        // the mode.
        switchButton.setVisibility(View.INVISIBLE);

        if (!isVideoMode) {
            switchButton.setImageResource(R.drawable.btn_switch_camera);
            switchButton.setOnClickListener(new SwitchCameraListener(this));
        } else {
            switchButton.setImageResource(R.drawable.btn_switch_video);
            switchButton.setOnClickListener(new SwitchVideoListener(this));
        }
    }

    /**
     * Set up the toggle button's behavior.
     */
    private void setupToggleButton() {
        // Camera count queries need API 9; older devices are treated as having a single camera.
        final int cameraCount = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? CameraHelper.getInstance().getCameraCount() : 1;
        if (cameraCount <= 1) { // hide the button if only single camera exists.
            toggleButton.setVisibility(View.INVISIBLE);
            return;
        }

        toggleButton.setVisibility(View.VISIBLE);
        toggleButton.setOnClickListener(new ZoomToggleListener(CameraActivity.this));
    }

    private void setupZoomBar() {
        zoomBar.setOnSeekBarChangeListener(new ZoomSeekListener(this));
    }

    /**
     * Show toast if recording in progress .
     */
    final void showRecordingTip() {
        Toast.makeText(this, getResources().getString(R.string.camera_is_recording_tip),
                Toast.LENGTH_SHORT).show();
    }

    private void setupHomeButton() {
        homeButton.setVisibility(View.VISIBLE);
        homeButton.setOnClickListener(new HomeClickListener(this));
    }

    private void setupGalleryButton() {
        galleryButton.setVisibility(View.VISIBLE);
        galleryButton.setOnClickListener(new GalleryClickListener(this));
    }

    /**
     * Set up photo/video capture button
     */
    final void setupCaptureButton() {
        captureButton.setVisibility(View.VISIBLE);

        if (!isVideoMode) {
            // Start photo mode
            captureButton.setImageResource(R.drawable.btn_camera_rounded);
            captureButton.setOnClickListener(new CaptureClickListener(this));
        } else {
            // Start video mode
            captureButton.setImageResource(R.drawable.btn_recording_portrait);
            stopRecording(); // set to unrecording state by default.

            captureButton.setOnClickListener(new VideoCaptureClickListener(this));
        }
    }

    /**
     * Option to select the flash mode.
     */
    final void setupFlashButton() {
        // Flash applies only to photo mode and to cameras whose facing is not 1. The stored flash
        // state 0, 1 or 2 maps to auto, on and off; any other value leaves the icon and mode
        // unchanged.
        if (!isVideoMode && currentCamera().getCameraFacing() != 1) {
            FlickrApplication app = FlickrApplication.getInstance();
            Logger.debug(TAG, "get flash state:" + app.getCameraFlashState());
            switch (app.getCameraFlashState()) {
                case 0:
                    flashButton.setImageResource(R.drawable.btn_flash_auto);
                    photoCamera.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    break;
                case 1:
                    flashButton.setImageResource(R.drawable.btn_flash);
                    photoCamera.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    break;
                case 2:
                    flashButton.setImageResource(R.drawable.btn_flash_off);
                    photoCamera.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    break;
                default:
                    
            }

            // flash button stays visible only if the camera supports flash
            flashButton.setVisibility(View.VISIBLE);
            if (!currentCamera().isFlashSettingSupported()) {
                flashButton.setVisibility(View.INVISIBLE);
            }else{
                flashButton.setOnClickListener(new FlashClickListener(this));
            }
        } else {
            flashButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Start a photo camera with any prior camera changed to photo camera. It's the same purpose with {@link #startVideoCamera()}.
     */
    final void startPhotoCamera() {
        // Each start makes a new PhotoCamera on the current preview view. The previous instance is
        // released in releaseCameras before this is reached from onResume.
        photoCamera = new PhotoCamera(previewView);
        photoCamera.setOnStartPreviewListener(new PhotoCameraCallback(CameraActivity.this));

        // Controls stay hidden on failure, so the user cannot interact with a camera that did not
        // start.
        hideControls();
        // Start the camera; controls are set up only when it succeeds
        if (photoCamera.init()) {
            setupZoom();
            setupSwitchButton();
            setupCaptureButton();
            setupFlashButton();
            setupToggleButton();
            setupZoomBar();
            setupHomeButton();
            setupGalleryButton();
        } else {
            Toast.makeText(this, getResources().getString(R.string.camera_fail_try_again),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Start a video camera with any prior camera changed to video camera. It's the same purpose with {@link #startPhotoCamera()}.
     */
    final void startVideoCamera() {
        videoCamera = new VideoCamera(previewView);
        hideControls();

        // Start the camera; controls are set up only when it succeeds
        if (videoCamera.init()) {
            setupZoom();
            setupSwitchButton();
            setupCaptureButton();
            setupFlashButton();
            setupToggleButton();
            setupZoomBar();
            setupHomeButton();
            setupGalleryButton();
            // The preview is started 100 ms later through the handler, after the controls have
            // been set up.
            handler.postDelayed(new StartPreviewRunnable(this), 100);
        } else {
            Toast.makeText(this, getResources().getString(R.string.camera_fail_try_again),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * A utility method used to hide all the UI controls on the screen.
     */
    final void hideControls() {
        captureButton.setVisibility(View.INVISIBLE);
        flashButton.setVisibility(View.INVISIBLE);
        switchButton.setVisibility(View.INVISIBLE);
        toggleButton.setVisibility(View.INVISIBLE);
        zoomBar.setVisibility(View.INVISIBLE);
        homeButton.setVisibility(View.INVISIBLE);
        galleryButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPause() {
        // Cameras are released before pausing so other apps can open the device.
        releaseCameras();
        orientationListener.disable();
        super.onPause();
        Analytics.pause();
    }
    
    private void releaseCameras(){
        if (videoCamera != null) {
            videoCamera.releaseSelf();
            videoCamera = null;
        }
        if (photoCamera != null) {
            photoCamera.releaseSelf();
            photoCamera = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.resume();

        // The layout is inflated again on every resume, so all view references are refreshed here.
        // Cameras are released first, which guarantees that the null checks below always start a
        // new camera.
        releaseCameras();
        // Initialize the UI and get key view references
        setContentView(R.layout.camera_activity);
        context = this;
        previewView = (PreviewSurfaceView) findViewById(R.id.camera_preview);
        controlLayer = (ViewGroup) findViewById(R.id.camera_control_layer);
        captureButton = (ImageView) findViewById(R.id.camera_btn_capture);
        switchButton = (ImageView) findViewById(R.id.camera_btn_switch);
        toggleButton = (ImageView) findViewById(R.id.camera_btn_toggle);
        flashButton = (ImageView) findViewById(R.id.camera_btn_flash_setting);
        recordingTimer = (TextView) findViewById(R.id.camera_recording_timing);
        homeButton = (ImageView) findViewById(R.id.camera_btn_home);
        galleryButton = (ImageView) findViewById(R.id.camera_btn_gallery);
        zoomBar = (SeekBar) findViewById(R.id.camera_zoom_bar);
        
        handler.post(new ResumeRunnable(this));

        if (!isVideoMode) {
            if (photoCamera == null) {
                startPhotoCamera();
            }
        } else {
            if (videoCamera == null) {
                startVideoCamera();
            }
        }
        
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayRotation = wm.getDefaultDisplay().getRotation();
        Logger.debug(TAG, "default rotation = " + displayRotation);
        orientationListener.enable();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.startScreen("_camera");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Post the photo UI update to the handler.
     */
    final void showPhotoUi() {
        handler.post(new HideControlsRunnable(this));
    }

    /**
     * Post the video UI update to the handler.
     */
    final void showVideoUi() {
        handler.post(new ShowControlsRunnable(this));
    }

    /**
     * Set the value of recording timer
     */
    final void updateRecordingTime() {
        long now = SystemClock.uptimeMillis();
        long delta = now - recordStartTime;

        long duration = delta / 1000;
        // The displayed time is capped at 90 s. At 95 s elapsed this shows 00:01:30 / 00:01:30.
        if (duration > MAX_RECORD_SECONDS) {
            duration = MAX_RECORD_SECONDS;
        }

        String timeString = formatDuration((int) (duration));
        recordingTimer.setText(timeString + " / " + formatDuration(MAX_RECORD_SECONDS));
        // The timer reschedules itself every second until the handler stops it.
        handler.sendEmptyMessageDelayed(MSG_UPDATE_TIMER, 1000);
    }

    /**
     * Clears the recording flag and sends the stop-recording message to the handler.
     */
    final void stopRecording() {
        isRecording = false;
        handler.sendEmptyMessage(MSG_STOP_RECORDING);
    }

    /**
     * Setup zoom bar when camera is ready.
     */
    final void setupZoom() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Camera.Parameters parameters = currentCamera().getParameters();
            int maxZoom = parameters.getMaxZoom();
            if (maxZoom > 0) {
                zoomBar.setVisibility(View.VISIBLE);
            } else {
                zoomBar.setVisibility(View.GONE);
            }

            // Zoom levels range over [0, maxZoom], so there are maxZoom + 1 steps.
            int step = maxZoom + 1;
            zoomRatio = (float) step / zoomBar.getMax();

            // If zoom is supported, enable the bar and set the initial zoom level
            if (parameters.isSmoothZoomSupported() || parameters.isZoomSupported()) {
                zoomBar.setEnabled(true);
                // The bar starts at its maximum while the camera zoom is set to 0.
                zoomBar.setProgress(zoomBar.getMax());
                currentCamera().setZoom(0);
            } else {
                zoomBar.setEnabled(false);
            }
        } else {
            zoomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Format the recording time.
     * 
     * @param duration duration in seconds
     * @return the duration as hh:mm:ss
     */
    private String formatDuration(final int duration) {
        int h, m, s;

        // The output is always zero-padded as hh:mm:ss, built right to left. For example, 3725
        // gives 01:02:05.
        s = duration % 60;
        m = (duration / 60) % 60;
        h = (duration / 3600);

        StringBuilder durationString = new StringBuilder();

        durationString.append(s < 10 ? "0" + s : "" + s);
        durationString.insert(0, ":");
        durationString.insert(0, m < 10 ? "0" + m : "" + m);
        durationString.insert(0, ":");
        durationString.insert(0, h < 10 ? "0" + h : "" + h);

        return durationString.toString();
    }
    
    private void checkLocationSetting(){
        FlickrApplication app = FlickrApplication.getAppContext();
        if(app.isLocationServicesEnabled()){
            Logger.info(TAG, "application location setting is open");
            boolean gpsEnabled = FlickrApplication.isProviderEnabled(getContentResolver(), "gps");
            boolean networkEnabled = FlickrApplication.isProviderEnabled(getContentResolver(), "network");
            if(!gpsEnabled && !networkEnabled){
                Logger.info(TAG, "system location setting is close");
                new AlertDialog.Builder(this)
                .setTitle(R.string.location_setting_title)
                .setMessage(R.string.location_system_setting_not_open)
                .setPositiveButton(R.string.button_text_ok, new LocationDialogListener(this))
                .setCancelable(true)
                .create()
                .show();
            }else{
                Logger.info(TAG, "system location setting is open");
                FlickrApplication.getCurrentLocation();
            }
        } else {
            Logger.info(TAG, "application location setting close");
        }
    }
    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (isRecording)
                showRecordingTip();
            else
                handleResult(null);

        }
        // Search
        else if (keyCode == KeyEvent.KEYCODE_SEARCH) {

            if (isRecording)
                showRecordingTip();

        }
        // Camera
        else if (keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {

            // Camera key presses are consumed and ignored until the camera for the current mode
            // exists.
            if (isVideoMode ? videoCamera == null : photoCamera == null) {
                // The button's visibility is the flag that shows whether the
                // camera/video camera is initialized.
                return true;
            }

            // Block camera while recording.
            if (isRecording) {
                showRecordingTip();
                return true;
            }

            // Camera
            if (!isVideoMode && captureButton.getVisibility() == View.VISIBLE) {
                // hide Control button to prevent double capture.
                hideControls();
                reportPictureTaken();
                photoCamera.takenPicture(shutterCallback);
                Logger.debug(TAG, "camera button is pressed.");
                
            }
        }
        // Menu
        else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (isRecording) {
                showRecordingTip();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_CAMERA) { // For press and hold event.
            // A long press of the camera key is consumed so the system does not act on it.
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * Report picture taken.
     */
    final void reportPictureTaken() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        if(photoCamera != null){
            parameters.put("flash_state", photoCamera.getCurrentFlashMode());
        }
        Analytics.logEvent("taken_picture", parameters);
        // This line reads photoCamera without the null check used above.
        Logger.debug(TAG, "report event : camera "+photoCamera.getCurrentFlashMode());
    }
}
