/*
 * Shows a set of photos full screen, one at a time, with swipe navigation, an optional timed slide
 * show, and header and bottom bars for favourite, share, comment and info actions. onCreate tells
 * other instances to exit, registers two broadcast receivers, binds the views and then calls
 * loadIntentData, which builds the data proxy from the intent and hands the current photo to a
 * PhotoDetailPresenter. resetPhotoState resets the slide controller and starts a bitmap load, and
 * the download callbacks plus refreshScreen decide whether the loading dialog, the failure text,
 * the retry dialog or the video play button is visible. A swipe moves the proxy to the next or
 * previous item, but only while canSwitchNow is true; each bitmap load clears that flag. The
 * lifecycle methods cancel the handler's pending runnables, stop the slide show and pause or
 * resume the proxy.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.app.data.DataContextProxy;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataCallback;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskListener;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.AddFavoriteTask;
import com.yahoo.mobile.client.android.flickr.task.api.PhotoInfoTask;
import com.yahoo.mobile.client.android.flickr.task.api.MediaType;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSize;
import com.yahoo.mobile.client.android.flickr.task.api.RemoveFavoriteTask;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.ui.PhotoOptions;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.FlickrPhotoSlideView;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.PhotoGestureListener;
import com.yahoo.mobile.client.android.flickr.util.EventTracker;

import java.util.List;
import java.util.Map;

/**
 * Implements the slide-show and gesture callbacks itself. Many fields are package-private because
 * the helper runnables and listeners are built with this activity as their argument.
 */
public class FlickrPhotoDetailActivity3 extends FlickrBaseActivity
        implements SlideShowListener, PhotoGestureListener {
    private static final String TAG = "SlideViewActivity";
    /**
     * Delay in milliseconds, passed to Handler.postDelayed, between the slide show starting and
     * the first ticker run.
     */
    private static final int SLIDE_SHOW_INTERVAL = 4000;
    private PhotoDetailHeaderBar headerBar;
    private View loadingDialog;
    private View refreshDialog;
    private TextView refreshDialogText;
    FlickrPhotoSlideView slideView;
    PhotoSlideController slideController;
    private TextView loadingFailedText = null;
    /**
     * Last network state seen by refreshScreen, so a toast is shown only when the state changes.
     */
    private boolean networkAvailable = true;
    private PhotoOptions photoOptions = null;
    PowerManager.WakeLock wakeLock = null;
    private BroadcastReceiver receiver = null;
    /**
     * downloadFailed and loadFailed pick the failure branch in refreshScreen. resetPhotoState
     * clears both for each new photo.
     */
    boolean downloadFailed = false;
    boolean loadFailed = false;
    boolean showReplay = false;
    /**
     * Read in onResume: when set, the refresh dialog is shown with the replay text.
     */
    boolean hasLoadFailedOnce = false;
    PhotoDialog dialog = null;
    protected Runnable slideShowTicker = new SlideShowTickerRunnable(this);
    private Runnable showPhotoRunnable = new ShowPhotoRunnable(this);
    private Runnable hideLoadingRunnable = new HideLoadingRunnable(this);
    private boolean autoPlay;
    private View infoButton;
    private ImageView favIcon;
    private TextView favCount;
    private TextView commentCount;
    private ImageView commentIcon;
    private ViewGroup favButton;
    private View shareButton;
    private ViewGroup commentButton;
    private View bottomBar;
    boolean isAutoPlaying;
    private GestureDetector gestureDetector;
    ImageView videoPlayButton;
    /**
     * Cleared by loadCurrentBitmap2 and copied into slideView, so swipes are ignored while the
     * current bitmap is being loaded.
     */
    private boolean canSwitchNow = true;
    /**
     * Stays null until the first accepted swipe; true means the swipe went right.
     */
    Boolean slideDirection = null;
    /**
     * 0 when the proxy holds exactly one photo, 1 otherwise.
     */
    private int dataMode;
    Runnable autoPlayRunnable = new AutoPlayRunnable(this);
    private View.OnClickListener headerClickListener = new HeaderClickListener(this);
    private View.OnClickListener playClickListener = new VideoPlayListener(this);
    /**
     * Every delayed runnable in this activity is posted to this handler, and onPause and onDestroy
     * remove them from it.
     */
    Handler handler = new Handler();
    private BroadcastReceiver exitReceiver = new ExitReceiver(this);
    Toast toast = null;
    private BroadcastReceiver startZoomReceiver = new StartZoomReceiver(this);
    PhotoDetailPresenter photoLoader;
    DataContextProxy<DataSourceFactory, String, DataItem.PhotoCommonDataItem> dataProxy;

    /**
     * The presenter is created once and reused. A new listener is attached before setPhoto on
     * every call, so callbacks for the new photo reach this activity.
     */
    private void loadPhoto(DataItem.PhotoCommonDataItem photo) {
        if (photoLoader == null) {
            photoLoader = new PhotoDetailPresenter(this, dataProxy);
        }
        photoLoader.setListener(new PhotoDataHolderListener(this));
        photoLoader.setPhoto(photo);
    }

    /**
     * photoLoader is null until loadPhoto has run, so this must not be called earlier.
     */
    final DataItem.PhotoCommonDataItem getCurrentPhoto() {
        return photoLoader.currentPhoto;
    }

    /**
     * If the owner data is not loaded yet, a PhotoInfoTask with no listener is dispatched to fetch
     * it. The fullscreen event is reported either way.
     */
    private void reportFullscreen(final DataItem.PhotoCommonDataItem photo) {
        if (!photo.getOwner().isLoaded()) {
            PhotoInfoTask task = PhotoInfoTask.create(null, photo.getId());
            TaskDispatcher.getInstance().execute(task);
        }

        Log.d(TAG, "report event:_fullscreen");
        EventTracker.reportEvent("_fullscreen");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // read user preferences first
        readPreferences();

        // tell other slide view instances to exit
        Intent receiverIntent = new Intent("broadcast_intent_slide_view_exit");
        // The extra identifies the sending instance by its hash code.
        receiverIntent.putExtra("instance_obj_id", hashCode());
        sendBroadcast(receiverIntent);

        registerReceivers();

        // bindViews must run before loadIntentData, which calls slideView.setZoomBy and
        // headerBar.setPlayClickListener.
        bindViews();

        boolean success = loadIntentData();
        // loadIntentData returns false when no proxy could be built or the proxy has no current
        // item.
        if (!success) {
            finish();
        }
    }

    private void readPreferences() {
        boolean authenticated = FlickrApplication.getInstance().isLoggedIn();
        SharedPreferences prefs = getSharedPreferences("flickr", MODE_PRIVATE);
        if (authenticated && prefs.getBoolean("show_lightbox_guide", false)) {
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
        }
    }

    /**
     * Both receivers registered here are unregistered in onDestroy.
     */
    private void registerReceivers() {
        // register receiver for other instances exiting
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_intent_slide_view_exit");
        this.registerReceiver(exitReceiver, intentFilter);

        // register zoom receiver
        intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_start_tozoom");
        this.registerReceiver(startZoomReceiver, intentFilter);
    }

    // init members from intent
    public boolean loadIntentData() {
        // Returns false on failure. When the current item is missing, it also releases resources
        // and finishes the activity itself.
        boolean success = true;
        Intent intent = getIntent();

        if (dataProxy == null) {
            // The proxy is built only once, from the launching intent, and reports data changes to
            // dataListener.
            dataProxy = DataContextProxy.createPhotoContextProxy(getIntent(), dataListener, null,
                    100, true);
            if (dataProxy == null) {
                Log.e(TAG, "init  the proxy is null");
                success = false;
                return success;
            }
        }

        autoPlay = intent.getBooleanExtra("auto_play", false);
        float zoomFactor = intent.getFloatExtra("zoom_value", 1.0f);
        // Only a zoom other than the 1.0 default is applied; for example, zoom_value 2.0 leads to
        // setZoomBy(2.0).
        if (1.0f != zoomFactor) {
            slideView.setZoomBy(zoomFactor);
        }

        // For example, a total count of 1 gives mode 0, which turns auto play off and removes the
        // header play listener; a count of 25 gives mode 1.
        dataMode = dataProxy.getTotalCount() == 1 ? 0 : 1;
        if (dataMode == 0) {
            autoPlay = false;
        }

        if (dataMode == 0) {
            headerBar.setPlayClickListener(null);
        } else {
            headerBar.setPlayClickListener(headerClickListener);
        }

        if (slideController == null) {
            slideController = new PhotoSlideController(this, this);
        }

        if (autoPlay) {
            isAutoPlaying = true;
            // A zero delay still defers the runnable until the handler processes its queue, after
            // the current call has returned.
            handler.postDelayed(autoPlayRunnable, 0);
        } else {
            isAutoPlaying = false;
        }

        final DataItem.PhotoCommonDataItem photo = dataProxy.getCurrentItem();
        if (photo == null) {
            success = false;
            Log.e(TAG, "Failed to get current photo data!");
            releaseResources();
            finish();
        } else {
            // loadPhoto must come first, because resetPhotoState and getCurrentPhoto read from
            // photoLoader.
            loadPhoto(photo);
            resetPhotoState();
            updateBottomBar(getCurrentPhoto(), true);
            reportFullscreen(getCurrentPhoto());
            if (autoPlay) {
                slideView.startSlideShow();
            }
        }

        return success;
    }

    /**
     * Cancels auto play, releases the controller and drops the view references. This is why later
     * code checks many views for null.
     */
    public void releaseResources() {
        if (handler != null) {
            handler.removeCallbacks(autoPlayRunnable);
        }
        if (slideController != null) {
            slideController.release();
            slideController = null;
        }
        slideView = null;
        gestureDetector = null;
        bottomBar = null;
        videoPlayButton = null;
        loadingFailedText = null;
        headerBar = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != slideView) {
            slideView.refreshLayout();
        }
    }

    @SuppressWarnings("deprecation")
    public void bindViews() {
        setContentView(R.layout.photo_detail2);
        // Sets the full-screen window flag, which hides the status bar while the slide view is
        // shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loadingFailedText = (TextView) findViewById(R.id.loading_failed);

        slideView = (FlickrPhotoSlideView) findViewById(R.id.photo_slider);
        slideView.setListener(this);

        loadingDialog = findViewById(R.id.loading_large_dialog);

        refreshDialog = findViewById(R.id.refresh_dialog);
        refreshDialogText = (TextView) findViewById(R.id.refresh_dialog_text);
        refreshDialog.setOnClickListener(new RefreshDialogClickListener(this));

        bottomBar = findViewById(R.id.photo_detail_bottom_bar);

        favButton = (ViewGroup) findViewById(R.id.photo_detail_bottom_bar_fav);
        favButton.setOnClickListener(new FavoriteButtonListener(this));
        favIcon = (ImageView) findViewById(R.id.photo_detail_bottom_bar_fav_icon);
        favCount = (TextView) findViewById(R.id.photo_detail_bottom_bar_fav_count);

        shareButton = findViewById(R.id.photo_detail_bottom_bar_share);
        shareButton.setOnClickListener(new ShareButtonListener(this));
        commentButton = (ViewGroup) findViewById(R.id.photo_detail_bottom_bar_comment);
        commentButton.setOnClickListener(new CommentButtonListener(this));
        commentIcon = (ImageView) findViewById(R.id.photo_detail_bottom_bar_comment_icon);
        commentCount = (TextView) findViewById(R.id.photo_detail_bottom_bar_comment_count);

        infoButton = findViewById(R.id.photo_detail_bottom_bar_info);
        infoButton.setOnClickListener(new InfoClickListener(this));
        headerBar = (PhotoDetailHeaderBar) findViewById(R.id.photo_detail_header_bar);

        videoPlayButton = (ImageView) findViewById(R.id.videoPlayBtn);
        // The push_left_in animation is attached to the play button rather than started
        // immediately.
        videoPlayButton.setAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_left_in));
        videoPlayButton.setOnClickListener(playClickListener);

    }

    @Override
    public void onDownloadTimeout() {
        showToast(R.string.slideview_toast_download_time_out_text);
        hideLoadingDialog();
        videoPlayButton.setVisibility(View.GONE);
        updateBottomBar(getCurrentPhoto(), true);
    }

    @Override
    public void onPhotoDownloadFailed(DataItem.PhotoCommonDataItem photo,
            PhotoSize photoSize, boolean isCircumventable) {
        Log.v(TAG, "onDownloadFailed()");
        // Only a failure of the current photo changes the screen. A failure for any other photo
        // only shows a toast, and only when isCircumventable is true.
        if (photo.getId().equals(getCurrentPhoto().getId())) {
            downloadFailed = true;
            refreshScreen();
            // Comparing ordinals gives the same result as comparing the enum values; only a
            // thumbnail failure adds the retry dialog.
            if (photoSize.ordinal() == PhotoSize.Thumbnail.ordinal()) {
                showRefreshDialog(getResources().getString(
                        R.string.share_item_get_social_network_list_error_dialog_retry));
            }

            // The slide show is stopped so it does not move on from a photo that failed to load.
            if (slideView.isSlideShowRunning()) {
                handler.removeCallbacks(slideShowTicker);
                slideView.stopSlideShow();
            }
            hideLoadingDialog();
        } else {
            if (isCircumventable) {
                showToast(R.string.network_unavailable_error);
            }
        }
    }

    @Override
    public void onPhotoDownloadSucceeded(DataItem.PhotoCommonDataItem photo,
            PhotoSize photoSize) {
        Log.v(TAG, "onDownloadSucceed");
        // A finished download of the current photo starts a bitmap load at the downloaded size,
        // which blocks swiping again until that load runs.
        if (getCurrentPhoto() != null
                && photo.getId().equals(
                        getCurrentPhoto().getId())) {
            hideLoadingDialog();
            loadCurrentBitmap2(photoSize);
        }
    }

    @Override
    public void onPhotoDownloadStarted(DataItem.PhotoCommonDataItem photo,
            PhotoSize photoSize) {
        // Any download start cancels the pending ticker, so the slide show does not advance during
        // a download.
        handler.removeCallbacks(slideShowTicker);

        if (photo.getId().equals(
                getCurrentPhoto().getId())) {
            handler.removeCallbacks(slideShowTicker);
        }
    }

    @Override
    public void onPhotoDownloadProgress(DataItem.PhotoCommonDataItem photo,
            int progress) {
        if (photo.getId().equals(
                getCurrentPhoto().getId())) {
            // showLoadingDialog only toggles visibility, so the progress value does not change
            // what is shown.
            showLoadingDialog(progress);
        }
    }

    /**
     * Order matters: the flags are cleared before refreshScreen reads them, and the controller is
     * reset before a bitmap load starts with no specific size.
     */
    void resetPhotoState() {
        // reset photo state
        downloadFailed = false;
        loadFailed = false;
        resetCurrentPhoto(getCurrentPhoto());
        loadCurrentBitmap2(null);
        refreshScreen();
    }

    // reset views with the specific photo
    void resetCurrentPhoto(DataItem.PhotoCommonDataItem photo) {
        Log.v(TAG, "resetCurrentPhoto photo:" + photo);
        // The controller receives the current photo, the items returned by getItemsAfter(3) and
        // whether the view is zoomed.
        List<DataItem.PhotoCommonDataItem> nearbyPhotos = dataProxy.getItemsAfter(3);
        // For example, a scale of 1.5 or a scale factor of 2.0 gives true; both at 1.0 gives
        // false.
        boolean needZoom = slideView.getCurrentView().getScale() > 1.0f
                || slideView.getCurrentView().getScaleFactor() > 1.0f;
        slideController.reset(photo, nearbyPhotos, needZoom);
    }

    /**
     * Checks run in priority order: out-of-safe-box, download failure, load failure, a cached
     * bitmap, and otherwise the loading state.
     */
    public void refreshScreen() {
        Log.d(TAG, "refresh screen");
        final DataItem.PhotoCommonDataItem photo = getCurrentPhoto();

        updateBottomBar(photo, false);

        // Toasts fire only on transitions. For example, going offline while networkAvailable is
        // true shows one error toast, and later refreshes while still offline show nothing.
        if (EventTracker.isNetworkAvailable((Context) this)) {
            if (!networkAvailable) {
                networkAvailable = true;
                showToast(R.string.common_network_fine);
            }
        } else {
            if (networkAvailable) {
                networkAvailable = false;
                showToast(R.string.common_network_error);
            }
        }

        if (EventTracker.isOutOfSafeBox(photo.safetyLevel)) {
            if (loadingFailedText != null) {
                loadingFailedText.setVisibility(View.VISIBLE);
                loadingFailedText.setText(R.string.photo_out_of_safe_box);
            }
            if (null != videoPlayButton) {
                videoPlayButton.setVisibility(View.GONE);
            }
            hideLoadingDialog();
        } else if (downloadFailed) {
            if (null != videoPlayButton) {
                videoPlayButton.setVisibility(View.GONE);
            }
            if (loadingFailedText != null) {
                loadingFailedText.setVisibility(View.VISIBLE);
                if (!networkAvailable) {
                    loadingFailedText.setText(R.string.network_unavailable_error);
                } else {
                    loadingFailedText
                            .setText(R.string.cannot_load_photo);
                }
            }
        } else if (loadFailed) {
            if (loadingFailedText != null) {
                loadingFailedText.setVisibility(View.VISIBLE);
                loadingFailedText.setText(R.string.cannot_load_photo);
            }
        } else {
            // A cached bitmap means no loading state is needed. A video gets showPhotoRunnable
            // after 400 ms; other media get hideLoadingRunnable after 300 ms. Neither is posted
            // once videoPlayButton has been released.
            if (PhotoBitmapCache.get(photo) != null) {
                Log.d(TAG, "refresh screen, photo exists!no loading");
                if (loadingFailedText != null) {
                    loadingFailedText.setVisibility(View.INVISIBLE);
                }
                if (null != videoPlayButton) {
                    if (MediaType.isVideo(photo.mediaType)) {
                        handler.postDelayed(showPhotoRunnable, 400);
                    } else {
                        handler.postDelayed(hideLoadingRunnable, 300);
                    }
                }
            } else {
                Log.d(TAG, "refresh screen, show loading");
                // -1 is passed as the progress, since no download progress is known here.
                showLoadingDialog(-1);
                if (null != videoPlayButton)
                    videoPlayButton.setVisibility(View.GONE);
                if (loadingFailedText != null) {
                    loadingFailedText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // All four runnables are removed so none runs after destruction. Receiver fields are set
        // to null after unregistering, because unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }

        handler.removeCallbacks(showPhotoRunnable);
        handler.removeCallbacks(hideLoadingRunnable);
        handler.removeCallbacks(slideShowTicker);
        handler.removeCallbacks(autoPlayRunnable);

        if (exitReceiver != null) {
            // unregister exit receiver
            unregisterReceiver(exitReceiver);
            exitReceiver = null;
        }

        if (startZoomReceiver != null) {
            // unregister zoom receiver
            unregisterReceiver(startZoomReceiver);
            startZoomReceiver = null;
        }

        if (dataProxy != null) {
            dataProxy.destroy();
        }
    }

    @Override
    protected void onPause() {
        // showReplay stays true from pause until the next onResume.
        showReplay = true;
        // remove pending callbacks
        handler.removeCallbacks(showPhotoRunnable);
        handler.removeCallbacks(hideLoadingRunnable);
        handler.removeCallbacks(slideShowTicker);

        handler.removeCallbacks(autoPlayRunnable);

        // The null check covers the case where releaseResources has already cleared slideView.
        if ((slideView != null) && (slideView.isSlideShowRunning())) {
            slideView.stopSlideShow();
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        // The slide view is stopped and released, and onSlideShowStopped2 is called directly so
        // the ticker is removed and the bars are refreshed.
        super.onStop();
        Log.d(TAG, "slideview onStop");
        // stop sliding
        slideView.stopSlideShow();
        slideView.release();
        onSlideShowStopped2();

        dataProxy.stop();

        Intent intent = getIntent();
        if (getCurrentPhoto() == null) {
            releaseResources();
            finish();
        } else {
            // if current photo is not null, reset autoplay flag
            intent.putExtra("auto_play", false);
            setIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showReplay = false;

        if (!SlideViewState.isActive()) {
            finish();
        }

        // The first resume after an auto-play launch is skipped, because loadIntentData has
        // already loaded the photo and started the slide show.
        if (autoPlay) {
            autoPlay = false;
            return;
        }

        // The proxy is resumed here and stopped in onStop.
        dataProxy.resume();

        if (dataProxy.getCount() == 0) {
            finish();
        } else {
            String currentId = getCurrentPhoto() == null ? null
                    : getCurrentPhoto().getId();
            final DataItem.PhotoCommonDataItem photo = dataProxy.getCurrentItem();
            if (photo == null) {
                finish();
            } else {
                // For example, if the shown photo is "A" and the proxy now points to "B", the new
                // photo is loaded and reset; if both are "A", only the bitmap is loaded again.
                if (currentId == null || !currentId.equals(photo.getId())) {
                    loadPhoto(photo);
                    resetPhotoState();
                } else {
                    loadCurrentBitmap2(null);
                }

                Log.d(TAG, "on resume called");

                // Any auto play still running when the activity resumes is stopped.
                if (isAutoPlaying) {
                    isAutoPlaying = false;
                    slideView.stopSlideShow();
                    handler.removeCallbacks(autoPlayRunnable);
                }

                if (hasLoadFailedOnce) {
                    showRefreshDialog(getResources().getString(
                            R.string.flickr_slide_view_dialog_button_replay));
                }

                updateBottomBar(getCurrentPhoto(), true);
            }
        }

    }

    public void addFavorite() {
        // The task is dispatched with a callback for its result, and the add is tracked as an
        // event; removeFavorite tracks nothing.
        FavoriteAddCallback listener = new FavoriteAddCallback(this);
        AddFavoriteTask task = AddFavoriteTask.create(listener, getCurrentPhoto());
        TaskDispatcher.getInstance().execute(task);
        EventTracker.trackEvent("add_favorite", (Map) null);
    }

    public void removeFavorite() {
        RemoveFavoriteCallback listener = new RemoveFavoriteCallback(this);
        RemoveFavoriteTask task = RemoveFavoriteTask.create(listener, getCurrentPhoto()
                .getId());
        TaskDispatcher.getInstance().execute(task);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                this.dialog = new PhotoDialog(this);
                this.dialog.setOnDismissListener(new DialogDismissListener(
                        this));
                dialog = this.dialog;
                break;
        }

        return dialog;
    }

    @Override
    public void onSlideShowStopped2() {
        Log.d(TAG, "onSlideShowStopped()");
        // This is the counterpart of onSlideShowStarted2: the pending ticker is removed and the
        // bars are forced visible.
        handler.removeCallbacks(slideShowTicker);
        updateBottomBar(getCurrentPhoto(), true);
    }

    @Override
    public void onSlideShowStarted2() {
        Log.d(TAG, "onSlideShowStarted()");
        // The ticker first runs SLIDE_SHOW_INTERVAL ms (4000) after the slide show starts.
        handler.postDelayed(slideShowTicker, SLIDE_SHOW_INTERVAL);
    }

    public boolean isCanSwitchNow() {
        return canSwitchNow;
    }

    /**
     * The flag is also pushed to slideView, so the view and the activity agree on whether a swipe
     * may switch photos.
     */
    public void setCanSwitchNow(boolean canSwitchNow) {
        this.canSwitchNow = canSwitchNow;
        if (slideView != null) {
            slideView.setCanSwitchNow(canSwitchNow);
        }
    }

    @Override
    public void onSlideDirectionChanged(boolean turnToRight) {
        // A swipe while a bitmap load is pending changes nothing. Otherwise the dialogs are
        // hidden, the direction is recorded and the proxy is moved one item.
        if (isCanSwitchNow()) {
            hideRefreshDialog();
            hideLoadingDialog();
            slideDirection = turnToRight;
            if (turnToRight) {
                dataProxy.moveNext();
            } else {
                dataProxy.movePrevious();
            }
        }
    }

    /**
     * Uses the proxy's current item rather than the presenter's photo. The size is null from
     * resetPhotoState and onResume, and is the downloaded size after a successful download.
     */
    private void loadCurrentBitmap2(PhotoSize photoSize) {
        Log.d(TAG, "loadCurrentBitmap()");
        setCanSwitchNow(false);
        // load the current bitmap
        BitmapLoadTask task = new BitmapLoadTask(this, taskListener,
                PhotoLoadType.Current, dataProxy.getCurrentItem(), photoSize);
        TaskDispatcher.getInstance().execute(task);
    }

    public void showLoadingDialog(int progress) {
        // The dialog is only shown if it is not already visible. bringToFront places it above the
        // slide view.
        if ((loadingDialog != null) && (!loadingDialog.isShown())) {

            loadingDialog.setVisibility(View.VISIBLE);
            loadingDialog.bringToFront();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if ((loadingDialog != null) && (loadingDialog.isShown())) {
            loadingDialog.setVisibility(View.GONE);
        }

    }

    private void showRefreshDialog(String dialogText) {
        if (refreshDialog != null) {
            // The text is updated even when the dialog is already visible.
            if (!refreshDialog.isShown()) {
                refreshDialog.setVisibility(View.VISIBLE);
                refreshDialog.bringToFront();
            }
            refreshDialogText.setText(dialogText);
        }
    }

    final void hideRefreshDialog() {
        if ((refreshDialog != null) && (refreshDialog.isShown())) {
            refreshDialog.setVisibility(View.GONE);
        }

    }

    public void showToast(int msgId) {
        // A new centred long toast is made on each call; the toast field is left unchanged.
        Toast toast = Toast.makeText(this, msgId, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Binds the header to the photo's owner, the presenter's current title and the slide-show
     * state. force makes both bars visible. The button states come from the photo flags and the
     * presenter's detail and can-share data.
     */
    private void updateBottomBar(DataItem.PhotoCommonDataItem photo,
            boolean force) {
        if (photo != null) {
            if (headerBar != null) {
                String siteName = null;
                // The title is only passed once detail data has loaded; before that the header
                // gets null.
                if (photoLoader.detailData != null) {
                    siteName = photoLoader.currentPhoto.title;
                }
                headerBar.bind(photo.getOwner(), siteName, slideView.isSlideShowRunning());
            }

            if (force) {
                if (bottomBar != null) {
                    bottomBar.setVisibility(View.VISIBLE);
                }
                if (headerBar != null) {
                    headerBar.setVisibility(View.VISIBLE);
                }
            }

        }

        DataItem.PhotoDetailDataItem detail = photoLoader.detailData;
        DataItem.PhotoCanShareDataItem canShareItem = photoLoader.canShareData;

        // favoriteAccess of -1 disables the button. Otherwise favoriteState -1 disables it, 1
        // marks it as selected, and any other value leaves it unselected.
        if (photo.favoriteAccess != -1) {
            favButton.setEnabled(true);
            if (photo.favoriteState == -1) {
                favButton.setEnabled(false);
                favIcon.setSelected(false);
            } else if (photo.favoriteState == 1) {
                favIcon.setSelected(true);
            } else {
                favIcon.setSelected(false);
            }

            // A missing detail, or a count of -1, is treated as unknown and clears the text; for
            // example, a favoriteCount of 12 shows "12".
            if (detail != null && detail.favoriteCount != -1) {
                favCount.setText(String.valueOf(detail.favoriteCount));
            } else {
                favCount.setText(null);
            }
        } else {
            favButton.setEnabled(false);
            favIcon.setSelected(false);
        }

        // Sharing is enabled only when can-share data exists and allows it.
        if (canShareItem != null && canShareItem.canShare) {
            shareButton.setEnabled(true);
        } else {
            shareButton.setEnabled(false);
        }

        // The comment count follows the same rule: -1 or no detail leaves the text empty.
        if (detail != null && detail.commentCount != -1) {
            commentCount.setText(String.valueOf(detail.commentCount));
        } else {
            commentCount.setText(null);
        }
    }

    /**
     * Hides the header together with the bottom bar, so the two are always hidden as a pair.
     */
    public void hideBottomBar() {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
        if (headerBar != null) {
            headerBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void toggleBottomBar() {
        if (bottomBar != null) {
            if (bottomBar.isShown()) {
                bottomBar.setVisibility(View.GONE);
                headerBar.setVisibility(View.GONE);
            } else {
                updateBottomBar(getCurrentPhoto(), true);
            }
        }

    }

    /**
     * Receives the BitmapLoadTask results. Field initializers run when the activity is
     * constructed, before onCreate, so dataListener is already set when loadIntentData passes it
     * to the proxy.
     */
    public BaseTaskListener taskListener = new TaskListenerImpl(this);
    private DataCallback<DataItem.PhotoCommonDataItem> dataListener = new DataItemListener(
            this);

}
