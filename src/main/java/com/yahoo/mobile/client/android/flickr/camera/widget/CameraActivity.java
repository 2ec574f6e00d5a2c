/*
 * Runs a full-screen capture screen that either hands photo capture to the device camera app or
 * shows its own camera UI for photos and multi-clip videos, and returns the chosen media to its
 * caller as a result intent. In native photo mode, onCreate launches the device camera and
 * onActivityResult finishes with that outcome. Otherwise onCreate builds the controls and a cached
 * CameraFragment is attached. The flags videoPreviewMode, videoRecordingSession and useFrontCamera
 * drive every control change through updateControls. Video clips collect in a shared
 * RecordingSessionCoordinator and are merged, then shown by VideoRecordingPlaybackActivity, whose
 * OK result, like picker and camera results, reaches returnMedia. The flags and clips are saved in
 * onSaveInstanceState and read back by loadState.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.camera.CaptureListener;
import com.yahoo.mobile.client.android.flickr.camera.DeviceQuirks;
import com.yahoo.mobile.client.android.flickr.camera.OrientationTracker;
import com.yahoo.mobile.client.android.flickr.camera.RecordingCallbacks;
import com.yahoo.mobile.client.android.flickr.camera.RecordingSessionCoordinator;
import com.yahoo.mobile.client.android.flickr.camera.RotationListener;
import com.yahoo.mobile.client.android.flickr.camera.ScreenOrientation;
import com.yahoo.mobile.client.android.flickr.camera.SessionSaver;
import com.yahoo.mobile.client.android.flickr.camera.location.LocationFinder;
import com.yahoo.mobile.client.android.flickr.thumbnail.ThumbnailLoader;
import com.yahoo.mobile.client.android.flickr.imageeditor.model.EditableMedia;
import com.yahoo.mobile.client.android.flickr.picker.widget.PhotoPickerActivity;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen camera for capturing photos and videos, or picking media from the gallery.
 */
public class CameraActivity extends FragmentActivity
    implements CameraActionListener, RotationListener {
    static final String LOG_TAG = "CameraActivity";

    /**
     * The request code for launching the photo picker.
     */
    private static final int REQUEST_APP_PICKER = 100;
    /**
     * The request code for launching the device camera.
     */
    static final int REQUEST_APP_CAMERA = 200;
    /**
     * The request code for launching the device's video recorder.
     */
    private static final int REQUEST_APP_VID_CAMERA = 300;
    /**
     * The request code for starting the video recording playback activity.
     */
    private static final int REQUEST_APP_VID_RECORDING = 400;

    /**
     * Used to parcel the photo file path in onSaveInstanceState
     */
    private static final String KEY_NATIVE_CAMERA_OUTPUT_FILE_PATH = "KEY_NATIVE_CAMERA_OUTPUT_FILE_PATH";

    /**
     * Bundle keys written in onSaveInstanceState and read in loadState; each key must be read back
     * with the same type it was written with (Parcelable, boolean or Parcelable list).
     */
    private static final String KEY_HAS_ALREADY_CALLED_NATIVE_CAMERA = "KEY_HAS_ALREADY_CALLED_NATIVE_CAMERA";
    private static final String KEY_IS_IN_VIDEO_PREVIEW_MODE = "KEY_IS_IN_VIDEO_PREVIEW_MODE";
    private static final String KEY_IS_IN_VIDEO_RECORDING_SESSION = "KEY_IS_IN_VIDEO_RECORDING_SESSION";
    private static final String KEY_SHOULD_USE_FRONT_CAMERA = "KEY_SHOULD_USE_FRONT_CAMERA";
    private static final String KEY_FINAL_VIDEO_URI = "KEY_FINAL_VIDEO_URI";
    private static final String KEY_RECORDED_VIDEO_CLIPS_LIST = "KEY_RECORDED_VIDEO_CLIPS_LIST";

    /**
     * The local Uri of the current captured photo.
     */
    protected Uri capturedPhotoUri;

    /**
     * The current final video Uri
     */
    protected Uri finalVideoUri;
    /**
     * Callback for photo capture result
     */
    protected CaptureListener captureResultListener;

    /**
     * Creates the output Uris for captured media.
     */
    protected SessionSaver photoUriFactory;

    /**
     * Runs work on the UI thread: it receives the gallery thumbnail callback and the delayed
     * post-setup runnable from onResume.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * These views are assigned only in onCreate's built-in camera path; in native photo mode
     * onCreate returns first and they stay null, which is why onResume and onPause return early in
     * that mode.
     */
    View cameraFragmentHolder;
    View previewAnimationLayer;
    /**
     * Both are created lazily by getCameraFragment: videoFragment is the instance used while
     * useFrontCamera is true, photoFragment the one used otherwise. switchCamera nulls a field to
     * force a new instance.
     */
    CameraFragment photoFragment;
    CameraFragment videoFragment;
    View previewOverlay;
    ImageView captureButton;
    /**
     * Text shown while a video is being recorded.
     */
    TextView captureText;
    /**
     * The area around the capture button; pulses while recording.
     */
    View captureButtonArea;
    /**
     * Camera control button that cancels the capture.
     */
    ImageView cancelButton;
    /**
     * Camera control button that toggles between back and front camera.
     */
    ImageView backFrontToggle;
    /**
     * Controls the flash mode of the camera.
     */
    ImageView flashButton;
    /**
     * Launches the photo picker from the camera.
     */
    ImageView galleryButton;
    /**
     * An ImageView that undoes actions on the video editing controls.
     */
    ImageView videoUndoButton;
    /**
     * An ImageView that confirms actions on the video editing controls.
     */
    ImageView videoConfirmButton;

    /**
     * updateControls puts one of these two icons on videoUndoButton, deleteIcon while the
     * coordinator has a delete pending and undoIcon otherwise.
     */
    private Drawable undoIcon;
    private Drawable deleteIcon;

    /**
     * Shares the activity's coordinator through setCoordinator in onCreate; setModeVisibility
     * shows it only in video mode.
     */
    VideoRecordingProgressBarView recordingProgressBar;

    /**
     * Registered on the coordinator in onResume and removed in onPause, so it only receives
     * recording events while the activity is in the foreground.
     */
    private RecordingCallbacks recordingStateListener;

    View.OnClickListener videoClickListener;

    /**
     * Location attached to a photo before takePicture and sent back in the result intent by
     * returnMedia; it is set only on the saveGpsInfo path in onResume.
     */
    Location photoLocation;

    /**
     * switchToPhotoMode installs this as the capture button's click handler.
     */
    View.OnClickListener recordClickListener;

    /**
     * setModeVisibility sets the alpha and marker of these views for the selected mode, and
     * updateControls hides all four in avatar mode.
     */
    private View photoModeMarker;
    private View photoModeButton;
    private View videoModeMarker;
    private View videoModeButton;

    /**
     * Shown with a running animation by setLoading(true) while clips merge, and hidden and reset
     * by setLoading(false).
     */
    private FlickrDotsView loadingDots;

    /**
     * Whether photos are taken with the device's camera app.
     */
    private boolean useNativePhotoCamera;
    /**
     * Whether videos are recorded with the device's camera app.
     */
    boolean useNativeVideoCamera;
    /**
     * Whether the device location should be tracked for the captured media.
     */
    private boolean saveGpsInfo;
    /**
     * A photo URI created in case we use the device Camera app to take a photo.
     */
    private Uri nativePhotoUri;
    /**
     * Whether the device Camera app has already been launched.
     */
    private boolean hasCalledNativeCamera;
    /**
     * Avatar capture: uses the front-facing camera in photo mode and hides the
     * mode controls.
     */
    protected boolean avatarMode;

    /**
     * Created only in onCreate's built-in camera path, so it is null in native photo mode; onPause
     * checks for that. It supplies the orientation for setRequestedOrientation and for
     * onRotationStarted.
     */
    protected OrientationTracker cameraController;
    /**
     * True between onPause and onResume; showCameraFragment skips fragment transactions while it
     * is set.
     */
    private boolean paused;

    /**
     * Whether video mode is selected instead of photo mode.
     */
    boolean videoPreviewMode;
    /**
     * Whether a video recording session is in progress.
     */
    boolean videoRecordingSession;
    /**
     * Whether the user is using the front-facing camera (i.e. selfie mode)
     */
    boolean useFrontCamera;
    /**
     * Whether the device's video recorder has been launched or should be
     * launched again on resume.
     */
    boolean waitingForNativeVideo;
    /**
     * Whether the captured photo should be returned as soon as it is saved.
     */
    boolean pendingPhotoSave;

    /**
     * Created on the first onResume with saveGpsInfo set and kept for later resumes; onPause stops
     * its updates.
     */
    private LocationFinder locationTracker;
    /**
     * Reach this through getRecordingSession, which creates it on first use; loadState may need it
     * before onCreate has set up any views.
     */
    RecordingSessionCoordinator recordingSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first: useNativePhotoCamera and hasCalledNativeCamera, both set by loadState,
        // decide which path the rest of onCreate takes.
        loadState(savedInstanceState);

        if (useNativePhotoCamera) {  // Native camera path
            // hasCalledNativeCamera comes back from the saved bundle, so recreating the activity
            // while the device camera is open does not launch it a second time.
            if (!hasCalledNativeCamera) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // If the factory gives no Uri, no intent is started and the flag stays false, so a
                // later recreation tries again.
                nativePhotoUri = photoUriFactory.resolveUri("image/jpeg");

                if (nativePhotoUri != null) {
                    Log.d(LOG_TAG, "getIntentForCapture(): photoUri=" + nativePhotoUri);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, nativePhotoUri);

                    startActivityForResult(intent, REQUEST_APP_CAMERA);

                    // Set only after the launch succeeded; onSaveInstanceState saves it for the
                    // check above.
                    hasCalledNativeCamera = true;
                }
            }

            // This activity gets finished from the device camera's result,
            // so we don't finish it in this code path.
            return;
        }

        // Window features have to be requested before setContentView, so these two calls stay
        // ahead of the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Has to exist before the next line, because getCameraOrientation reads the device
        // orientation from it.
        cameraController = new OrientationTracker(this, this);

        // The requested orientation set here is later passed to every new CameraFragment through
        // getRequestedOrientation in getCameraFragment.
        setRequestedOrientation(getCameraOrientation().getDegrees());

        setContentView(R.layout.activity_camera);
        cameraFragmentHolder = findViewById(R.id.activity_camera_camera_fragment_holder);
        previewAnimationLayer = findViewById(R.id.activity_camera_preview_animation_layer);
        previewOverlay = findViewById(R.id.activity_camera_preview_overlay);

        captureButton = (ImageView)findViewById(R.id.activity_camera_capture_btn);
        captureText = (TextView)findViewById(R.id.activity_camera_capture_text);
        captureButtonArea = findViewById(R.id.activity_camera_capture_button_area);
        cancelButton = (ImageView)findViewById(R.id.activity_camera_cancel);

        cancelButton.setOnClickListener(new CancelClickListener(this));

        backFrontToggle = (ImageView)findViewById(R.id.activity_camera_back_front_toggle_button);
        flashButton = (ImageView)findViewById(R.id.camera_btn_flash_setting);
        photoModeMarker = findViewById(R.id.photo_mode_marker);
        photoModeButton = findViewById(R.id.photo_mode_button);
        photoModeButton.setOnClickListener(new PhotoModeClickListener(this));
        videoModeMarker = findViewById(R.id.video_mode_marker);
        videoModeButton = findViewById(R.id.video_mode_button);
        videoModeButton.setOnClickListener(new VideoModeClickListener(this));
        flashButton.setOnClickListener(new FlashClickListener(this));
        galleryButton = (ImageView)findViewById(R.id.activity_camera_gallery_btn);
        videoUndoButton = (ImageView) findViewById(R.id.activity_camera_video_undo_button);
        undoIcon = getResources().getDrawable(R.drawable.icn_camera_video_undo);
        deleteIcon = getResources().getDrawable(R.drawable.icn_camera_video_delete);
        videoConfirmButton = (ImageView) findViewById(R.id.activity_camera_video_confirm_button);

        recordingProgressBar = (VideoRecordingProgressBarView)findViewById(R.id.activity_camera_recording_progress_bar);
        // The bar and the activity share one coordinator; getRecordingSession creates it here
        // unless loadState already did.
        recordingProgressBar.setCoordinator(getRecordingSession());
        recordingStateListener = new VideoRecordCallback(this);
        recordClickListener = new GalleryClickListener(this);
        videoClickListener = new VideoCaptureClickListener(this);

        galleryButton.setOnClickListener(new CameraActivityBackListener(this));
        // Builds and caches the fragment for the current camera so later calls get the same
        // instance; showCameraFragment attaches it, not this call.
        getCameraFragment();

        // On single-camera devices the toggle gets no listener, and updateControls also keeps it
        // hidden.
        if (CameraFragment.hasMultipleCameras()) {
            backFrontToggle.setOnClickListener(new CameraSwitchClickListener(this));
        }

        videoUndoButton.setOnClickListener(new ControlClickListener(this));
        videoConfirmButton.setOnClickListener(new GuardedClickListener(this));

        loadingDots = (FlickrDotsView)findViewById(R.id.activity_camera_loading_dots);
    }

    /**
     * Saves the capture-mode flags, the native camera Uri, the final video Uri and the recorded
     * clip list, so a recreated activity resumes the same recording session.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(KEY_NATIVE_CAMERA_OUTPUT_FILE_PATH, nativePhotoUri);
        outState.putBoolean(KEY_HAS_ALREADY_CALLED_NATIVE_CAMERA, hasCalledNativeCamera);
        outState.putBoolean(KEY_IS_IN_VIDEO_PREVIEW_MODE, videoPreviewMode);
        outState.putBoolean(KEY_IS_IN_VIDEO_RECORDING_SESSION, videoRecordingSession);
        outState.putBoolean(KEY_SHOULD_USE_FRONT_CAMERA, useFrontCamera);
        outState.putParcelable(KEY_FINAL_VIDEO_URI, finalVideoUri);
        outState.putParcelableArrayList(KEY_RECORDED_VIDEO_CLIPS_LIST, getRecordingSession().getClips());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        loadState(savedInstanceState);
    }

    /**
     * Called from both onCreate and onRestoreInstanceState, so the same bundle may be applied
     * twice. Intent extras give the defaults and saved values override them; avatarMode, the
     * native-camera flags and saveGpsInfo always come from the intent.
     */
    private void loadState(Bundle savedInstanceState) {
        long ts1 = SystemClock.uptimeMillis();
        avatarMode = getIntent().getBooleanExtra("INTENT_EXTRA_KEY_GET_AVATAR", false);

        // Capture mode defaults.
        if (avatarMode) {
            // Avatar capture forces photo mode with the front camera and the built-in UI;
            // useNativeVideoCamera is not read on this path.
            videoPreviewMode = false;
            useFrontCamera = true;
            useNativePhotoCamera = false;
        } else {
            useNativePhotoCamera = getIntent().getBooleanExtra(
                "INTENT_EXTRA_KEY_SHOULD_USE_NATIVE_PHOTO_CAMERA", false);
            useNativeVideoCamera = getIntent().getBooleanExtra(
                "INTENT_EXTRA_KEY_SHOULD_USE_NATIVE_VIDEO_CAMERA", false);
            // Video mode at launch is used only with the built-in recorder: for example, native
            // video true with launch-in-video true gives videoPreviewMode false.
            videoPreviewMode = !useNativeVideoCamera && getIntent().getBooleanExtra(
                "INTENT_EXTRA_KEY_LAUNCH_IN_VIDEO_MODE", false);
        }

        saveGpsInfo = getIntent().getBooleanExtra(
            "INTENT_EXTRA_KEY_SHOULD_SAVE_PHOTO_GPS_INFO", false);

        // A null bundle means a fresh start, so the intent defaults above stay in force.
        if (savedInstanceState != null) {
            nativePhotoUri = savedInstanceState.getParcelable(KEY_NATIVE_CAMERA_OUTPUT_FILE_PATH);
            hasCalledNativeCamera = savedInstanceState.getBoolean(KEY_HAS_ALREADY_CALLED_NATIVE_CAMERA);
            videoPreviewMode = savedInstanceState.getBoolean(KEY_IS_IN_VIDEO_PREVIEW_MODE);
            videoRecordingSession = savedInstanceState.getBoolean(KEY_IS_IN_VIDEO_RECORDING_SESSION);
            useFrontCamera = savedInstanceState.getBoolean(KEY_SHOULD_USE_FRONT_CAMERA);
            finalVideoUri = savedInstanceState.getParcelable(KEY_FINAL_VIDEO_URI);
            getRecordingSession().setClips(
                savedInstanceState.getParcelableArrayList(KEY_RECORDED_VIDEO_CLIPS_LIST));
        }

        // Logs how many milliseconds of uptime the restore took on the UI thread.
        Log.d(LOG_TAG, "restoreInstanceState blocked the UI for " + (SystemClock.uptimeMillis() - ts1));
    }

    @Override
    public void onResume() {
        super.onResume();

        paused = false;
        // The native photo path has no camera UI to set up.
        if (useNativePhotoCamera) {
            return;
        }

        // waitingForNativeVideo is still set when the recorder was launched, or when playback was
        // cancelled with the native recorder, so resuming goes back to the recorder instead of the
        // built-in camera.
        if (waitingForNativeVideo) {
            launchNativeVideoCapture();
            return;
        }

        // Loads the gallery button's thumbnail; the callback is delivered through mainHandler.
        ThumbnailLoader.load(this, mainHandler, new GalleryThumbnailCallback(this));

        // Controls are disabled here; the runnable posted next runs on the main looper 200 ms
        // later, after this method has returned.
        setControlsEnabled(false);

        mainHandler.postDelayed(new PostSetupRunnable(this), 200);

        updateControls();
        // Paired with removeListener in onPause, so each foreground period registers the listener
        // once.
        getRecordingSession().addListener(recordingStateListener);

        // Orientation tracking runs only while resumed; onPause disables it.
        cameraController.enable();

        // Starts the location tracker if this activity is initialized for tracking.
        if (saveGpsInfo) {
            if (locationTracker == null) {
                CameraLocationCallback locationListener = new CameraLocationCallback(this);
                locationTracker = new LocationFinder(this, locationListener);
            }

            // photoLocation is seeded with the tracker's last location, so a photo taken before a
            // new update arrives still carries one.
            locationTracker.requestUpdates(0, 0f, Looper.getMainLooper());
            photoLocation = locationTracker.getLastLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The tracker exists only if onResume ran with saveGpsInfo set.
        if (locationTracker != null) {
            locationTracker.stopUpdates();
        }

        paused = true;
        // Null in native photo mode, where onCreate never creates the tracker.
        if (cameraController != null) {
            cameraController.disable();
        }

        if (useNativePhotoCamera) {
            return;
        }

        recordingProgressBar.cancelAnimation();
        getRecordingSession().removeListener(recordingStateListener);
        // A pending merge does not survive a pause: it is cancelled and the loading dots are
        // hidden, so the user must confirm again.
        if (getRecordingSession().isMerging()) {
            getRecordingSession().cancelMerge();
            setLoading(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (useNativePhotoCamera) {
            return;
        }
    }

    /**
     * Shows the currently-selected camera fragment.
     */
    final void showCameraFragment() {
        // FragmentTransaction.commit() throws IllegalStateException once the activity state has
        // been saved, so no transaction is started while paused.
        if (paused) {
            return;
        }

        // replace() drops whichever fragment currently sits in the holder, so a camera switch
        // needs only this one transaction.
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.activity_camera_camera_fragment_holder, getCameraFragment())
            .commit();
    }

    /**
     * Returns the cached fragment for the current useFrontCamera value, creating it when missing.
     * The mode, avatar flag, requested orientation, coordinator and Uri factory are passed only at
     * creation, so a cached instance keeps those values until its field is cleared.
     */
    final CameraFragment getCameraFragment() {
        if (useFrontCamera) {
            if (videoFragment == null) {
                videoFragment = CameraFragment.newInstance(
                    true, videoPreviewMode, avatarMode, getRequestedOrientation(), getRecordingSession(), this, photoUriFactory);
            }

            return videoFragment;
        }

        if (photoFragment == null) {
            photoFragment = CameraFragment.newInstance(
                false, videoPreviewMode, avatarMode, getRequestedOrientation(), getRecordingSession(), this, photoUriFactory);
        }

        return photoFragment;
    }

    /**
     * Creates the coordinator on first use; loadState calls this before any view exists, so the
     * coordinator cannot depend on the layout.
     */
    final RecordingSessionCoordinator getRecordingSession() {
        if (recordingSession == null) {
            recordingSession = new RecordingSessionCoordinator();
        }

        return recordingSession;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Picker activity result
            case REQUEST_APP_PICKER:
                // Only a successful pick ends the activity; a cancelled picker leaves the camera
                // on screen.
                if (resultCode == RESULT_OK) {
                    // Chain the result to the launcher activity.
                    data.putExtra("INTENT_EXTRA_KEY_MEDIA_ORIGIN", CameraMode.PICKER);

                    setResult(resultCode, data);
                    finish();
                    // Passing 0 for both animations removes the exit transition.
                    CameraActivity.this.overridePendingTransition(0, 0);
                }
                break;
            // Native Camera capture activity result
            case REQUEST_APP_CAMERA:
                // Anything but RESULT_OK, including a cancel, finishes this activity with
                // RESULT_CANCELED.
                if (resultCode != RESULT_OK) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    // The photo Uri is the one passed as EXTRA_OUTPUT, not one read from the
                    // returned intent; the MIME type falls back to image/jpeg when no intent came
                    // back.
                    returnMedia(
                        nativePhotoUri,
                        CameraMode.NATIVE_CAMERA,
                        data != null ? data.getType() : "image/jpeg",
                        System.currentTimeMillis());
                }
                break;
            case REQUEST_APP_VID_CAMERA:
                // Cleared before the result code is checked, so a cancelled recording does not
                // relaunch the recorder in the next onResume.
                waitingForNativeVideo = false;

                if (resultCode == RESULT_OK) {

                    if (data != null) {
                        // Without a returned intent, finalVideoUri keeps whatever value it had
                        // before the recorder ran.
                        finalVideoUri = data.getData();
                    }

                    launchVideoPlayback();
                }
                break;
            case REQUEST_APP_VID_RECORDING:
                if (resultCode == RESULT_OK) {
                    // The playback activity returns the final video Uri in this extra.
                    Uri videoUri = (Uri) data.getParcelableExtra("EXTRA_VIDEO_URI");
                    returnMedia(
                        videoUri,
                        useNativeVideoCamera ? CameraMode.NATIVE_CAMERA_VIDEO_MODE : CameraMode.FLICKR_CAMERA_VIDEO_MODE,
                        "video/mp4",
                        System.currentTimeMillis());
                } else if (useNativeVideoCamera) {
                    // With the native recorder, cancelling playback sets this flag, so the next
                    // onResume reopens the recorder for another take.
                    waitingForNativeVideo = true;
                }
                break;
        }
    }

    /**
     * Finishes with RESULT_OK and a one-item media list, the location (possibly null) and the
     * capture mode. The EditableMedia boolean is computed from useNativeVideoCamera for every
     * media type, and 0 is passed as its fourth argument.
     */
    private void returnMedia(
            Uri uri,
            CameraMode captureMode,
            String mimeType,
            long timestamp) {

        ArrayList<EditableMedia> mediaList;
        mediaList = new ArrayList<>();
        mediaList.add(new EditableMedia(
            uri,
            !useNativeVideoCamera,
            mimeType,
            0,
            timestamp));

        Intent resultIntent = new Intent();
        resultIntent.putParcelableArrayListExtra("RESULT_INTENT_EXTRA_KEY_PHOTO_LIST", mediaList);
        resultIntent.putExtra("INTENT_EXTRA_KEY_PHOTO_GEO_LOCATION_FROM_CAMERA", photoLocation);
        resultIntent.putExtra("INTENT_EXTRA_KEY_MEDIA_ORIGIN", captureMode);
        setResult(RESULT_OK, resultIntent);
        finish();
        overridePendingTransition(0, 0);
    }

    final void launchNativeVideoCapture() {
        CameraFragment camera = getCameraFragment();
        // The fragment's camera view is destroyed and the fragment removed before the external
        // recorder starts; the cached field still refers to the same instance afterwards.
        camera.destroyCameraView();

        getSupportFragmentManager()
            .beginTransaction()
            .remove(camera)
            .commit();

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        Log.d(LOG_TAG, "getIntentForCapture(): videoUri=" + finalVideoUri);

        // Limits native recordings to 90 seconds.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 90);

        // EXTRA_VIDEO_QUALITY 1 requests high quality; devices for which DeviceQuirks reports
        // requiresPreviewRestart get no quality extra, so the recorder's default applies.
        if (!DeviceQuirks.getInstance().requiresPreviewRestart()) {
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        }

        startActivityForResult(intent, REQUEST_APP_VID_CAMERA);

        // onActivityResult clears this flag when the recorder's result arrives, which happens
        // before onResume, so onResume relaunches only while no result has cleared it.
        waitingForNativeVideo = true;
    }

    /**
     * Launches the photo picker activity.
     */
    protected void launchPhotoPicker() {
        // The second argument is the negation of avatarMode; the result comes back to
        // onActivityResult under REQUEST_APP_PICKER.
        Intent intent = PhotoPickerActivity.createIntent(this, !avatarMode);
        startActivityForResult(intent, REQUEST_APP_PICKER);
    }

    /**
     * @return The current device orientation.
     */
    protected ScreenOrientation getCameraOrientation() {
        // Relies on cameraController, which exists only on the built-in camera path.
        return cameraController.getDeviceOrientation();
    }

    @Override
    public final List<View> getRotatableViews() {
        List<View> views = new ArrayList<>();
        views.add(galleryButton);
        views.add(backFrontToggle);
        views.add(flashButton);
        views.add(captureButton);
        views.add(captureText);
        views.add(videoUndoButton);
        views.add(videoConfirmButton);
        views.add(cancelButton);
        views.add(videoModeButton);
        views.add(photoModeButton);
        views.add(loadingDots);
        return views;
    }

    /**
     * Animates the preview layer back to its normal scale.
     */
    final void showPreviewAnimation(StateCallbacks actionListener) {
        // Scales the preview layer back to 1 over 200 ms with a decelerating curve;
        // CollapseAnimatorListener gets the callback.
        previewAnimationLayer.animate()
            .setInterpolator(new DecelerateInterpolator(1.5f))
            .scaleX(1)
            .scaleY(1)
            .setDuration(200)
            .setListener(new CollapseAnimatorListener(this, actionListener));
    }

    /**
     * Scales the preview layer up after a short delay.
     */
    final void expandPreviewLayer(StateCallbacks actionListener) {
        // Scales the layer up 35 times after a 200 ms delay over 350 ms, so it ends about 550 ms
        // after the call; ExpandAnimatorListener gets the callback.
        previewAnimationLayer.animate()
            .setInterpolator(new DecelerateInterpolator(1.5f))
            .scaleX(35)
            .scaleY(35)
            .setStartDelay(200)
            .setDuration(350)
            .setListener(new ExpandAnimatorListener(this, actionListener));
    }

    /**
     * A helper method to enable or disable all of the controls.
     */
    final void setControlsEnabled(boolean enabled) {
        // cancelButton and loadingDots are not in this list, so cancel stays usable while every
        // other control is disabled.
        List<View> viewList = new ArrayList<>();
        viewList.add(galleryButton);
        viewList.add(backFrontToggle);
        viewList.add(videoModeButton);
        viewList.add(photoModeButton);
        viewList.add(flashButton);
        viewList.add(captureButton);
        viewList.add(videoConfirmButton);
        viewList.add(videoUndoButton);
        setViewsEnabled(enabled, viewList);
    }

    private void setViewsEnabled(boolean enabled, List<View> views) {
        for (View view : views) {
            // Views that are null are skipped rather than dereferenced.
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    final void resetCameraView() {
        // Controls stay disabled while the preview layer expands; CaptureButtonCallback is handed
        // to the animation listener.
        setControlsEnabled(false);
        expandPreviewLayer(new CaptureButtonCallback(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware camera key and the D-pad centre both take a photo, whichever mode is
        // selected.
        if ((keyCode == KeyEvent.KEYCODE_CAMERA)
                || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            takePhoto();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Returning true marks the long press of the camera key as handled, so it does not go on
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_CAMERA) {
            return true;
        }

        return super.onKeyLongPress(keyCode, event);
    }

    final void takePhoto() {
        // Cleared so capturedPhotoUri holds only the Uri that onMediaSaved reports for this shot.
        capturedPhotoUri = null;

        setControlsEnabled(false);

        // Resolving the output Uri is inside the try, so a failure there also re-enables the
        // controls and shows the error toast.
        try {
            CameraFragment camera = getCameraFragment();
            camera.setLocation(photoLocation);
            camera.takePicture(photoUriFactory.resolveUri("image/jpeg"));
        } catch (Exception e) {
            setControlsEnabled(true);
            Toast.makeText(this, R.string.flickr_camera_unable_to_take_photo, Toast.LENGTH_SHORT).show();
        }
    }

    protected void launchVideoPlayback() {
        VideoRecordingPlaybackActivity.launch(this, REQUEST_APP_VID_RECORDING, finalVideoUri);
    }

    /**
     * Stops the current video recording and refreshes the controls.
     */
    final void stopVideoRecording() {
        // The progress animation stops first; any exception from the fragment is swallowed, and
        // the finally block always refreshes the controls.
        recordingProgressBar.cancelAnimation();
        try {
            getCameraFragment().stopVideoRecording();
        } catch (Exception e) {
            // Ignored; the controls are refreshed below.
        } finally {
            updateControls();
        }
    }

    /**
     * Sets the visibility of the mode toggle buttons and companion marker.
     */
    final void setModeVisibility(boolean videoModeMarked) {
        // Avatar mode keeps the mode controls hidden, so their alpha and markers are left alone.
        if (avatarMode) {
            return;
        }

        if (videoModeMarked) {
            // The selected mode is drawn at full alpha and the other at 0.4; the progress bar is
            // GONE in photo mode, so it takes no layout space.
            videoModeButton.setAlpha(1.0f);
            videoModeMarker.setVisibility(View.VISIBLE);
            photoModeButton.setAlpha(0.4f);
            photoModeMarker.setVisibility(View.INVISIBLE);
            recordingProgressBar.setVisibility(View.VISIBLE);
        } else {
            videoModeButton.setAlpha(0.4f);
            videoModeMarker.setVisibility(View.INVISIBLE);
            photoModeButton.setAlpha(1.0f);
            photoModeMarker.setVisibility(View.VISIBLE);
            recordingProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the visibility of the camera controls as follows:
     * <p/>
     * <ul>
     * <li>Hide the front-back camera toggle in avatar mode and during a recording session</li>
     * <li>Hide mode selection controls in avatar mode</li>
     * <li>Hide flash controls when the camera doesn't support a flash or recorded clips are confirmed</li>
     * <li>Show the undo and confirm buttons only while recorded clips are confirmed</li>
     * <li>Display gallery icon only outside a recording session</li>
     * <li>Show the preview overlay in video mode while not recording</li>
     * <li>Show the capture text while recording</li>
     * <li>Flipping between undo icon and delete icon in video confirmation</li>
     * </ul>
     */
    final void updateControls() {
        // Undo and confirm appear only when a session has at least one clip and no clip is
        // recording. For example, a session with 2 clips, stopped, shows undo and confirm and
        // fades out flash and cancel.
        RecordingSessionCoordinator coordinator = getRecordingSession();
        boolean videoConfirmVisible = videoRecordingSession
                && coordinator.hasClips()
                && !getCameraFragment().isRecording();
        if (!avatarMode) {
            getCameraFragment().isRecording();
        }
        // The capture button's activated state marks a recording clip (its video drawable then
        // shows Stop).
        captureButton.setActivated(getCameraFragment().isRecording());
        getCameraFragment();
        // Unlike the faded controls, the toggle's visibility and clickability change immediately,
        // before the fade starts.
        boolean backFrontToggleVisible =
            CameraFragment.hasMultipleCameras()
                && !avatarMode
                && !videoRecordingSession;
        ObjectAnimator backFrontToggleAnimator = createAlphaAnimator(
            backFrontToggle, backFrontToggleVisible);
        backFrontToggle.setVisibility(
            backFrontToggleVisible ? View.VISIBLE : View.GONE);
        backFrontToggle.setClickable(backFrontToggleVisible);
        videoModeButton.setVisibility(avatarMode ? View.GONE : View.VISIBLE);
        videoModeMarker.setVisibility(avatarMode ? View.GONE : View.VISIBLE);
        photoModeButton.setVisibility(avatarMode ? View.GONE : View.VISIBLE);
        photoModeMarker.setVisibility(avatarMode ? View.GONE : View.VISIBLE);
        boolean flashButtonVisible = getCameraFragment().hasFlash()
                && !avatarMode && !videoConfirmVisible;
        ObjectAnimator flashButtonAnimator = createAlphaAnimator(
            flashButton, flashButtonVisible);
        ObjectAnimator videoUndoButtonAnimator = createAlphaAnimator(
            videoUndoButton, videoConfirmVisible);
        ObjectAnimator videoConfirmButtonAnimator = createAlphaAnimator(
            videoConfirmButton, videoConfirmVisible);
        ObjectAnimator cancelButtonAnimator = createAlphaAnimator(
            cancelButton, !videoConfirmVisible);
        boolean galleryButtonVisible = !videoRecordingSession;
        ObjectAnimator galleryButtonAnimator = createAlphaAnimator(
            galleryButton, galleryButtonVisible);
        setModeVisibility(videoPreviewMode);
        boolean videoPreviewVisible = videoPreviewMode
                && !getCameraFragment().isRecording();
        ObjectAnimator previewOverlayAnimator = createAlphaAnimator(
            previewOverlay, videoPreviewVisible);
        boolean captureTextVisible = getCameraFragment().isRecording();
        ObjectAnimator captureTextAnimator = createAlphaAnimator(
            captureText, captureTextVisible);

        // Shows the delete icon once undoLastClip has marked the last clip, and the undo icon
        // otherwise.
        if (coordinator.isDeletePending()) {
            videoUndoButton.setImageDrawable(deleteIcon);
        } else {
            videoUndoButton.setImageDrawable(undoIcon);
        }

        // Every fade runs at the same time; the final visibility flags go to
        // VisibilityAnimatorListener, which is registered on the set.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
            backFrontToggleAnimator,
            flashButtonAnimator,
            videoUndoButtonAnimator,
            videoConfirmButtonAnimator,
            cancelButtonAnimator,
            galleryButtonAnimator,
            previewOverlayAnimator,
            captureTextAnimator);
        animatorSet.addListener(
            new VisibilityAnimatorListener(
                this,
                flashButtonVisible,
                videoConfirmVisible,
                galleryButtonVisible,
                videoPreviewVisible,
                captureTextVisible));
        animatorSet.start();
    }

    /**
     * Cleans up an in-progress video recording session.
     */
    final void cancelVideoSession() {
        // The flag is cleared before updateControls, so the camera toggle and gallery button come
        // back with the refresh.
        videoRecordingSession = false;
        getCameraFragment().discardRecording();

        updateControls();
    }

    final void setLoading(boolean isLoading) {
        // Null until the end of onCreate's built-in path, and always null in native photo mode.
        if (loadingDots == null) {
            return;
        }

        if (isLoading) {
            loadingDots.startAnimating();
            loadingDots.setVisibility(View.VISIBLE);
        } else {
            loadingDots.setVisibility(View.GONE);
            loadingDots.stopAnimating();
            loadingDots.reset();
        }
    }

    /**
     * Switches to photo mode unless the device's video recorder is pending.
     */
    final void switchToPhotoMode() {
        // Ignored while the native recorder is pending. A running clip is stopped before the mode
        // flag changes, and an open session is cancelled through cancelVideoSession, which already
        // refreshes the controls, so the method returns early there.
        if (!waitingForNativeVideo) {
            if (getCameraFragment().isRecording()) {
                stopVideoRecording();
            }
            videoPreviewMode = false;
            resetCameraView();
            captureButton.setOnClickListener(recordClickListener);
            if (videoRecordingSession) {
                cancelVideoSession();
                return;
            }
            updateControls();
        }
    }

    /**
     * Switches to video mode, or launches the device's video recorder when it is used.
     */
    final void switchToVideoMode() {
        // With the native recorder, controls are disabled and the recorder launched, and
        // videoPreviewMode stays unchanged.
        if (useNativeVideoCamera) {
            setControlsEnabled(false);
            launchNativeVideoCapture();
            return;
        }
        videoPreviewMode = true;
        resetCameraView();
        updateControls();
    }

    /**
     * Reports the current video capture to the capture listener.
     */
    final void reportVideoCapture() {
        // Like onMediaSaved, but it also passes the session's clip count.
        if (captureResultListener != null) {
            captureResultListener.onCaptureResultWithCode(
                useFrontCamera,
                getCameraFragment().getFlashMode(),
                getCameraFragment().isZoomed(),
                getRecordingSession().getClipCount());
        }
    }

    /**
     * Starts recording a new clip and pulses the capture button area.
     */
    final void startVideoRecording() throws IOException {
        // Clearing the final Uri makes confirmVideo merge again, so the new clip is included.
        finalVideoUri = null;
        CameraFragment fragment = getCameraFragment();
        if (fragment != null) {
            // If this throws IOException, the session flag and animations stay unchanged and the
            // exception goes to the caller.
            fragment.startVideoRecording(photoUriFactory.resolveUri("video/mp4"));
            videoRecordingSession = true;
            // Pulses the button area from full to 0.4 alpha over 800 ms and back, so one cycle is
            // 1.6 s; onCameraReleased cancels it.
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.4f);
            animation.setDuration(800);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);
            captureButtonArea.startAnimation(animation);
            updateControls();
            recordingProgressBar.startAnimation();
        }
    }

    final boolean isRecording() {
        return getCameraFragment().isRecording();
    }

    /**
     * The first press marks the last clip for deletion, the second deletes it.
     */
    final void undoLastClip() {
        // Deleting takes two presses: with 3 clips, the first press marks and highlights the last
        // clip, the second deletes it and leaves 2. Deleting the only clip cancels the whole
        // session.
        RecordingSessionCoordinator coordinator = getRecordingSession();
        if (coordinator.isDeletePending()) {
            coordinator.deleteLastClip();
            // Cleared because a merged result would still contain the deleted clip.
            finalVideoUri = null;
            coordinator.setDeletePending(false);
            if (!coordinator.hasClips()) {
                cancelVideoSession();
            }
        } else {
            coordinator.setDeletePending(true);
            coordinator.setLastClipHighlighted(true);
        }
        // Hidden at once; updateControls then fades it to its new state.
        videoUndoButton.setVisibility(View.INVISIBLE);
        updateControls();
    }

    /**
     * Merges the recorded clips if needed, then shows the playback.
     */
    final void confirmVideo() {
        setControlsEnabled(false);
        // With no merged result yet, the clips are merged into a new Uri and the method returns
        // with controls disabled and loading shown; onPause and onBackPressed cancel a merge still
        // in progress.
        if (finalVideoUri == null) {
            setLoading(true);
            getRecordingSession().mergeClips(photoUriFactory.resolveUri("video/mp4"));
            return;
        }
        launchVideoPlayback();
    }

    /**
     * Removes the current camera fragment and shows the selected one.
     */
    final void switchCamera() {
        // Passes the current mode to the outgoing fragment, removes it and clears its cache field.
        // showCameraFragment then attaches whatever getCameraFragment returns, the other side if
        // useFrontCamera changed before this call, otherwise a new instance of the same side.
        getCameraFragment().setVideoPreviewMode(videoPreviewMode);
        CameraFragment fragment = getCameraFragment();
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        if (fragment == videoFragment) {
            videoFragment = null;
        } else {
            photoFragment = null;
        }
        showCameraFragment();
    }


    /*
    The following section implements callbacks from the camera fragment.
     */


    /**
     * Shows an error when no camera instance could be opened.
     *
     * @param camera The active camera.
     */
    @Override
    public final void onCameraReady(Camera camera) {
        // The error toast appears only when no camera could be opened; a non-null camera needs no
        // action here.
        if (camera == null) {
            Toast.makeText(this, R.string.flickr_camera_unable_to_open_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onPreviewStarted() {
        // Clears the pending-save flag for each new preview, then expands the preview layer.
        pendingPhotoSave = false;
        expandPreviewLayer(new CameraActivityStateListener(this));
    }

    @Override
    public final void onMediaSaved(Uri photoUri) {
        // Stored Uri and capture details are reported each time; the activity finishes at once
        // only when pendingPhotoSave is set, and otherwise the Uri waits for returnCapturedPhoto.
        capturedPhotoUri = photoUri;

        if (captureResultListener != null) {
            captureResultListener.onCaptureResult(
                useFrontCamera,
                getCameraFragment().getFlashMode(),
                getCameraFragment().isZoomed());
        }

        if (pendingPhotoSave) {
            returnCapturedPhoto();
        }
    }

    /**
     * Returns the last saved photo with the built-in camera's photo origin and the current time as
     * timestamp.
     */
    final void returnCapturedPhoto() {
        returnMedia(
            capturedPhotoUri,
            CameraMode.FLICKR_CAMERA_PHOTO_MODE,
            "image/jpeg",
            System.currentTimeMillis());
    }

    @Override
    public final void onPreviewStopped() {
        // A stopped preview also ends any running clip and refreshes the controls.
        stopVideoRecording();
    }

    @Override
    public final void onCameraReleased() {
        // Ends the pulse animation started in startVideoRecording.
        captureButtonArea.getAnimation().cancel();
        captureButtonArea.setAnimation(null);
    }

    @Override
    public final void onMessage(String message) {
        int imageResourceId;
        int descriptionResourceId;
        // Maps the flash mode string to an icon and a description; any other value, for example
        // "torch", falls back to the off icon.
        if ("on".equals(message)) {
            imageResourceId = R.drawable.flash_mode_on_button;
            descriptionResourceId = R.string.flash_mode_on;
        } else if ("off".equals(message)) {
            imageResourceId = R.drawable.flash_mode_off_button;
            descriptionResourceId = R.string.flash_mode_off;
        } else if ("auto".equals(message)) {
            imageResourceId = R.drawable.flash_mode_auto_button;
            descriptionResourceId = R.string.flash_mode_auto;
        } else {
            imageResourceId = R.drawable.flash_mode_off_button;
            descriptionResourceId = R.string.flash_mode_off;
        }

        flashButton.setImageResource(imageResourceId);
        flashButton.setContentDescription(getResources().getString(descriptionResourceId));

        // Refreshes the controls after the flash icon changes.
        updateControls();
    }

    @Override
    public void onBackPressed() {
        // Stops an active recording first.
        if (getCameraFragment().isRecording()) {
            stopVideoRecording();
            return;
        }

        // Back has this order of precedence: a running clip is stopped; with no session the
        // activity closes as usual; a merge is cancelled and the controls restored; a pending
        // delete is withdrawn; otherwise the whole session is cancelled.
        if (!videoRecordingSession) {
            super.onBackPressed();
        } else if (getRecordingSession().isMerging()) {
            getRecordingSession().cancelMerge();
            setLoading(false);
            setControlsEnabled(true);
        } else if (getRecordingSession().isDeletePending()) {
            getRecordingSession().setLastClipHighlighted(false);
            getRecordingSession().setDeletePending(false);
            updateControls();
        } else {
            cancelVideoSession();
        }
    }

    @Override
    public final void onRotationStarted() {
        // Old state.
        int previousDeviceRotation = cameraController.mapRotation(cameraController.getScreenOrientation());
        ScreenOrientation currentDeviceOrientation = getCameraOrientation();
        boolean switching180Orientation =
            (previousDeviceRotation == Surface.ROTATION_90)
                && currentDeviceOrientation.isPortrait()
                || (previousDeviceRotation == Surface.ROTATION_270)
                && currentDeviceOrientation.isReversePortrait()
                || (previousDeviceRotation == Surface.ROTATION_180)
                && currentDeviceOrientation.isPortrait()
                || (previousDeviceRotation == Surface.ROTATION_0)
                && currentDeviceOrientation.isReversePortrait()
                || (previousDeviceRotation == Surface.ROTATION_270)
                && currentDeviceOrientation.isReverseLandscape()
                || (previousDeviceRotation == Surface.ROTATION_90)
                && currentDeviceOrientation.isLandscape()
                || (previousDeviceRotation == Surface.ROTATION_180)
                && currentDeviceOrientation.isLandscape()
                || (previousDeviceRotation == Surface.ROTATION_0)
                && currentDeviceOrientation.isReverseLandscape();
        float targetRotation = switching180Orientation ? 180f : 0f;

        // Portrait flip effect for progress bar.
        if (currentDeviceOrientation.isPortrait() || currentDeviceOrientation.isReversePortrait()) {
            recordingProgressBar.animate().rotationY(targetRotation);
        } else if (currentDeviceOrientation.isLandscape() || currentDeviceOrientation.isReverseLandscape()) {
            recordingProgressBar.animate().rotationX(targetRotation);
        }
    }

    /**
     * Only the end alpha is set, so the fade starts from the view's current alpha, and a view
     * already at its target does not visibly change.
     */
    private ObjectAnimator createAlphaAnimator(View view, boolean show) {
        float alpha = show ? 1f : 0f;

        ObjectAnimator controlAnimator = new ObjectAnimator();
        controlAnimator.setTarget(view);
        controlAnimator.setPropertyName("alpha");
        controlAnimator.setFloatValues(alpha);
        return controlAnimator;
    }

}
