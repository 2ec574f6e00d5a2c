/*
 * Shows one photo in two stacked zoomable image views, which swap roles on each animated photo
 * change so the outgoing image fades out as the new one fades in. A photo change cancels any
 * pending media and large-image tasks and clears the stored bitmap and sizes. It then either shows
 * the out-of-safe-level notice or starts a media task. A larger image can be fetched only once a
 * bitmap and its current size are known and no task is pending. Touch and task callbacks go to
 * listener objects built with this view, and rotation is always applied to both image views
 * together.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSize;
import com.yahoo.mobile.client.android.flickr.task.bitmap.BitmapRecycler;
import com.yahoo.mobile.client.android.flickr.task.image.LargeImageTask;
import com.yahoo.mobile.client.android.flickr.task.image.ImageLoadListener;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.share.logging.Logger;

public class FlickrPhotoView extends RelativeLayout {

    private static final PhotoSize DEFAULT_SIZE = PhotoSize.Size1024;

    private ImageViewTouch primaryImageView;
    private ImageViewTouch secondaryImageView;
    private View loadingDialog;

    FlickrPhotoViewListener listener = null;

    /**
     * Size of the bitmap now shown, or null until known. Sizes are compared by enum ordinal, and a
     * higher ordinal counts as at least as large.
     */
    PhotoSize currentSize;
    PhotoSize largeSize;

    Bitmap bitmap;

    /**
     * Picks which image view is current; setPhotoWithAnimation flips it on each change so the two
     * views trade roles.
     */
    private boolean showingPrimary = false;
    ImageView videoPlayButton;

    TextView loadFailedText = null;

    Handler handler = new Handler();

    DataItem.PhotoCommonDataItem photoItem = null;

    /**
     * Non-null while a media task is pending; loadMediaPhoto and loadLargeImage refuse to start
     * work while it is set, and each photo change cancels and clears it.
     */
    MediaPhotoTask mediaTask = null;

    LargeImageTask largeImageTask = null;

    /**
     * Rotation in degrees, kept to 0, 90, 180 or 270 by rotateLeft and rotateRight;
     * setPhotoWithAnimation resets it to 0 but loadPhoto leaves it as is.
     */
    int orientation = 0;

    /**
     * When false, dispatchTouchEvent returns false and no child sees the event.
     */
    private boolean handleTouchEvent = true;
    /**
     * Field initializers run before the constructor body, so these listeners already exist when
     * initViews hands touchListener to the image views.
     */
    TouchListener touchListener = new TouchListenerImpl(this);
    MediaTaskListener mediaTaskListener = new MediaTaskListenerImpl(this);
    private ImageLoadListener largeImageListener = new LargeImageListenerImpl(this);

    public FlickrPhotoView(Context context) {
        super(context);

        initViews();
    }

    public FlickrPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public FlickrPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    public void setFlickrPhotoViewListener(FlickrPhotoViewListener listener) {
        this.listener = listener;
    }

    ImageViewTouch getCurrentImageView() {
        return this.showingPrimary ? primaryImageView : secondaryImageView;
    }

    /**
     * The view not currently in front, used as the fading-out layer after a swap.
     */
    ImageViewTouch getAddtionalImageView() {
        return !this.showingPrimary ? primaryImageView : secondaryImageView;
    }

    public void setHandleTouchEvent(boolean handleTouchEvent) {
        this.handleTouchEvent = handleTouchEvent;
    }

    /**
     * Inflates the layout into this view and finds the children by id; both image views share one
     * touchListener, so touches arrive the same way whichever view is current.
     */
    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.photo_view, this, true);

        primaryImageView = (ImageViewTouch) findViewById(R.id.photo_view_imageview);
        secondaryImageView = (ImageViewTouch) findViewById(R.id.photo_view_imageview_2);

        primaryImageView.setListener(touchListener);
        secondaryImageView.setListener(touchListener);

        loadFailedText = (TextView) findViewById(R.id.loading_failed);

        videoPlayButton = (ImageView) findViewById(R.id.videoPlayBtn);
        videoPlayButton.setOnClickListener(new VideoPlayClickListener(this));

        loadingDialog = findViewById(R.id.loading_large_dialog);

    }

    /**
     * These zoom queries always read the view currently in front, so their results change after
     * each animated swap.
     */
    public float getScale() {
        return getCurrentImageView().getScale();
    }

    public float getScaleFactor() {
        return getCurrentImageView().getScaleFactor();
    }

    public boolean isZoomedIn() {
        return getCurrentImageView().isZoomedIn();
    }

    public boolean isZoomedOut() {
        return getCurrentImageView().isZoomedOut();
    }

    /**
     * Ignores a photo with the same id as the current one; a null photo on either side always
     * counts as a change. Example: showing A and calling again with A does nothing, while calling
     * with B cancels A's tasks and swaps views.
     */
    public void setPhotoWithAnimation(DataItem.PhotoCommonDataItem photo) {
        if (photo == null || photoItem == null || !photo.getId().equals(photoItem.getId())) {
            photoItem = photo;
            if (mediaTask != null) {
                mediaTask.cancel();
                mediaTask = null;
            }

            if (largeImageTask != null) {
                largeImageTask.cancel();
                largeImageTask = null;
            }

            showLoadingDialog(false, -1);
            orientation = 0;

            currentSize = null;
            largeSize = null;
            bitmap = null;

            // Stops any fade still running from the previous swap before the views trade roles.
            getCurrentImageView().clearAnimation();
            getAddtionalImageView().clearAnimation();

            // Both views are detached and reattached in a fixed order so that the newly current
            // view sits at index 1, drawn above the outgoing view at index 0.
            detachViewFromParent(primaryImageView);
            detachViewFromParent(secondaryImageView);

            // Flipped before reattaching, so getCurrentImageView now returns the view that was in
            // the back.
            showingPrimary = !showingPrimary;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            attachViewToParent(getAddtionalImageView(), 0, layoutParams);
            attachViewToParent(getCurrentImageView(), 1, layoutParams);

            videoPlayButton.setVisibility(GONE);
            if (photo != null && Analytics.isOutOfSafeLevel(photo.safetyLevel)) {
                loadFailedText.setVisibility(VISIBLE);
                loadFailedText.setText(R.string.photo_out_of_safe_box);

                videoPlayButton.setVisibility(View.GONE);

                // Clears the view shown before the swap; no fade and no media load run for a
                // blocked photo.
                getAddtionalImageView().setBitmapReset(null, true);
            }
            else {
                loadFailedText.setVisibility(GONE);
                // The fields cleared above make needLoadMediaPhoto return true, so loadMediaPhoto
                // submits a task unless the photo is null.
                crossFadeImages();
                loadMediaPhoto();
            }
        }
    }

    public void setPhoto(DataItem.PhotoCommonDataItem photo) {
        loadPhoto(photo, false);
    }
    /**
     * Same reset as setPhotoWithAnimation, but with no view swap, fade, orientation reset or media
     * load; forceSet reapplies it even when the id matches.
     */
    public void loadPhoto(DataItem.PhotoCommonDataItem photo , boolean forceSet) {
        if (forceSet || photo == null || photoItem == null || !photo.getId().equals(photoItem.getId())) {
            photoItem = photo;
            if (mediaTask != null) {
                mediaTask.cancel();
                mediaTask = null;
            }

            if (largeImageTask != null) {
                largeImageTask.cancel();
                largeImageTask = null;
            }

            showLoadingDialog(false, -1);

            currentSize = null;
            largeSize = null;
            bitmap = null;

            videoPlayButton.setVisibility(GONE);
            if (photo != null && Analytics.isOutOfSafeLevel(photo.safetyLevel)) {
                loadFailedText.setVisibility(VISIBLE);
                loadFailedText.setText(R.string.photo_out_of_safe_box);

                videoPlayButton.setVisibility(View.GONE);
            }
            else {
                loadFailedText.setVisibility(GONE);
            }

            // The current view's bitmap is passed to BitmapRecycler and then the view is cleared;
            // nothing here starts a new load.
            BitmapRecycler.getInstance().recycle(getCurrentImageView());
            getCurrentImageView().setBitmapReset(null, true);
        }
    }


    /** Shows a picture of the photo that the screen loaded itself. */
    public void setBitmap(Bitmap bitmap) {
        // Kept so that rotateLeft and rotateRight can redraw it; it is drawn at the current
        // orientation.
        this.bitmap = bitmap;
        getCurrentImageView().setBitmapWithRotation(bitmap, orientation, true);
    }

    public int getOrientation() {
        return orientation;
    }

    public void rotateLeft() {
        // Example: 0 minus 90 gives -90, which wraps to 270; from 90 it gives 0.
        orientation -= 90;
        if (orientation < 0)
            orientation = 270;

        getCurrentImageView().setBitmapWithRotation(bitmap, orientation, true);
        // The other view gets the same rotation with no bitmap, keeping both views at one
        // orientation.
        getAddtionalImageView().setBitmapWithRotation(null, orientation, true);
    }

    public void rotateRight() {
        orientation += 90;

        // Example: 270 plus 90 gives 360, and 360 % 360 gives 0.
        orientation = orientation % 360;

        getCurrentImageView().setBitmapWithRotation(bitmap, orientation, true);
        getAddtionalImageView().setBitmapWithRotation(null, orientation, true);
    }

    /**
     * Runs two 1.5-second linear fades at once: the current view goes from transparent to opaque
     * and the other from opaque to transparent. Because of fillAfter, the old view stays
     * transparent once its fade ends. The end of each fade is handled by FadeInListener and
     * FadeOutListener, which are given this view.
     */
    private void crossFadeImages() {
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setInterpolator(new LinearInterpolator());
        fadeInAnimation.setDuration(1500);
        fadeInAnimation.setRepeatCount(0);
        fadeInAnimation.setAnimationListener(new FadeInListener(this));

        getCurrentImageView().startAnimation(fadeInAnimation);

        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setInterpolator(new LinearInterpolator());
        fadeOutAnimation.setDuration(1500);
        fadeOutAnimation.setRepeatCount(0);
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setAnimationListener(new FadeOutListener(this));

        getAddtionalImageView().startAnimation(fadeOutAnimation);
    }

    /**
     * Returns false when no photo is set. Returns true when there is no bitmap or size yet, or
     * when currentSize ranks below the application's chosen size. Example: a bitmap whose size
     * ordinal equals the app size returns false.
     */
    public boolean needLoadMediaPhoto() {
        boolean needLoadMediaTask = false;

        if (photoItem == null) {
            Logger.warn("FlickrPhotoView", "needLoadMediaPhoto  not set photo");
        }
        else {

            if (this.bitmap != null && this.currentSize != null) {
                PhotoSize photoSize = FlickrApplication.getInstance().getPhotoSize();
                if (this.currentSize.ordinal() >= photoSize.ordinal()) {
                    needLoadMediaTask = false;
                }
                else {
                    needLoadMediaTask = true;
                }
            }
            else {
                needLoadMediaTask = true;
            }
        }

        return needLoadMediaTask;
    }

    /**
     * Starts at most one media task. The checks run in order (no photo, blocked by safety level,
     * task pending, nothing needed), and when one fails it only logs. The task is given high
     * priority and sent to the shared TaskDispatcher.
     */
    public void loadMediaPhoto() {
        Logger.debug("FlickrPhotoView", "loadMediaPhoto");
        if (this.photoItem == null) {
            Logger.warn("FlickrPhotoView", "loadMediaPhoto  not set a photo");
        }
        else if (Analytics.isOutOfSafeLevel(this.photoItem.safetyLevel)) {
            Logger.warn("FlickrPhotoView", "loadMediaPhoto  the photo is out of safe, just return");
        }
        else if (mediaTask != null) {

            Logger.warn("FlickrPhotoView", "loadMediaPhoto  do not need load the media photo, because there is task running");
        }
        else if (!needLoadMediaPhoto()){
            Logger.warn("FlickrPhotoView", "loadMediaPhoto  do not need load the media photo, because has loadded");

        }
        else {
            mediaTask = MediaPhotoTask.create(getContext(), mediaTaskListener, photoItem);
            mediaTask.setHighPriority(true);
            TaskDispatcher.getInstance().submit(mediaTask);
        }
    }

    /**
     * photoItem must be set, because its safety level is read before any null check. The large
     * image is fetched only when no task is pending, a bitmap and currentSize exist, and largeSize
     * ranks above currentSize. When the fetch starts, the loading overlay is shown.
     */
    public void loadLargeImage() {
        if (Analytics.isOutOfSafeLevel(this.photoItem.safetyLevel)) {
            Logger.warn("FlickrPhotoView", "loadLargeImage  the photo is out of safe, just return");
        }
        else if (mediaTask != null) {
            Logger.warn("FlickrPhotoView", "loadLargeImage  the media photo task is still running");
        }
        else if (largeImageTask != null) {
            Logger.warn("FlickrPhotoView", "loadLargeImage  the big photo task is being downloaded");
        }
        else if (this.bitmap == null || this.currentSize == null) {
            Logger.warn("FlickrPhotoView", "loadLargeImage  the bitmap or photosize is null");
        }
        else {

            if (largeSize == null) {
                Logger.warn("FlickrPhotoView", "loadLargetImage  the large photosize is null");
            }
            else if (currentSize.ordinal() >= largeSize.ordinal()) {
                Logger.warn("FlickrPhotoView", "loadLargeImage  the current photo is the larget photo");
            }
            else {
                largeImageTask = LargeImageTask.create(getContext(), largeImageListener, photoItem.getId(), photoItem, largeSize, false);
                largeImageTask.setHighPriority(true);

                TaskDispatcher.getInstance().submit(largeImageTask);

                showLoadingDialog(true, 0);
            }
        }
    }

    /**
     * percent is only written to the log; visibility depends on show alone.
     */
    public void showLoadingDialog(boolean show, int percent) {
        Logger.debug("FlickrPhotoView", "showLoadingDlg  show" + show + "  percent:" + percent);
        if (show) {
            loadingDialog.setVisibility(VISIBLE);
        } else {
            loadingDialog.setVisibility(GONE);
        }
    }

    /**
     * Hands both image views to BitmapRecycler; mediaTask and largeImageTask are left as they are.
     */
    public void cancelTasks() {
        BitmapRecycler.getInstance().recycle(primaryImageView);
        BitmapRecycler.getInstance().recycle(secondaryImageView);
    }

    public void destroy() {
        cancelTasks();
    }

    /**
     * Returning false without calling super keeps the event from this view's children as well.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.handleTouchEvent) {
            return super.dispatchTouchEvent(ev);
        }
        else {
            return false;
        }

    }
}
