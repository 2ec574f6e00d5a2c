/*
 * Shows one photo full screen, looked up by the ID that newIntent puts in the intent. onCreate
 * reads that ID and the logged-in user's data hub. It then takes the photo from the photo info
 * cache, or on a miss registers a PhotoPreviewCallback load and keeps its handle in photoRequest
 * so onDestroy can unregister it. Once a FlickrPhoto is at hand, showPhoto sizes a decode to the
 * screen and hands a FlickrPhotoSource to the PhotoView. The layout is set only after both the ID
 * check and the session check pass, so an early return leaves the activity with no content view.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.yahoo.mobile.client.android.flickr.util.ContentFilter;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoScaleType;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoView;
import com.yahoo.mobile.client.android.share.flickr.FetchImageScaleType;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.platform.mobile.push.Logger;

/**
 * Activity to show an existing photo in full screen
 */
public class PhotoPreviewActivity extends FlickrBaseActivity {

    /**
     * Center-inside fetching is used both to work out the decode size in showPhoto and as the
     * view's scale type, so the decoded size and the way it is drawn agree.
     */
    private static final FetchImageScaleType FETCH_SCALE_TYPE = FetchImageScaleType.FETCH_CENTER_INSIDE;

    private static final String TAG = "PhotoPreviewActivity";

    private static final String EXTRA_PHOTO_ID = "EXTRA_PHOTO_ID";

    private FlickrDataHub session;

    private String photoId;

    private PhotoView photoView;

    private ResultListener<FlickrPhoto> photoRequest;

    /**
     * A null or empty ID here makes onCreate log a warning and return before any layout is set.
     */
    public static Intent newIntent(final Context context, final String photoId) {
        final Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra(EXTRA_PHOTO_ID, photoId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        photoId = intent.getStringExtra(EXTRA_PHOTO_ID);
        if (TextUtils.isEmpty(photoId)) {
            Logger.logWarn(TAG, "Started without a photo ID.");
            return;
        }

        // Null means there is no logged-in user; returning here leaves session null, which
        // onDestroy checks before it unregisters.
        session = FlickrConfig.getLoaderForUser(this);
        if (session == null) {
            Logger.logError(TAG, "Started without a logged in user.");
            return;
        }

        // Check for photo in local cache first
        FlickrPhoto photo = session.photoInfoCache.getCachedPhoto(photoId);

        // photoRequest stays null on a cache hit, and onDestroy passes it to unregister in either
        // case.
        if (photo == null) {
            // Photo not in cache, try making a photo request
            photoRequest = session.photoInfoCache.getOrLoad(photoId, false, new PhotoPreviewCallback(this));
        }

        // The layout, and so photoView, exists only on this path past both checks; showPhoto uses
        // photoView and needs it set.
        setContentView(R.layout.activity_photo_preview);

        photoView = (PhotoView) findViewById(R.id.activity_photo_preview_photo);
        photoView.setZoomable(true);
        photoView.setDampedScroll(false);
        photoView.setScaleMode(PhotoScaleType.DEFAULT);
        photoView.setScaleType(FETCH_SCALE_TYPE);

        findViewById(R.id.activity_photo_preview_close).setOnClickListener(new PhotoPreviewCloseListener(this));

        // If photo is already in cache, show it right away.
        if (photo != null) {
            showPhoto(photo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (session != null) {
            // Passes the same photo ID and the listener returned by getOrLoad, which is null when
            // the photo came from the cache.
            session.photoInfoCache.unregister(photoId, photoRequest);
        }
    }

    /**
     * Converts the configured screen size from dp to pixels, e.g. 360dp at density 3.0 gives
     * 1080px, and asks the source for the decode size that fits that box with center-inside
     * scaling.
     */
    final void showPhoto(FlickrPhoto photo) {
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        final float screenHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getConfiguration().screenHeightDp, dm);
        final int screenWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getConfiguration().screenWidthDp, dm));

        final Flickr flickr = FlickrFactory.getFlickr();

        FlickrPhotoSource photoSource = new FlickrPhotoSource(flickr, photo);
        FlickrDecodeSize decodeSize = photoSource.getDecodeSize(screenWidth, Math.round(screenHeight), FETCH_SCALE_TYPE);

        // The second argument is true when ContentFilter finds the photo not viewable for this
        // context.
        photoView.setPhoto(photoSource, !ContentFilter.isViewable(photo, this));

        // Check for an already cached bitmap first.
        Bitmap bitmap = photoSource.getCachedBitmap(decodeSize);
        // A bitmap already decoded at exactly this size is used as is; otherwise the closest
        // cached bitmap fills the view until the decode at decodeSize is applied.
        if (bitmap != null) {
            photoView.setBitmap(bitmap);
        } else {
            // If its not already in cache, show the best matching bitmap we have as a preview.
            photoView.setBitmap(photoSource.getBestMatchBitmap(decodeSize, null));
            // Then decode the bitmap for the requested size.
            photoView.applyDecodedBitmap(decodeSize, null);
        }
    }

}
