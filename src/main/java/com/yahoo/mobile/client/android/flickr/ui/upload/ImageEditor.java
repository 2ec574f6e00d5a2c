/*
 * Shows a queue of selected photos, or a single video, in a swipeable preview pager and applies
 * the chosen filter to every queued item before handing the queue to EditInfoActivity. onCreate
 * receives the upload-operation queue or builds it from the intent, then checks the first item's
 * extension against a MIME type. After that, setupEditor starts a background filter thread, wires
 * up the pager and the filter buttons, and selects page 0. Full-size and thumbnail results are
 * cached as JPEG files named from hashes of the source path and filter type. loadFilteredBitmap
 * either reads that cache or decodes, rotates and filters the original. The queue, current page
 * and current operation are shared state, updated by page callbacks, helper listener classes and
 * the external editor's result.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aviary.android.feather.FeatherActivity;
import com.aviary.android.feather.library.filters.FilterLoaderFactory;
import com.aviary.android.feather.library.headless.AviaryEffect;
import com.aviary.android.feather.library.media.ExifInterfaceWrapper;
import com.aviary.android.feather.library.moa.MoaHD;
import com.aviary.android.feather.library.providers.FeatherContentProvider;
import com.aviary.android.feather.library.utils.StringUtils;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.filter.FilterHelper.CropMode;
import com.yahoo.mobile.client.android.flickr.filter.FilterEffects;
import com.yahoo.mobile.client.android.flickr.filter.FilterType;
import com.yahoo.mobile.client.android.flickr.common.MemoryLogger;
import com.yahoo.mobile.client.android.flickr.cache.CacheManager;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.SafetyLevel;
import com.yahoo.mobile.client.android.flickr.task.bitmap.BitmapRecycler;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.ui.LoadingDialog;
import com.yahoo.mobile.client.android.flickr.ui.camera.CameraActivity;
import com.yahoo.mobile.client.android.flickr.ui.widget.ViewPagerHolder;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.android.flickr.util.ExifInfo;
import com.yahoo.mobile.client.android.flickr.util.ExifInfoLoader;
import com.yahoo.mobile.client.android.flickr.util.ExifUtils;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.mobile.client.share.logging.Logger;
import com.yahoo.uda.yi13n.AnalyticsParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ImageEditor extends FlickrBaseActivity implements
        ViewPager.OnPageChangeListener {

    /**
     * Fallback value for intentFilterPath, passed to EditInfoActivity when clearFilterCache found
     * no cached full-size file for the first queued operation.
     */
    private static final String TEMP_IMAGE_PATH = CacheManager.getInstance().getCacheDirectory() + "/.temp.jpg";
    /**
     * Cache folder for full-size results. Entries are named "." + srcPhotoPath.hashCode() +
     * filterType.hashCode(), two ints concatenated as decimal text: hashes 123 and -45 give
     * ".123-45".
     */
    private static final String FILTER_IMAGE_DIR = CacheManager.getInstance().getCacheDirectory() + "/.TMP_FILTER_IMAGE/";

    /**
     * Cache folder for thumbnails, using the same names as the full-size cache. clearFilterCache
     * renames the thumbnails that belong to queued operations with an ".upload" suffix and deletes
     * the others.
     */
    private static final String FILTER_THUMBNAIL_DIR = CacheManager.getInstance().getCacheDirectory() + "/.TMP_FILTER_THUMBNAIL/";

    /**
     * Last path segment of the first operation's source path; onCreate reads its extension to
     * choose image or video mode.
     */
    private String fileName;

    private final String logTag = "ImageEditor";
    private final String perfLogTag = "performance_log";

    /**
     * Derived from the MIME type in onCreate. When false, the filter list is hidden, preview pages
     * get an OriginalClickListener, and EditInfoActivity receives the inverse as "extra is video
     * camera".
     */
    private boolean isImageMode = true;
    /**
     * Read from the "go back camera" extra. When true, the back key opens CameraActivity instead
     * of the default back handling, and goToEditInfo forwards the flag.
     */
    private boolean goBackToCamera = false;

    private ViewPagerHolder filterPagerHolder;
    private ViewPager previewPager;
    private LoadingDialog progressDialog;

    /**
     * Operation of the page on screen. It is replaced by onPageSelected, its filterType drives
     * selectCurrentFilter, and onActivityResult rewrites its srcPhotoPath.
     */
    MultipleUploadDataStructure.UploadOperation currentOperation = null;
    /**
     * Items to upload, in pager order. An item's index is its page number and the Integer tag of
     * its page layout.
     */
    MultipleUploadDataStructure.UploadOperationQueue operationQueue = null;

    /**
     * SHA-256 id created for each external editor launch. It is kept across instance state and its
     * provider rows are deleted when the editor is cancelled.
     */
    String sessionId;

    /**
     * Output file handed to the external editor. It is non-null only while an editor session is
     * open, which is also the only time onSaveInstanceState stores the queue.
     */
    private File photoFile;
    private Uri photoUri;

    /**
     * Path passed to EditInfoActivity as "intent_filter_path". clearFilterCache sets it to the
     * first operation's cached full-size file; otherwise it falls back to TEMP_IMAGE_PATH.
     */
    private String intentFilterPath = null;

    ImagePagerAdapter pagerAdapter = null;

    boolean firstRun = true;
    /**
     * 8 dp converted to pixels in configureViewPager; positionEditButton uses it as the base top
     * and right margin of the edit button.
     */
    private int pageGap = 0;
    /**
     * 16 dp converted to pixels in configureViewPager.
     */
    private int editButtonMargin = 0;

    private boolean pendingRefresh = false;

    // Reference to the FILTER Views
    private View[] filterViews = new View[FilterType.values().length];

    /**
     * Declared volatile, so a reference written by one thread is seen by reads on other threads
     * without locking.
     */
    volatile Bitmap workingBitmap;

    boolean filterSelected = false;
    /**
     * Holds the bitmap decoded after the external editor returns; onActivityResult shows it on the
     * current preview page.
     */
    Bitmap previewBitmap = null;

    /**
     * Hidden every time resetFilterHighlights clears the button backgrounds.
     */
    ImageView overlayImage;


    /** Preview page currently shown */
    ImageView currentPreviewView;

    /** UI message handler */
    Handler uiHandler;

    /** Longclick listener used by filter preview buttons */
    View.OnLongClickListener filterLongClickListener = new FilterLongClickListener(this);

    /** Click listener used by filter preview buttons */
    View.OnClickListener filterClickListener = new FilterClickListener(this);

    /** Thread to override filter on the pages */
    private HandlerThread filterThread = null;

    /** Handler of the filter thread */
    Handler filterHandler = null;

    private boolean needsPageSync = true;

    /**
     * Index of the page on screen in both operationQueue and the preview pager; it is saved and
     * restored with the instance state.
     */
    int currentPage = 0;
    /**
     * Becomes true on the first onPageSelected call, including the direct call from setupEditor,
     * and nothing shown here resets it.
     */
    boolean pageChanged = false;


    /** Load the user's selection and store it in the operation queue */
    private void loadSelectedPhotos(ArrayList<Map<String, String>> mSelected) {


        // Intent extras supply the camera path and the crop, gallery and start flags that are
        // copied into every new operation.
        Intent intent = getIntent();
        MultipleUploadDataStructure.UploadOperation uploadParameter;

        // A null selection means the activity was opened from the camera. A single synthetic entry
        // is built with the path from "image file path", id "-1" and orientation "0", and a
        // Capture event is logged; a gallery selection logs Select with the item count.
        if (mSelected == null) {

            mSelected = new ArrayList<Map<String, String>>();

            Map<String, String> map = new HashMap<String, String>();
            map.put("_data", intent.getStringExtra("image file path"));
            map.put("_id", "-1");
            map.put("orientation", "0");
            mSelected.add(map);

            AnalyticsParams params = new AnalyticsParams();
            params.put("type", "cameraPhoto");
            Analytics.logEvent("Capture", params);
        } else {
            AnalyticsParams params = new AnalyticsParams();
            params.put("type", "cameraGallery");
            params.put("count", String.valueOf(mSelected.size()));
            Analytics.logEvent("Select", params);
        }

        // Account defaults for privacy, safety level and geo permission are read once and copied
        // into every operation, so all queued items start with the same settings.
        int privacy = FlickrApplication.getInstance().getPrivacyOrFetch();
        SafetyLevel defSafetyLevel = FlickrApplication.getInstance().getDefaultSafetyLevel();
        short geoPrivacy = FlickrApplication.getInstance().getGeoPermission();
        for (int i = 0, count = mSelected.size(); i < count; i++) {
            uploadParameter = new MultipleUploadDataStructure.UploadOperation();
            uploadParameter.srcPhotoPath = mSelected.get(i).get("_data");
            uploadParameter.thumbnailPath = mSelected.get(i).get("thumbnail_path");
            uploadParameter.setPrivacy(privacy);
            uploadParameter.safetyLevel = defSafetyLevel;
            // Crop mode, gallery origin and start type come from the same intent extras for every
            // item; a missing crop extra passes -1 to getModeByOrder.
            uploadParameter.cropMode = CropMode.getModeByOrder(intent.getIntExtra("intent crop mode", -1));
            // Every item starts unfiltered, so the first preview load either finds or writes the
            // ORIGINAL cache entry.
            uploadParameter.filterType = FilterType.ORIGINAL;
            uploadParameter.fromGallery = intent.getBooleanExtra("enter_from_gallery", false);
            uploadParameter.startType = intent.getBooleanExtra("start_type", true);

            // read metadata from exif
            ExifInfo exifInfo = ExifInfoLoader.load(uploadParameter.srcPhotoPath);
            // EXIF date and location are copied only when the loader returns data; otherwise the
            // operation's EXIF availability is left at its default.
            if (exifInfo != null) {
                uploadParameter.setExifAvailable(true);
                uploadParameter.exifDate = exifInfo.date;
                uploadParameter.exifLocation = exifInfo.location;
            }
            uploadParameter.flags = geoPrivacy;

            // Items are appended in selection order, so the order of mSelected becomes the page
            // order of the pager.
            operationQueue.operations.add(uploadParameter);

        } // end of loop for selected images

    }


    /**
     * Find the operation for the given index
     *
     * @param index current index
     * @return MultipleUploadDataStructure.UploadOperation, or null if the index is out of range
     */
    private MultipleUploadDataStructure.UploadOperation getOperation(int index) {
        // Returns null for an empty queue, and onCreate then fails when it reads srcPhotoPath.
        if (index >= 0 && index < operationQueue.operations.size()) {
            // A valid index returns the live queue entry, so changes made through it show up in
            // the queue that is later parceled.
            return operationQueue.operations.get(index);
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedState) {
        // Steps in order: initialize the effect library, create uiHandler, obtain or build the
        // queue, check the first item's type, clear the cache, then set up the UI.
        super.onCreate(savedState);

        // Initializes the effect library before loadFilteredBitmap can call
        // AviaryEffect.applyEffect.
        AviaryEffect.init(this, "AVIARY_APP_ID");

        Analytics.beginPage("filter");

        // Created before the validation steps below, because showErrorMessage posts to this
        // handler.
        uiHandler = new Handler();

        setContentView(R.layout.image_editor);

        Analytics.logPageView("_filters");

        Intent intent = getIntent();
        // A queue passed in under "upload parameter" is used as given; only when it is absent is a
        // new queue built from "selected_photo_uris".
        operationQueue = (MultipleUploadDataStructure.UploadOperationQueue) intent
                .getParcelableExtra("upload parameter");
        if (operationQueue == null) {
            operationQueue = new MultipleUploadDataStructure.UploadOperationQueue();
            // init operation
            // from gallery
            loadSelectedPhotos((ArrayList<Map<String, String>>) intent
                    .getSerializableExtra("selected_photo_uris"));
        }

        // Only the first operation is checked here; its extension decides the mode for the whole
        // queue.
        currentOperation = getOperation(0);
        goBackToCamera = intent.getBooleanExtra("go back camera", false);

        // On a null path an error is posted and onCreate returns before setupEditor, so the pager
        // and filter thread are never set up.
        if (currentOperation.srcPhotoPath == null) {
            showErrorMessage(R.string.image_editor_file_damaged);
            return;
        }

        // Keeps the text after the last '/': "/sdcard/DCIM/a.JPG" gives "a.JPG". A path without
        // '/' gives lastIndexOf -1, plus 1 is 0, so the whole string is kept.
        fileName = currentOperation.srcPhotoPath.substring(currentOperation.srcPhotoPath
                .lastIndexOf("/") + 1);
        if (fileName == null) {
            showErrorMessage(R.string.image_editor_file_damaged);
            return;
        }
        // Text after the last dot, lower-cased before lookup: "a.JPG" gives "jpg", which maps to
        // "image/jpeg". A name with no dot makes the whole name the extension.
        String extensionStr = fileName.substring(fileName.lastIndexOf(".") + 1);
        Logger.verbose(logTag, "extension is:" + extensionStr);
        String ext = extensionStr.toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                ext);
        // An extension the platform MIME map does not know stops setup with a format error.
        if (mimeType == null) {
            Logger.error(logTag, "mime type is null");
            showErrorMessage(R.string.image_editor_file_format_is_not_supported);
            return;
        }

        // A MIME type that is neither video/ nor image/ leaves isImageMode at its default of true.
        if (mimeType.startsWith("video/")) {
            isImageMode = false;
        } else if (mimeType.startsWith("image/")) {
            isImageMode = true;
        }

        // Runs before setupEditor and needs the queue filled: it looks up operation 0's cached
        // file and renames or deletes thumbnails by queue membership.
        clearFilterCache();
        setupEditor();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The queue is stored only while an external editor session is open (photoFile set);
        // otherwise the queue is rebuilt from the intent on recreation.
        if (photoFile != null) {
            outState.putString("PhotoFileName", photoFile.getAbsolutePath());
            outState.putParcelable("upload parameter", operationQueue);
        }

        if (sessionId != null) {
            outState.putString("SessionId", sessionId);
        }

        // The page is always saved, so onRestoreInstanceState can scroll back to it.
        outState.putInt("current page", currentPage);
    }

    @SuppressLint("NewApi")
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        // Uses the two-argument Bundle.getString overload, which needs API 12; that is why the
        // method carries the NewApi suppression.
        String path = savedInstanceState.getString("PhotoFileName", null);

        if (path != null) {
            this.photoFile = new File(path);
            this.photoUri = Uri.fromFile(photoFile);

            // The queue is restored only together with the photo file, mirroring
            // onSaveInstanceState.
            this.operationQueue = (MultipleUploadDataStructure.UploadOperationQueue) savedInstanceState
                    .getParcelable("upload parameter");
        }

        String sid = savedInstanceState.getString("SessionId", null);
        if (sid != null) {
            this.sessionId = sid;
        }

        currentPage = savedInstanceState.getInt("current page", 0);

        // onCreate has already run setupEditor by the time of this callback, so the pager exists
        // and jumps to the saved page.
        previewPager.setCurrentItem(currentPage);
    }

    /**
     * Clear the filter cache and go to {@link EditInfoActivity}
     */
    final void goToEditInfo() {

        // Clears the cache again so intentFilterPath points at the first item's file for its
        // current filter, and so queued thumbnails are renamed and get their thumbnailPath before
        // the queue is parceled.
        clearFilterCache();
        if (intentFilterPath == null) {
            intentFilterPath = TEMP_IMAGE_PATH;
        }
        Intent intent = new Intent(ImageEditor.this,
                EditInfoActivity.class);
        intent.putExtra("extra is video camera", !isImageMode);
        intent.putExtra("upload parameter", operationQueue);
        intent.putExtra("go back camera", goBackToCamera);
        intent.putExtra("intent_filter_path", intentFilterPath);
        startActivity(intent);

        // The result is set and the activity finished, so returning from EditInfoActivity does not
        // come back to this screen.
        setResult(RESULT_OK, null);
        finish();
    }

    /** Setup the editor activity */
    private void setupEditor() {

        // The filter thread is created once; work posted to filterHandler runs one task at a time,
        // in posting order, off the UI thread.
        if (filterThread == null) {
            filterThread = new HandlerThread("filter thread");
            filterThread.start();
            filterHandler = new Handler(filterThread.getLooper());
        }


        TextView actionBarTitle = (TextView) findViewById(R.id.actionbar_title);
        actionBarTitle.setText(R.string.filters_title);

        TextView continueText = (TextView) findViewById(R.id.actionbar_button);
        continueText.setText(R.string.image_editor_continue_to_share);
        // ContinueClickListener holds this activity and runs the continue action.
        continueText.setOnClickListener(new ContinueClickListener(this));

        filterPagerHolder = (ViewPagerHolder) findViewById(R.id.viewpager_container);
        previewPager = (ViewPager) this.findViewById(R.id.image_preview_container);

        // The pager and adapter must be configured before onPageSelected below reads previewPager.
        configureViewPager();

        // At this point currentPreviewView still holds any earlier page view; it is cleared two
        // statements later.
        if (!isImageMode && currentPreviewView != null) {
            // In video mode the listener is also attached in findCurrentPage once the page view is
            // known.
            currentPreviewView.setOnClickListener(new OriginalClickListener(this));
        }

        int size = operationQueue.operations.size();

        // start current page
        currentPage = 0;
        // Cleared so that findCurrentPage looks the view up again among the pager's children.
        currentPreviewView = null;

        currentOperation = operationQueue.operations.get(currentPage);
        initFilterViews();
        // Called directly so the first page gets the same state update and delayed
        // PageSelectedRunnable that a swipe would trigger.
        onPageSelected(0);
    }

    /** Post the deferred setup runnable to the UI handler */
    final void postDeferredSetup() {

        // Posting runs PostSetupRunnable on the UI thread after the current message, so it can be
        // called from any thread.
        uiHandler.post(new PostSetupRunnable(this));

    }

    /**
     * Return a touch event with action touchAction
     */
    private MotionEvent createTouchEvent(int touchAction) {
        // Builds an event at the centre of filterPagerHolder, timed 100 ms after its down time,
        // with meta state 0; the caller must recycle it.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, touchAction,
                filterPagerHolder.getWidth() / 2, filterPagerHolder.getHeight() / 2,
                0);
    }

    /** Show the progress dialog */
    final void showProgress() {
        Logger.debug(logTag, "kickOffProgress " + progressDialog);
        // Reuses an existing dialog; hideProgress sets the field to null, so the next call after
        // hiding creates a fresh one.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, true);
        }
        progressDialog.setCancelable(false);
        try {
            // show() can throw when the window is no longer attached; the error is printed and the
            // method returns normally.
            progressDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** Hide the progress dialog */
    final void hideProgress() {
        Logger.debug(logTag, "closeProgress " + progressDialog);
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Throwable t) {
                Logger.error(logTag, "closeProgressDialog throw an exception");
            }
            // Cleared even if dismiss threw, so a later showProgress builds a new dialog.
            progressDialog = null;
        }
    }

    /**
     * Setup the view pager used for previewing the edited image
     */
    private void configureViewPager() {

        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Keeps three pages on each side of the current one alive, so up to seven page views can
        // be children of the pager.
        previewPager.setOffscreenPageLimit(3);

        int nBetween = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8, dm);
        editButtonMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, dm);

        pageGap = nBetween;
        // Pager width is the screen width minus six gaps of 8 dp. At density 3 on a 1080 px
        // screen, nBetween is 24 and the width is 1080 - 144 = 936 px.
        previewPager.getLayoutParams().width = dm.widthPixels - nBetween * 3 * 2;

        if (pagerAdapter == null) {
            pagerAdapter = new ImagePagerAdapter(this);
        }
        // The adapter is created only once and is attached through filterPagerHolder rather than
        // set on previewPager directly.
        filterPagerHolder.setAdapter(pagerAdapter);

        // Start at first item
        previewPager.setCurrentItem(0);
        // Page changes reported by the holder reach onPageSelected and the scroll callbacks below.
        filterPagerHolder.setOnPageChangeListener(this);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

    }

    /** Show error message */
    private void showErrorMessage(int id) {

        // The toast is posted to uiHandler, which was created on the UI thread, so this can be
        // called from the filter or apply threads.
        uiHandler.post(new ErrorToastRunnable(this, id));
    }

    /**
     * Initializes {@link #filterViews}. Sets onClickListeners for each entry in {@link #filterViews}.
     */
    private void initFilterViews() {

        // If we aren't in image mode then hide the image filter list and return
        if (!isImageMode) {
            // In video mode this returns early and filterViews stays all null, so the methods that
            // loop over filterViews are meant for image mode only.
            findViewById(R.id.image_filter_list).setVisibility(View.GONE);
            return;
        }

        // Slots are indexed by enum ordinal, so selectCurrentFilter can go straight from an
        // operation's filterType to its button.
        filterViews[FilterType.ORIGINAL.ordinal()] = findViewById(R.id.filter_original);
        filterViews[FilterType.PANDA.ordinal()] = findViewById(R.id.filter_panda);
        filterViews[FilterType.MAMMOTH.ordinal()] = findViewById(R.id.filter_mammoth);
        filterViews[FilterType.OCELOT.ordinal()] = findViewById(R.id.filter_ocelot);
        filterViews[FilterType.CHAMELEON.ordinal()] = findViewById(R.id.filter_chameleon);
        filterViews[FilterType.AARDVARK.ordinal()] = findViewById(R.id.filter_aardvark);
        filterViews[FilterType.NARWHAL.ordinal()] = findViewById(R.id.filter_narwhal);
        filterViews[FilterType.SALAMANDER.ordinal()] = findViewById(R.id.filter_salamander);
        filterViews[FilterType.FLAMINGO.ordinal()] = findViewById(R.id.filter_flamingo);
        filterViews[FilterType.TOUCAN.ordinal()] = findViewById(R.id.filter_toucan);
        filterViews[FilterType.ORANGUTAN.ordinal()] = findViewById(R.id.filter_orangutan);
        filterViews[FilterType.WALLABY.ordinal()] = findViewById(R.id.filter_wallaby);
        filterViews[FilterType.IGUANA.ordinal()] = findViewById(R.id.filter_iguana);
        filterViews[FilterType.ORCA.ordinal()] = findViewById(R.id.filter_orca);
        filterViews[FilterType.PEACOCK.ordinal()] = findViewById(R.id.filter_peacock);
        filterViews[FilterType.CHINCILLA.ordinal()] = findViewById(R.id.filter_chincilla);

        // Set onClickListener for each filter button
        for (int i = 0; i < filterViews.length; i++) {
            // The loop covers every slot, so every FilterType value needs a view assigned above.
            filterViews[i].setOnClickListener(filterClickListener);
            filterViews[i].setOnLongClickListener(filterLongClickListener);
        }

        findViewById(R.id.image_filter_list).invalidate();

    }

    /**
     * Highlight the filter of the current operation in the filter thumbnail preview list.
     *
     * @param performOnClick boolean, if true then perform an onClick action on the view when highlighting, if false only do the
     *                       highlighting
     */
    final void selectCurrentFilter(boolean performOnClick) {
        // Reset all highlights on the thumbnail preview views
        resetFilterHighlights();

        // Highlight and choose the button for the current filter
        View thumbnail = filterViews[currentOperation.filterType.ordinal()];

        // Red marks the chosen button. performClick then runs filterClickListener exactly as a
        // user tap would.
        thumbnail.setBackgroundResource(R.color.red);
        if (performOnClick) {
            thumbnail.performClick();
        }
    }

    /** Reset all highlights on the filter preview buttons */
    final void resetFilterHighlights() {
        // Hides overlayImage and gives every button a transparent background before a single
        // button is marked red again.
        overlayImage.setVisibility(View.INVISIBLE);
        for (int i = 0; i < filterViews.length; i++) {
            filterViews[i].setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * Position edit button for the indicated viewpager page
     *
     * @param layout The Viewgroup with the page contents
     */
    final void positionEditButton(FrameLayout layout) {

        // Each page layout holds the preview image at child 0 and the edit button at child 1, and
        // its tag is the page index.
        ImageView imageView = (ImageView) layout.getChildAt(0);
        ImageView editButton = (ImageView) layout.getChildAt(1);

        Integer pageTag = (Integer) layout.getTag();
        int index = pageTag.intValue();
        MultipleUploadDataStructure.UploadOperation operation = operationQueue.operations.get(index);

        editButton.setVisibility(View.VISIBLE);

        // If the drawable is missing or not a BitmapDrawable, the exception is caught and printed;
        // the button stays visible with its earlier layout params.
        try {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editButton.getLayoutParams();
            BitmapDrawable d = (BitmapDrawable) imageView.getDrawable();
            Bitmap b = d.getBitmap();

            // The visible image is assumed to be scaled to fit the view, and the button is pushed
            // into the image's top-right corner.
            float he = b.getHeight(); // height a bitmap
            float we = b.getWidth(); // width a bitmap
            float ratio = he / we;

            float heightRatio = he / imageView.getHeight();
            float widthRatio = we / imageView.getWidth();

            params.topMargin = pageGap;
            params.rightMargin = pageGap;

            // Example: a 4000x3000 bitmap in a 900x1200 view gives heightRatio 2.5 and widthRatio
            // about 4.44, so the else branch runs. topMargin grows by (1200 - 675) / 2 = 262, half
            // of the empty band above and below the image.
            if (heightRatio > widthRatio) {
                params.rightMargin += (imageView.getWidth() - (int) ((float) imageView.getHeight() / ratio)) / 2;
            } else {
                params.topMargin += (imageView.getHeight() - (int) ((float) imageView.getWidth() * ratio)) / 2;
            }

            params.gravity = Gravity.TOP | Gravity.RIGHT;

            editButton.setLayoutParams(params);

            Logger.debug("xxx", "edit button layout: top=" + params.topMargin + ", right=" + params.rightMargin);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Given the ID of the clicked ImageView, resource returns the FilterType enum for that ImageView.
     *
     * @param view The ImageView that was clicked
     * @return Returns one of the FilterType enum values corresponding to the clicked view
     */
    final FilterType getFilterForView(View view) {

        // Maps each button id back to its FilterType; an id not listed falls to the default branch
        // and returns ORIGINAL.
        FilterType filter = null;

        switch (view.getId()) {
            case R.id.filter_original:
                filter = FilterType.ORIGINAL;
                break;
            case R.id.filter_panda:
                filter = FilterType.PANDA;
                break;
            case R.id.filter_mammoth:
                filter = FilterType.MAMMOTH;
                break;
            case R.id.filter_ocelot:
                filter = FilterType.OCELOT;
                break;
            case R.id.filter_chameleon:
                filter = FilterType.CHAMELEON;
                break;
            case R.id.filter_wallaby:
                filter = FilterType.WALLABY;
                break;
            case R.id.filter_iguana:
                filter = FilterType.IGUANA;
                break;
            case R.id.filter_aardvark:
                filter = FilterType.AARDVARK;
                break;
            case R.id.filter_narwhal:
                filter = FilterType.NARWHAL;
                break;
            case R.id.filter_salamander:
                filter = FilterType.SALAMANDER;
                break;
            case R.id.filter_flamingo:
                filter = FilterType.FLAMINGO;
                break;
            case R.id.filter_toucan:
                filter = FilterType.TOUCAN;
                break;
            case R.id.filter_orca:
                filter = FilterType.ORCA;
                break;
            case R.id.filter_peacock:
                filter = FilterType.PEACOCK;
                break;
            case R.id.filter_chincilla:
                filter = FilterType.CHINCILLA;
                break;
            case R.id.filter_orangutan:
                filter = FilterType.ORANGUTAN;
                break;
            default:
                filter = FilterType.ORIGINAL;
                break;
        }

        return filter;
    }

    /**
     * Apply the indicated filter, adjust the highlight and start a progressdialog
     *
     * @param filterType FilterType
     * @param view       View on which the highlight needs to set
     */
    final void applyFilter(FilterType filterType, View view) {

        // Remember the selection
        for (MultipleUploadDataStructure.UploadOperation operation : operationQueue.operations) {
            // The chosen filter is written to every queued operation, not only the current page,
            // so all items are uploaded with the same filter.
            operation.filterType = filterType;
        }

        resetFilterHighlights();
        view.setBackgroundResource(R.color.red);
        findViewById(R.id.image_filter_list).invalidate();

        // The dialog is shown non-cancelable before FilterApplyThread starts, so the user cannot
        // pick another filter while it runs.
        showProgress();
        FilterApplyThread applyThread = new FilterApplyThread(this);
        applyThread.start();
    }


    /** Return the ".upload" suffix string */
    public static String getUploadThumbnailSuffix() {
        // The same suffix that renameForUpload appends to kept thumbnails.
        return ".upload";
    }

    /**
     * @return the directory for saving and loading filter applied images.
     */
    public static String getFilterDirectory() {
        return FILTER_IMAGE_DIR;
    }

    /**
     * Caches an unfiltered version of the image.
     *
     * @param bitmap    Bitmap, the bitmap to be cached
     * @param operation Operation data for the bitmap
     */
    private void saveUnfilteredImage(Bitmap bitmap, MultipleUploadDataStructure.UploadOperation operation) {
        FilterType filterType = operation.filterType;
        // The filter is swapped to ORIGINAL so that saveFilterResult builds the ORIGINAL cache
        // name, then restored. Another thread reading this operation between those steps sees
        // ORIGINAL.
        operation.filterType = FilterType.ORIGINAL;
        saveFilterResult(bitmap, operation);
        operation.filterType = filterType;
    }


    /**
     * Caches the applied filter image.
     *
     * @param bitmap    Bitmap, the bitmap to be cached
     * @param operation Operation data for the bitmap
     */
    final void saveFilterResult(Bitmap bitmap, MultipleUploadDataStructure.UploadOperation operation) {
        // A null bitmap is ignored and nothing is written.
        if (bitmap != null) {
            // check the directory
            String path = FILTER_IMAGE_DIR;
            File filterFile = new File(path);
            if (!filterFile.exists()) {
                // mkdir creates only the last folder, so the cache directory above it must already
                // exist; if creation fails, the method returns without an error toast.
                if (!filterFile.mkdir()) {
                    Logger.debug(logTag, "create filter failed");
                    return;
                }
            }
            // check if already saved
            String fileName = null;
            fileName = FILTER_IMAGE_DIR + "." + operation.srcPhotoPath.hashCode() + operation.filterType.hashCode();
            File file2 = new File(fileName);
            // An existing entry is never overwritten, and its thumbnail is not written again, so
            // the first stored result for a path and filter pair is kept.
            if (file2.exists()) {
                Logger.debug(logTag, "already saved for: " + operation.srcPhotoPath + " with filter: " +
                        operation.filterType);
            } else {
                // save the image
                FileOutputStream fileOutput = null;
                try {
                    fileOutput = new FileOutputStream(fileName);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                boolean isSuccess = false;
                if (fileOutput != null) {
                    // Stored as JPEG at quality 100; any EXIF orientation of the source is lost,
                    // since the pixels are stored already rotated.
                    isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutput);
                    Logger.debug(logTag, "save filter image success:" + operation.srcPhotoPath + " with filter: " +
                            operation.filterType);
                }
                // A stream that could not be opened or a failed compress posts the "file damaged"
                // toast, but the thumbnail is still created and saved below.
                if (fileOutput == null || !isSuccess) {
                    showErrorMessage(R.string.image_editor_file_damaged);
                }

                Bitmap thumbnail = BitmapRecycler.createThumbnail(bitmap);

                // The thumbnail uses the same name as the full-size file, but in
                // FILTER_THUMBNAIL_DIR.
                path = FILTER_THUMBNAIL_DIR + "." + operation.srcPhotoPath.hashCode() + operation.filterType.hashCode();

                saveThumbnail(path, thumbnail);
            }
        }
    }


    /**
     * Caches the filter thumbnail
     *
     * @param path   String, the path name
     * @param bitmap bitmap, the bitmap to save
     */
    private void saveThumbnail(String path, Bitmap bitmap) {
        // check the directory
        String dirName = FILTER_THUMBNAIL_DIR;
        File filterFile = new File(dirName);
        if (!filterFile.exists()) {
            if (!filterFile.mkdir()) {
                Logger.debug(logTag, "create filter failed");
                return;
            }
        }

        // An existing thumbnail is kept as is. Log lines here name currentOperation, which can
        // differ from the operation that owns the path.
        if (new File(path).exists()) {
            Logger.debug(logTag, "already saved for thumbnail: " +
                    currentOperation.srcPhotoPath + " with filter: " + currentOperation.filterType);
            return;
        }

        // save the image
        FileOutputStream fileOutput = null;
        try {
            fileOutput = new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        boolean isSuccess = false;
        if (fileOutput != null) {
            // Same JPEG quality as the full-size cache; a failure posts the "file damaged" toast
            // through uiHandler.
            isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutput);
            Logger.debug(logTag, "save filter thumbnail success:" + currentOperation.srcPhotoPath + " with filter: " +
                    currentOperation.filterType);
        }

        if (fileOutput == null || !isSuccess) {
            showErrorMessage(R.string.image_editor_file_damaged);
            return;
        }

    }


    /**
     * Gets the most recently applied filter image.
     *
     * @return Bitmap, the cached filter image if present, otherwise the image loaded from the original with the filter applied.
     */
    final Bitmap loadFilteredBitmap(MultipleUploadDataStructure.UploadOperation operation) {


        Bitmap bitmap;

        // A null operation means the current page's operation.
        if (operation == null) {
            operation = currentOperation;
        }

        String filterReferenceName = FILTER_IMAGE_DIR + "." + operation.srcPhotoPath.hashCode() +
                operation.filterType.hashCode();

        File file = new File(filterReferenceName);

        // Cache hit: the file is decoded with both sides bounded by the larger measured side of
        // the pager. A 936x1500 pager gives a bound of 1500.
        if (file.exists() && file.canRead()) {

            Logger.debug(logTag, "load success:" + operation.srcPhotoPath + " with filter: " +
                    operation.filterType);

            // Measuring the viewpager to determine the size of the preview image
            int newImageMaxSize = Math.max(previewPager.getMeasuredHeight(),
                    previewPager.getMeasuredWidth());
            // Cannot measure pager at this time
            if (newImageMaxSize <= 0) {
                // Before layout the pager measures 0, so the larger screen side is used as the
                // bound instead.
                newImageMaxSize = Math.max(getResources().getDisplayMetrics().widthPixels,
                        getResources().getDisplayMetrics().heightPixels);
            }
            Logger.verbose(logTag, "max preview size is :" + newImageMaxSize);


            try {
                bitmap = BitmapFactory.decode(filterReferenceName,
                        newImageMaxSize, newImageMaxSize);
            } catch (Throwable t) {
                t.printStackTrace();
                bitmap = null;
            }
        } else {

            Logger.debug(logTag, "load failed:" + operation.srcPhotoPath + " with filter: " +
                    operation.filterType);

            // read in the image, no filter
            bitmap = loadOriginalBitmap(operation);

            // apply the filter unless the original is selected
            if (operation.filterType != FilterType.ORIGINAL) {

                // applyEffect reads from bitmap and writes into this copy; when decoding failed
                // the copy is null and no effect is applied.
                Bitmap workingBitmap = bitmap != null ? Bitmap.createBitmap(bitmap) : null;

                String aviaryFilterName = FilterEffects.getEffectName(operation.filterType);

                // If FilterEffects has no effect name for the filter type, the unfiltered original
                // is returned.
                if (aviaryFilterName != null) {
                    if (bitmap == null) {
                        Logger.debug(logTag, "null tempbitmap before applyEffect()");
                    } else {
                        Logger.verbose(perfLogTag, "filter start");
                        boolean isSuccess = AviaryEffect.applyEffect(bitmap,
                                workingBitmap,
                                aviaryFilterName);
                        AnalyticsParams params = new AnalyticsParams();
                        params.put("type", "filter");
                        params.put("info", aviaryFilterName);
                        Analytics.logEvent("Apply", params);

                        // When applyEffect fails nothing is cached, but the copy is still returned
                        // below.
                        if (!isSuccess) {
                            Logger.debug(logTag, "Applying filter fails by Aviary.");
                        } else {
                            if (workingBitmap != null) {
                                if (!workingBitmap.isRecycled()) {
                                    saveFilterResult(workingBitmap, operation);
                                }
                            }
                        }
                        // The copy replaces the original as the result; the decoded original is
                        // not recycled here.
                        bitmap = workingBitmap;
                    }
                }
            }
        }

        return bitmap;
    }

    /**
     * Remembers the filtered image path of the first page in intentFilterPath and deletes the cached filter thumbnails
     * that are neither part of the upload queue nor already renamed for upload.
     */
    private void clearFilterCache() {
        // find the filtered image of the first page
        String dirName = FILTER_IMAGE_DIR;
        File file = new File(dirName);
        // Looks for operation 0's full-size file under its current filter and records its absolute
        // path in intentFilterPath.
        if (file != null && file.exists() && file.isDirectory()) {
            String[] files = file.list();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File f = new File(dirName + files[i]);
                    Logger.debug(logTag, f.getAbsolutePath());
                    // Get the intent file path before this cache cleanup
                    if (f != null) {
                        // Only the first queued operation is compared; full-size cached files are
                        // never deleted by this method.
                        MultipleUploadDataStructure.UploadOperation operation = operationQueue.operations.get(0);
                        if (f.getName().equals("." + operation.srcPhotoPath.hashCode()
                                + operation.filterType.hashCode())) {
                            intentFilterPath = f.getAbsolutePath();
                        }
                    }
                }
            }
        }

        // clear filter thumbnails in store
        String dirNameTHUMBNAIL = FILTER_THUMBNAIL_DIR;
        file = new File(dirNameTHUMBNAIL);
        if (file != null && file.exists() && file.isDirectory()) {
            String[] files = file.list();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File f = new File(dirNameTHUMBNAIL + files[i]);
                    if (f != null) {
                        // if image in upload, should not delete
                        // the image file under path: FILTER_THUMBNAIL_DIR
                        if (renameForUpload(f)) {
                            continue;
                        }
                        // do not delete the already renamed files
                        if (!f.getName().endsWith("upload")) {
                            Logger.debug(logTag, "delete name:" + f.getName());
                            Logger.debug(logTag, "delete success:" + f.delete());
                        }
                    }
                }
            }
        }
        Logger.debug(logTag, "clear filter images success");
    }

    /**
     * Rename the bitmap to prepare for upload
     *
     * @return True if the file belongs to an operation in the upload queue
     */
    private boolean renameForUpload(File f) {
        boolean result = false;
        // if image in upload, should not delete
        // the image file under path: FILTER_THUMBNAIL_DIR

        int size = operationQueue.operations.size();
        for (int idx = 0; idx < size; idx++) {
            MultipleUploadDataStructure.UploadOperation operation = operationQueue.operations.get(idx);
            // Matches by the same hash-based name used when caching; the first match wins, so when
            // two operations share a path and filter, only the first gets a thumbnailPath.
            if (f.getName().equals("." + operation.srcPhotoPath.hashCode()
                    + operation.filterType.hashCode())) {
                result = true;
                boolean isOk = f.renameTo(new File(f.getAbsolutePath()
                        + ".upload"));
                // thumbnailPath is set even when renameTo returns false; the rename result is only
                // logged.
                operation.thumbnailPath = f.getAbsolutePath() + ".upload";
                Logger.debug(logTag, "rename success:" + isOk + ";"
                        + operation.thumbnailPath);
                break;
            }
        }
        return result;
    }

    /**
     * Load the original bitmap for the given operation; rotate if necessary based on the exif orientation
     *
     * @param operation Operation for which to load the bitmap
     * @return Bitmap that was loaded
     */
    private Bitmap loadOriginalBitmap(MultipleUploadDataStructure.UploadOperation operation) {
        Bitmap bitmap;
        String imagePath = operation.srcPhotoPath;
        Logger.verbose(perfLogTag, "load image begin (" + imagePath + ")");

        // An orientation of -1 is treated as an unreadable image and gives a null bitmap.
        int degree = ExifUtils.getOrientation(imagePath);
        Logger.verbose(logTag, "orientation from exif is:" + degree);

        if (degree == -1) {
            bitmap = null;
        } else {

            // Get the heights and widths of the viewpager
            int newImageMaxSize = previewPager.getMeasuredHeight();
            int newImageMaxSizeWidth = previewPager.getMeasuredWidth();

            // Cannot measure pager at this time
            if (newImageMaxSizeWidth <= 0) {
                newImageMaxSizeWidth = getResources().getDisplayMetrics().widthPixels;
                newImageMaxSize = getResources().getDisplayMetrics().heightPixels;
            }

            // The larger side bounds both decode dimensions: 936x1500 gives 1500x1500.
            newImageMaxSize = Math.max(newImageMaxSizeWidth,
                    newImageMaxSize);


            bitmap = BitmapFactory.decode(imagePath, newImageMaxSize,
                    newImageMaxSize);

            if (bitmap != null) {
                Logger.verbose(logTag, "bmp size is:" + bitmap.getWidth() + "x" + bitmap.getHeight());
                Logger.verbose(perfLogTag, "load image end");

                // Only angles that are not multiples of 360 rotate: 90 and 270 rotate, 0 and 360
                // do not.
                if ((degree % 360) != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    // The rotated copy swaps width and height for 90 and 270 degrees; passing true
                    // filters the pixels while rotating.
                    Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap
                            .getWidth(), bitmap.getHeight(), matrix, true);

                    // The source is recycled only when createBitmap returned a different instance,
                    // so the returned bitmap is never one that was recycled.
                    if (bitmap != b2) {
                        bitmap.recycle();
                    }

                    if (b2 != null) {
                        bitmap = b2;
                        Logger.verbose(logTag, "after cropped bmp size is:" + bitmap.getWidth() + "x"
                                + bitmap.getHeight());

                        // save the original before returning
                        saveUnfilteredImage(bitmap, operation);
                    } else {
                        return null;
                    }

                } else {

                    // save the original before returning
                    saveUnfilteredImage(bitmap, operation);
                }
            } else {
                return null;
            }

        }
        return bitmap;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only when the activity was opened with "go back camera" does back open CameraActivity
        // with a slide animation and finish this one; otherwise default back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && goBackToCamera) {
            Intent intent = new Intent();
            intent.setClass(this, CameraActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Clears the cache on destroy as well, so queued thumbnails end up renamed and leftover
        // ones are deleted.
        clearFilterCache();
        MemoryLogger.log("MemoryChecker", "image editor destroy ");
    }


    private File createOutputFile() {
        String session = FlickrApplication.getInstance().getFileCacheFolderPath();
        // "hh" is the 12-hour hour field, so the name carries no AM/PM marker; the folder comes
        // from the application's file cache path.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
        Date date = new Date();

        return new File(session, "Aviary_" + dateFormat.format(date) + ".jpg");
    }


    final void launchFeatherEditor(Uri imageUri) {

        Intent newIntent = new Intent(this, FeatherActivity.class);
        newIntent.setData(imageUri);

        // A new output file is made for each launch and kept in photoFile for onActivityResult and
        // saved instance state.
        photoFile = createOutputFile();
        photoUri = Uri.fromFile(photoFile);

        // save a copy of the edited image to disk
        newIntent.putExtra("output", photoUri);

        // these are used only for save to disk
        newIntent.putExtra("output-format", Bitmap.CompressFormat.JPEG.name());
        // Output format and quality apply only to the copy the editor writes to disk.
        newIntent.putExtra("output-quality", 90);

        // tools offered by the editor
        newIntent.putExtra("tools-list", new String[]{
                FilterLoaderFactory.Filters.ENHANCE.name(),
                FilterLoaderFactory.Filters.ADJUST.name(),
                FilterLoaderFactory.Filters.CROP.name(),
                FilterLoaderFactory.Filters.BRIGHTNESS.name(),
                FilterLoaderFactory.Filters.CONTRAST.name(),
                FilterLoaderFactory.Filters.SATURATION.name(),
                FilterLoaderFactory.Filters.SHARPNESS.name(),
                FilterLoaderFactory.Filters.DRAWING.name(),
                FilterLoaderFactory.Filters.TEXT.name(),
                FilterLoaderFactory.Filters.RED_EYE.name(),
                FilterLoaderFactory.Filters.WHITEN.name(),
                FilterLoaderFactory.Filters.BLEMISH.name()
        });

        newIntent.putExtra("tools-vibration-disabled", true);

        // derive the maximum image size from the smaller screen dimension
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Smaller screen side divided by 0.8: a 1080x1920 screen gives 1080 / 0.8 = 1350.
        int maxSize = (int) ((double) Math.min(dm.widthPixels, dm.heightPixels) / 0.8);
        Logger.debug(logTag, "max-image-size: " + maxSize);
        newIntent.putExtra("max-image-size", maxSize);


        // session id used by the hi-res content provider to track the editor session
        sessionId = StringUtils.getSha256(System.currentTimeMillis() + "xxxxx");
        Logger.debug(logTag, "session: " + sessionId + ", size: " + sessionId.length());
        newIntent.putExtra("output-hires-session-id", sessionId);


        // Request code 100 is what onActivityResult switches on.
        startActivityForResult(newIntent, 100);
    }

    private void deleteSession(String sessionId) {
        try {
            // Deletes the session's provider rows; any failure is printed and ignored.
            Uri uri = FeatherContentProvider.SessionsDbColumns.getContentUri(sessionId);
            getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replays a recorded editor session onto the image at input: reads the session row, loads the
     * input into MoaHD, applies each action row in cursor order, saves JPEG quality 100 to output,
     * then copies the EXIF tags across.
     */
    private boolean applyEditorActions(String input, String session, String output) {

        Logger.debug(logTag, String.format("applyEditorActions,input=%s, session=%s, output=%s", input, session, output));

        Uri sessionUri = FeatherContentProvider.SessionsDbColumns.getContentUri(session);

        Logger.debug(logTag, "get session cursor");
        Cursor cursor = getContentResolver().query(sessionUri, null, null, null, null);

        if (cursor != null) {
            // The cursor is closed right after the Session object is created, so Create must read
            // everything it needs immediately.
            FeatherContentProvider.SessionsDbColumns.Session s = FeatherContentProvider.SessionsDbColumns.Session.Create(cursor);

            Logger.debug(logTag, "get session cursor ok, get session object now");
            cursor.close();

            Logger.debug(logTag, "get actionsUri");
            Uri actionsUri = FeatherContentProvider.ActionsDbColumns.getContentUri(s.session);

            Logger.debug(logTag, "get action_cursor");
            Cursor action_cursor = getContentResolver().query(actionsUri, null, null, null, null);
            MoaHD moa = new MoaHD();


            Logger.debug(logTag, "get moa.load");
            // Actions are applied only if the input loads; save is attempted either way.
            if (MoaHD.Error.NoError == moa.load(input)) {

                while (action_cursor.moveToNext()) {
                    Logger.debug(logTag, "moa.applyActions");
                    moa.applyActions(FeatherContentProvider.ActionsDbColumns.Action.Create(action_cursor).getActions());
                }
            }

            Logger.debug(logTag, "moa.save");
            // unload runs only after a successful save; dispose always runs.
            if (MoaHD.Error.NoError == moa.save(output, 100, Bitmap.CompressFormat.JPEG)) {
                Logger.debug(logTag, "moa.unload");
                moa.unload();
            }

            Logger.debug(logTag, "moa.dispose");
            moa.dispose();

            action_cursor.close();

            try {
                ExifInterfaceWrapper exifInput = new ExifInterfaceWrapper(input);
                ExifInterfaceWrapper exifOutput = new ExifInterfaceWrapper(output);
                // All input tags are copied, then Orientation, Software and DateTime are
                // overwritten, the last one with the current time.
                exifInput.copyTo(exifOutput);
                exifOutput.setAttribute("Orientation", "0");
                exifOutput.setAttribute("Software", "Aviary 2.3");
                exifOutput.setAttribute("DateTime", ExifInterfaceWrapper.formatDate(new Date()));
                exifOutput.saveAttributes();

                Logger.verbose(logTag, "preparePhoto  re-write to EXIF succeed");

            } catch (Throwable t) {
                t.printStackTrace();
                // An EXIF failure returns false and leaves the session rows in place.
                return false;
            }
        } else {
            Logger.debug(logTag, "get session cursor failed");
            return false;
        }

        // The session is deleted only when the whole sequence succeeded.
        if (session != null) {
            deleteSession(session);
        }


        return true;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case 100:  // Return from feather editor session

                    // Asks the media scanner to index the editor's output file.
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{photoFile.getAbsolutePath()},
                            null, null);

                    // The old path is kept for ThumbnailSaveRunnable, while the operation is
                    // switched to the edited file so the cache name and the decoded pixels come
                    // from it.
                    String oldPath = currentOperation.srcPhotoPath;
                    currentOperation.srcPhotoPath = photoFile.getAbsolutePath();
                    // The edited image is decoded with the operation's current filter applied, and
                    // cache entries keyed on the new path are written.
                    previewBitmap = loadFilteredBitmap(currentOperation);

                    currentOperation.srcPhotoPath = photoFile.getAbsolutePath();

                    try {
                        // The edited file is deleted right after the preview is decoded, while
                        // srcPhotoPath still points at it.
                        photoFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The progress dialog stays up while the thumbnail work runs on the filter
                    // thread.
                    showProgress();
                    filterHandler.post(new ThumbnailSaveRunnable(this, oldPath));

                    // Update the preview view; findCurrentPage sets currentPreviewView
                    if (currentPreviewView == null) {
                        findCurrentPage();
                    }
                    // If no page matched and the view is still null, the resulting exception is
                    // caught and printed, and the preview is not updated.
                    try {
                        currentPreviewView.setImageBitmap(previewBitmap);
                        positionEditButton((FrameLayout) currentPreviewView.getParent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Clearing photoFile stops onSaveInstanceState from storing the queue until
                    // the next editor launch.
                    photoFile = null;
                    photoUri = null;
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {

            switch (requestCode) {

                case 100:  // Return from feather editor canceled

                    // Cancelling deletes the session's provider rows and clears the id, so a later
                    // launch starts clean.
                    if (sessionId != null) {
                        deleteSession(sessionId);
                        sessionId = null;
                    }
                    break;
            }
        }

    }

    /** current page state (idle, dragging, settling) */
    @Override
    public void onPageScrollStateChanged(int state) {
        Logger.debug(logTag, "onPageScrollStateChanged: state=" + state);
    }

    /** Page has scrolled */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Logger.debug(logTag, "onPageScrolled: position=" + position +
                ",positionOffset=" + positionOffset +
                ",poPixels=" + positionOffsetPixels);
    }

    /** Scroll completed to the selected page number */
    @Override
    public void onPageSelected(int position) {

        Logger.debug(logTag, "onPageSelected: " + position + "/" + previewPager.getChildCount());

        if (!pageChanged) {
            pageChanged = true;
        }
        // The old page view is cleared, so it is looked up again for the new page.
        currentPreviewView = null;
        currentPage = position;
        // The operation is read from the queue by position, so an out-of-range position throws
        // here.
        currentOperation = operationQueue.operations.get(currentPage);
        // PageSelectedRunnable runs on the UI thread 50 ms after this callback returns.
        uiHandler.postDelayed(new PageSelectedRunnable(this), 50);

    }


    /** Retrieve the current page, or null if it is not among the pager's children */
    public View findCurrentPage() {
        FrameLayout layout = null;
        // Pager children are not in page order, so each page is matched by its Integer tag rather
        // than by child index.
        for (int child = 0; child < previewPager.getChildCount(); child++) {
            layout = (FrameLayout) previewPager.getChildAt(child);
            int tag = ((Integer) layout.getTag()).intValue();
            if (tag == currentPage) {
                currentPreviewView = (ImageView) layout.getChildAt(0);
                if (!isImageMode) {
                    // In video mode, tapping the found preview runs OriginalClickListener.
                    currentPreviewView.setOnClickListener(new OriginalClickListener(this));
                }
                return layout;
            }
        }
        // When no child has the current page's tag, null is returned and currentPreviewView is
        // left unchanged.
        return null;
    }


}
