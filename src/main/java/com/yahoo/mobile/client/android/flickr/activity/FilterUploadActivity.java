/*
 * Hosts the screen where selected or shared media is reviewed before upload. onCreate checks for a
 * signed-in session and calls initMedia, which builds mediaList from the launch intent or from a
 * share of local content, checks shared videos for length, and either hands a single shared JPEG,
 * PNG or WebP image to EditPixelActivity or shows a MediaUploadFragment. The MediaUploadHost
 * methods tie the screen to that fragment: refreshThumbnails loads stacked previews, getLocation
 * and clearLocation manage the geotag, and upload starts an ExifWriteUploadTask and closes the
 * screen. Location comes from a lookup over the photos' URIs or, when there are no photos, from
 * live updates that run only while the activity is resumed.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.CameraFileManager;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.application.SafetyLevel;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.camera.SessionSaver;
import com.yahoo.mobile.client.android.flickr.camera.widget.CameraMode;
import com.yahoo.mobile.client.android.flickr.camera.location.LocationFinder;
import com.yahoo.mobile.client.android.flickr.data.LocationInfo;
import com.yahoo.mobile.client.android.flickr.fragment.MediaUploadFragment;
import com.yahoo.mobile.client.android.flickr.fragment.MediaUploadHost;
import com.yahoo.mobile.client.android.flickr.fragment.UploadState;
import com.yahoo.mobile.client.android.flickr.imageeditor.model.EditableMedia;
import com.yahoo.mobile.client.android.flickr.thumbnail.UriUtils;
import com.yahoo.mobile.client.android.flickr.analytics.MediaType;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.ui.FavesDialogs;
import com.yahoo.mobile.client.android.flickr.upload.UploadService;
import com.yahoo.mobile.client.android.flickr.upload.UploadManager;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FilterUploadActivity extends FlickrBaseFragmentActivity implements MediaUploadHost {

    public static final String className = FilterUploadActivity.class.getName();
    static final String TAG = "FilterUploadActivity";

    /**
     * Prefixes joined with editCacheKey to form the two photo-cache keys that finish removes.
     */
    protected static final String UPLOAD_PREVIEW_CACHED_IMG_KEY = "UPLOAD_PREVIEW_CACHED_IMG";
    protected static final String UPLOAD_BACKGROUND_CACHED_IMG_KEY = "UPLOAD_BG_CACHED_IMG";

    /** {@link CameraMode} - Input */
    public static final String INTENT_EXTRA_KEY_MEDIA_ORIGIN = "INTENT_EXTRA_KEY_MEDIA_ORIGIN";
    /** {@link Location} - Input */
    public static final String INTENT_EXTRA_KEY_PHOTO_GEO_LOCATION_FROM_CAMERA = "INTENT_EXTRA_KEY_PHOTO_GEO_LOCATION_FROM_CAMERA";

    /** List&lt;{@link EditableMedia}&gt; - Input */
    public static final String RESULT_INTENT_EXTRA_KEY_PHOTO_LIST = "RESULT_INTENT_EXTRA_KEY_PHOTO_LIST";

    // for Bundle
    private static final String INSTANCE_STATE_KEY_PHOTO_LIST = "INSTANCE_STATE_KEY_PHOTO_LIST";
    /**
     * Saved in onSaveInstanceState and read back in onCreate before the sign-in check, unlike the
     * other state keys, which initMedia reads.
     */
    protected static final String INSTANCE_STATE_KEY_EDIT_CACHE_KEY = "INSTANCE_STATE_KEY_EDIT_CACHE_KEY";
    private static final String INSTANCE_STATE_KEY_TOO_LONG_VIDEO_URI = "INSTANCE_STATE_KEY_TOO_LONG_VIDEO_URI";
    private static final String INSTANCE_STATE_KEY_FIRST_LOCATION_DETECTED = "INSTANCE_STATE_KEY_FIRST_LOCATION_DETECTED";

    /**
     * MIME prefix that marks an item as video, used both for the length check in initMedia and for
     * the restricted-safety check in upload.
     */
    private static final String VIDEO_MIME_TYPE_PREFIX = "video/";

    /**
     * True only on a fresh launch with no saved state, so onResume logs the publish-view event
     * once and not again after recreation.
     */
    private boolean firstResume;
    /**
     * Set in initMedia when the profile saves to the gallery and the media came from the native
     * camera or the camera photo mode; passed on to ExifWriteUploadTask.
     */
    private boolean photoMode;
    /**
     * Resource flag that selects the thumbnail stack layout in refreshThumbnails: up to 3 items
     * from index 0 when true, otherwise up to 4 with the loop stopping at index 1.
     */
    private boolean fullScreenUpload;

    /**
     * Media as received from the intent or the saved state; this is what survives recreation, and
     * uploadItems is rebuilt from it.
     */
    private ArrayList<EditableMedia> mediaList;
    protected SessionSaver cameraManager;
    MediaUploadFragment mediaFragment;
    /**
     * One MediaItem per mediaList entry in the same order, carrying uri, MIME type, trim times and
     * local and modified flags; read by onResume, refreshThumbnails and the upload task.
     */
    ArrayList<MediaItem> uploadItems;

    /*
     * Key suffix of the cached preview and background images, removed from the photo cache on finish.
     */
    private String editCacheKey;

    /**
     * Main-thread handler given to the upload task and on to each UploadFinishListener.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * First shared video found longer than three minutes; kept across recreation so the warning
     * dialog is shown again.
     */
    private Uri tooLongVideoUri;

    /**
     * Location chosen for the upload; once set, getLocation returns it and onResume no longer
     * restarts updates. Restored from saved state.
     */
    Location firstLocation;
    /**
     * Created lazily by getLocation or startLocationUpdates; its updates are stopped in onPause
     * and clearLocation.
     */
    LocationFinder locationProvider;
    /**
     * True while live location updates are wanted; onResume restarts them only when this is set
     * and firstLocation is still null.
     */
    boolean awaitingLocation;

    /**
     * Creates an Intent for this activity
     * @param context the context in which this activity will be launched
     * @param mediaSelected list of {@link EditableMedia}
     * @param geoLocation Nullable. The {@link Location} to set photo geo location.
     * @return The newly created Intent
     */
    public static Intent createIntent(Context context, ArrayList<EditableMedia> mediaSelected,
            Location geoLocation, CameraMode mediaOrigin) {
        // mediaOrigin is read back by getMediaOrigin to pick the telemetry screen and photoMode; a
        // null origin makes onResume report an external share.
        Intent intent = new Intent(context, FilterUploadActivity.class);
        intent.putParcelableArrayListExtra(RESULT_INTENT_EXTRA_KEY_PHOTO_LIST, mediaSelected);
        intent.putExtra(INTENT_EXTRA_KEY_PHOTO_GEO_LOCATION_FROM_CAMERA, geoLocation);
        intent.putExtra(INTENT_EXTRA_KEY_MEDIA_ORIGIN, mediaOrigin);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the cache key is read here; the rest of the saved state is read by initMedia.
        if (savedInstanceState != null) {
            editCacheKey = savedInstanceState.getString(INSTANCE_STATE_KEY_EDIT_CACHE_KEY);
        } else {
            firstResume = true;
        }

        AuthManager session = AuthManager.getInstance(this);
        // Without a session nothing can be uploaded, so the welcome screen is started with this
        // intent attached under EXTRA_NEXT_INTENT, and this activity closes before any layout is
        // set.
        if (session.getSession() == null) {
            // not signed in
            Intent intent = WelcomeActivity.createIntent(this);
            intent.putExtra("EXTRA_NEXT_INTENT", getIntent());
            startActivity(intent);
            finish();
            return;
        }

        fullScreenUpload = getResources().getBoolean(R.bool.full_screen_upload_share);
        cameraManager = CameraFileManager.getInstance(getApplicationContext());

        // The title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_filter_upload);

        // initMedia returns false when there is nothing to upload or when it has handed a single
        // image to the editor; in both cases this screen closes.
        if (!initMedia(savedInstanceState)) {
            finish();
            return;
        }
    }

    /**
     * Returns the location for uploaded photos.
     *
     * @return location
     */
    @Override
    public final Location getLocation() {
        // Prefers the stored first location; otherwise asks the provider for its last known fix.
        // Creating the provider here does not start updates.
        if (firstLocation != null) {
            return firstLocation;
        } else if (locationProvider == null) {
            locationProvider = createLocationProvider();
        }

        return locationProvider.getLastLocation();
    }

    /**
     * Forgets the location found so far and stops looking for one.
     */
    @Override
    public final void clearLocation() {
        // Clearing awaitingLocation keeps onResume from starting updates again.
        firstLocation = null;
        awaitingLocation = false;
        if (locationProvider != null) {
            locationProvider.stopUpdates();
        }
    }

    private LocationFinder createLocationProvider() {
        // Each new provider gets its own LocationChangeHandler, which is given this activity.
        LocationChangeHandler listener = new LocationChangeHandler(this);
        return new LocationFinder(this, listener);
    }

    final void startLocationUpdates() {
        if (locationProvider == null) {
            locationProvider = createLocationProvider();
        }

        // track location
        locationProvider.requestUpdates(60 * 1000, 2f, Looper.getMainLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            MediaType processingType = null;
            // Classifies the batch for telemetry: the first item sets PHOTO or VIDEO, and a later
            // item of the other kind, or any item that is neither, turns it into BOTH and ends the
            // scan. For example image, image gives PHOTO; video, image gives BOTH; an empty list
            // leaves it null with a count of 0.
            int photoCount = uploadItems != null ? uploadItems.size() : 0;
            for (MediaItem item : uploadItems) {
                if (processingType == null) {
                    if (item.isImage()) {
                        processingType = MediaType.PHOTO;
                    } else if (item.isVideo()) {
                        processingType = MediaType.VIDEO;
                    } else {
                        processingType = MediaType.BOTH;
                        break;
                    }
                } else {
                    if (item.isVideo() || item.isImage()) {
                        if (processingType == MediaType.PHOTO && item.isVideo()) {
                            processingType = MediaType.BOTH;
                            break;
                        }
                        if (processingType == MediaType.VIDEO && item.isImage()) {
                            processingType = MediaType.BOTH;
                            break;
                        }
                    } else {
                        processingType = MediaType.BOTH;
                        break;
                    }
                }
            }
            // Maps the launch origin to a telemetry screen; both video camera modes count as the
            // video preview, and any other origin, including null when the extra is absent, counts
            // as an external share.
            CameraMode mediaOrigin = getMediaOrigin();
            TelemetryScreen origin;
            if (mediaOrigin == CameraMode.FLICKR_CAMERA_PHOTO_MODE) {
                origin = TelemetryScreen.CAMERA;
            } else if (mediaOrigin == CameraMode.FLICKR_CAMERA_VIDEO_MODE
                    || mediaOrigin == CameraMode.NATIVE_CAMERA_VIDEO_MODE) {
                origin = TelemetryScreen.VIDEO_PREVIEW;
            } else if (mediaOrigin == CameraMode.PICKER) {
                origin = TelemetryScreen.PICKER;
            } else {
                origin = TelemetryScreen.EXTERNAL_SHARE;
            }
            AnalyticsTracker.logViewPublish(origin, processingType, photoCount);
            firstResume = false;
        }

        // onPause stops updates, so they are resumed here while no location has been found.
        if (awaitingLocation && firstLocation == null) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (locationProvider != null) {
            locationProvider.stopUpdates();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // When a cache key is set, both the preview and the background image stored under it are
        // dropped, using the best decode size.
        if (editCacheKey != null) {
            Flickr flickr = FlickrFactory.getFlickr();
            flickr.removePhotoCache(UPLOAD_PREVIEW_CACHED_IMG_KEY + editCacheKey, FlickrDecodeSize.DECODE_SIZE_BEST);
            flickr.removePhotoCache(UPLOAD_BACKGROUND_CACHED_IMG_KEY + editCacheKey, FlickrDecodeSize.DECODE_SIZE_BEST);
        }

        // hide the soft keyboard while closing
        Window window = getWindow();
        if (window != null) {
            // Forcing the soft input hidden and also hiding it through the window token keeps the
            // keyboard from lingering after the screen closes; each step is skipped when its
            // window, view, token or service is missing.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            View view = window.getDecorView();
            if (view != null) {
                IBinder binder = view.getWindowToken();
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (binder != null && manager != null) {
                    manager.hideSoftInputFromWindow(binder, 0);
                }
            }
        }
    }

    @Override
    public final void refreshThumbnails() {
        // Nothing is drawn until the fragment exists and there are items.
        if (mediaFragment == null) {
            return;
        }
        if (uploadItems == null || uploadItems.isEmpty()) {
            return;
        }

        // Decode bounds are one pixel below the thumbnail dimension.
        int size = getResources().getDimensionPixelSize(R.dimen.activity_media_upload_thumbnail_size) - 1;
        int maxVisible = fullScreenUpload ? 3 : 4;
        int start = fullScreenUpload ? 0 : 1;

        int count = Math.min(uploadItems.size(), maxVisible);

        UploadManager service = UploadManager.getInstance(this);
        int offset = 0;

        // Walks from the last visible item down to start while offset counts up, so the deepest
        // item gets offset 0. Example, not full screen with 6 items: count is 4, i runs 3, 2, 1
        // with offsets 0, 1, 2, and the stack count is 3. Full screen with 2 items: i runs 1, 0
        // with offsets 0, 1 and the count is 2. One item without full screen: the loop does not
        // run and the count is 0.
        for (int i = count - 1, length = start; i >= length; i--, offset++) {
            MediaItem item = uploadItems.get(i);

            // The 1000000L literal makes the product a long, so a large size does not wrap around
            // as int arithmetic would.
            long lodThreshold = item.size * 1000000L;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferQualityOverSpeed = true;
            options.inMaxWidth = size;
            options.inMaxHeight = size;

            // The callback keeps the offset so each decoded bitmap goes to its own slot in the
            // stack.
            BitmapCallback callback = new BitmapCallback(this, offset);
            service.getUploadScheduler().onImageProcessed(options, item.uri,
                    lodThreshold, item.mimeType, callback);
        }

        mediaFragment.setStackCount(count - start);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These four values are read back by initMedia and onCreate; uploadItems and photoMode are
        // not saved but rebuilt from them.
        outState.putParcelableArrayList(INSTANCE_STATE_KEY_PHOTO_LIST, mediaList);
        outState.putParcelable(INSTANCE_STATE_KEY_TOO_LONG_VIDEO_URI, tooLongVideoUri);
        outState.putParcelable(INSTANCE_STATE_KEY_FIRST_LOCATION_DETECTED, firstLocation);
        outState.putString(INSTANCE_STATE_KEY_EDIT_CACHE_KEY, editCacheKey);
    }

    private CameraMode getMediaOrigin() {
        // Null when the extra is absent, for example when the screen was launched by a share
        // intent rather than through createIntent.
        return (CameraMode) getIntent().getSerializableExtra(INTENT_EXTRA_KEY_MEDIA_ORIGIN);
    }

    private static boolean isLocalUri(Uri uri) {
        // Accepts only content: and file: URIs; a null URI or scheme, or any other scheme such as
        // http, gives false and the caller drops the item.
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme != null && (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme))) {
            return true;
        }
        new StringBuilder("Unsupported Uri. ").append(uri);
        return false;
    }

    private boolean initMedia(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (savedInstanceState == null) {
            // On a fresh launch the list comes from createIntent's extra; share intents are used
            // only when that extra is absent.
            mediaList = intent.getParcelableArrayListExtra(RESULT_INTENT_EXTRA_KEY_PHOTO_LIST);
            boolean editAllowed = false;
            if (mediaList == null) {
                String action = intent.getAction();
                if (Intent.ACTION_SEND.equals(action)) {
                    // A single shared stream becomes one item with the intent's MIME type and zero
                    // start and end times.
                    Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (isLocalUri(uri)) {
                        editAllowed = true;
                        mediaList = new ArrayList<EditableMedia>(1);

                        EditableMedia media = new EditableMedia(uri, false, intent.getType(), 0L, 0L);

                        mediaList.add(media);
                    }
                } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                    // Every local stream gets the intent's single MIME type; a list with no local
                    // streams is turned back into null so the screen closes.
                    List<Uri> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    if (uriList != null) {
                        mediaList = new ArrayList<EditableMedia>(uriList.size());
                        for (Uri uri : uriList) {
                            if (isLocalUri(uri)) {
                                mediaList.add(new EditableMedia(uri, false, intent.getType(), 0L, 0L));
                            }
                        }

                        if (mediaList.isEmpty()) {
                            mediaList = null;
                        }
                    }
                }
                // editAllowed ends up true only for media that arrived by share; a list passed
                // through createIntent leaves it false and so always goes to the upload fragment.
                if (mediaList != null) {
                    editAllowed = true;
                }

                if (editAllowed) {
                    // One MediaPlayer is reused for every video and reset between items. A video
                    // that cannot be opened is skipped; the first one whose duration exceeds
                    // 180000 ms (three minutes, since getDuration reports milliseconds) is
                    // recorded and the scan stops.
                    MediaPlayer player = null;

                    for (EditableMedia media : mediaList) {
                        String mime = media.getMimeType();
                        if (mime != null && mime.startsWith(VIDEO_MIME_TYPE_PREFIX)) {
                            if (player == null) {
                                player = new MediaPlayer();
                            } else {
                                player.reset();
                            }

                            Uri uri = media.getUri();

                            try {
                                player.setDataSource(this, media.getUri());
                                player.prepare();
                            } catch (IOException e) {
                                new StringBuilder("MediaPlayer setDataSource or prepare IOException for: ").append(uri);
                                continue;
                            }
                            long duration = player.getDuration();
                            if (duration > 180000L) {
                                tooLongVideoUri = media.getUri();
                                break;
                            }
                        }
                    }
                }
            }

            // True for one item whose MIME type is JPEG, PNG or WebP, or whose file starts with
            // the JPEG marker even when the MIME type says otherwise.
            boolean isAnimatedImageSupported = false;
            // single item that is a jpeg, png or webp image
            if (mediaList != null && mediaList.size() == 1) {
                String mime = mediaList.get(0).getMimeType();
                isAnimatedImageSupported = (mime != null &&
                        (mime.equalsIgnoreCase("image/jpeg") ||
                                mime.equalsIgnoreCase("image/png") ||
                                mime.equalsIgnoreCase("image/webp"))) ||
                        isJpegFile(UriUtils.getRealPath(this, mediaList.get(0).getUri()));
            }

            // A shared single image goes to the editor and false is returned so onCreate finishes
            // this activity; everything else, including every createIntent launch, shows the
            // upload fragment.
            if (!editAllowed || !isAnimatedImageSupported) {
                mediaFragment = new MediaUploadFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.media_upload_fragment, mediaFragment);
                transaction.commit();
            } else {
                EditableMedia media = mediaList.get(0);
                Intent editUploadImageIntent = EditPixelActivity.newUploadIntent(this, media.getUri(),
                        media.isLocal(), null, null, editAllowed);
                startActivity(editUploadImageIntent);
                return false;
            }
        } else {
            // After recreation the fragment manager has already restored the fragment, so it is
            // looked up by id instead of being added again.
            firstLocation = savedInstanceState.getParcelable(INSTANCE_STATE_KEY_FIRST_LOCATION_DETECTED);

            mediaList = savedInstanceState.getParcelableArrayList(INSTANCE_STATE_KEY_PHOTO_LIST);
            mediaFragment = (MediaUploadFragment) getSupportFragmentManager().findFragmentById(R.id.media_upload_fragment);
            tooLongVideoUri = savedInstanceState.getParcelable(INSTANCE_STATE_KEY_TOO_LONG_VIDEO_URI);
        }

        // Raised here so the warning also reappears after recreation; the file name falls back to
        // an empty string when no real path is found. Touches outside cannot cancel it, and a
        // DismissFinishListener handles its dismissal.
        if (tooLongVideoUri != null) {
            String path = UriUtils.getRealPath(this, tooLongVideoUri);
            String name = path != null ? new File(path).getName() : null;
            if (name == null) {
                name = "";
            }
            AlertDialog dialog = FavesDialogs.showTextDialog(this, null,
                    getResources().getString(R.string.media_upload_video_too_long, name),
                    null, R.string.ok, 0, null);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new DismissFinishListener(this));
            dialog.show();
        }

        // An empty or missing list returns false, which makes onCreate finish.
        if (mediaList == null || mediaList.isEmpty()) {
            return false;
        }

        // Setup continues even while the too-long warning is showing.
        uploadItems = new ArrayList<MediaItem>(mediaList.size());

        for (EditableMedia media : mediaList) {
            uploadItems.add(new MediaItem(media.getUri(), media.getMimeType(), media.getStartTime(),
                    media.getEndTime(), media.isLocal(), media.isModified()));
        }

        CameraMode origin = getMediaOrigin();
        // Example: saving to the gallery with a picker origin gives false; with NATIVE_CAMERA it
        // gives true.
        photoMode = ProfileStoreRegistry.getCurrentStore(this).isSaveToGallery()
                && (origin == CameraMode.NATIVE_CAMERA || origin == CameraMode.FLICKR_CAMERA_PHOTO_MODE);

        // Skipped when a location was restored. Photos are looked up by a LocationLookupTask over
        // their URIs; when there are none, for instance in an all-video batch, live updates start
        // instead and awaitingLocation lets onResume restart them.
        if (firstLocation == null) {
            List<Uri> items = new ArrayList<Uri>();
            if (mediaList != null && !mediaList.isEmpty()) {
                for (EditableMedia media : mediaList) {
                    // Only photos are collected
                    if (media.getMimeType() != null
                            && media.getMimeType().startsWith("image/")) {
                        items.add(media.getUri());
                    }
                }
            }

            if (!items.isEmpty()) {
                LocationLookupTask task = new LocationLookupTask(this, items);
                task.execute();
            } else {
                awaitingLocation = true;
                startLocationUpdates();
            }
        }

        return true;
    }

    private static boolean isJpegFile(String path) {
        // Reads the first two bytes and compares them with 0xFF 0xD8, the JPEG start-of-image
        // marker. A missing path or file, a read error or an empty file (read returns -1) gives
        // false; a one-byte file leaves data[1] at 0 and also gives false.
        if (path == null) {
            return false;
        }

        // open initial image to validate stream
        java.io.FileInputStream initialInput;
        try {
            initialInput = new java.io.FileInputStream(path);
        } catch (FileNotFoundException e) {
            return false;
        }

        int length = 2;
        byte[] data = new byte[length];
        BufferedInputStream input = null;
        try {
            input = new BufferedInputStream(initialInput, length);
            // mark and reset leave the stream at its start; closing the buffered stream in finally
            // also closes the file stream under it.
            input.mark(length);
            length = input.read(data, 0, length);
            input.reset();
        } catch (IOException e) {

            new StringBuilder("Failed to read image magic header").append(e);
            return false;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    new StringBuilder("Failed to close stream").append(e);
                }
            }
        }

        if (length < 0) {
            return false;
        }

        return (data[0] == (byte) 0xFF) && (data[1] == (byte) 0xD8);
    }

    @Override
    public final void upload(FlickrDataHub dataHub, String userId, String[] tags, String title,
            String description, String albumId, int visibility, List<Pair<Integer, String>> friends,
            LocationInfo geo, UploadState telemetry) {
        // Without a user id the activity finishes and nothing below runs.
        if (userId == null) {
            finish();
            return;
        }

        boolean listValid = uploadItems != null && !uploadItems.isEmpty();

        // Under RESTRICTED safety any video in mediaList makes the fragment show its error and
        // nothing is uploaded; this stop happens only when the fragment exists to show the error.
        if (ProfileStoreRegistry.getStore(this, userId).getSafety() == SafetyLevel.RESTRICTED &&
                mediaList != null) {
            boolean hasVideo = false;

            for (EditableMedia media : mediaList) {
                String mime = media != null ? media.getMimeType() : null;
                if (mime != null && mime.startsWith(VIDEO_MIME_TYPE_PREFIX)) {
                    hasVideo = true;
                    break;
                }
            }

            if (hasVideo && mediaFragment != null) {
                mediaFragment.showRestrictedVideoError();
                return;
            }
        }

        // The uploader is chosen per user id, and the same UploadManager supplies the scheduler
        // for the task.
        UploadService uploader = UploadManager.getInstance(this).getUploader(userId);

        // Start photo upload task
        new ExifWriteUploadTask(this, mediaList, photoMode, UploadManager.getInstance(this)
                .getUploadScheduler(), this.mainHandler, tags, visibility, uploadItems, title,
                uploader, description, albumId, dataHub, friends, geo, userId, telemetry)
                .execute();

        // The result is set and the screen closed right after the task is started, so the upload
        // does not wait on this activity.
        setResult(RESULT_OK);
        finish();
    }

    // Starts the upload of a single media item; used by the upload task.
    static void uploadMedia(FilterUploadActivity activity, UploadService uploader, Uri mediaUri,
            Uri originalUri, long dateTaken, String title, String description, String albumId,
            String tagString, Flickr.UploadSafety safety, Flickr.UploadMedia mediaKind,
            Flickr.UploadSearchVisibility searchVisibility, int privacy, String uploadId, int index,
            int rotation, Handler handler, String[] tags, FlickrDataHub dataHub, boolean notifyProgress,
            boolean lastItem, List friends, LocationInfo geo, String userId) {
        // Fixed true and false flags are passed along with the item's index and upload id; an
        // UploadFinishListener built from the same values, the handler and the progress and
        // last-item flags is attached to the call.
        uploader.upload(true, mediaUri, originalUri, dateTaken, title, description, tagString, safety,
                mediaKind, searchVisibility, privacy, index, false, uploadId, rotation,
                new UploadFinishListener(activity, handler, notifyProgress, mediaUri, uploadId, albumId,
                        index, tags, lastItem, dataHub, friends, userId, geo));
    }

    /**
     * Package-level setters through which other classes change the provider and the waiting flag.
     */
    static void setLocationProvider(FilterUploadActivity activity, LocationFinder provider) {
        activity.locationProvider = provider;
    }

    static void setAwaitingLocation(FilterUploadActivity activity, boolean awaiting) {
        activity.awaitingLocation = awaiting;
    }
}
