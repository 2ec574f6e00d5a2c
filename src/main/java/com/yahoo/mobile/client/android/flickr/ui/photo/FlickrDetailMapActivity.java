/*
 * Shows a map centered on a point passed in the launching intent and pins the photo's thumbnail
 * there. onCreate reads the coordinates and the people and photo ids, places a PhotoOverlay at the
 * point, zooms and animates the map to it, and then calls loadThumbnail. loadThumbnail reads the
 * photo row from the content provider and asks IconDownloadQueue to fetch the icon into an
 * IconImageView, which passes the bitmap on to the overlay. The download queue is resumed, paused
 * and stopped in step with the activity lifecycle.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.provider.util.UriUtil;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;

import java.util.List;

/**
 * Activity to show map with the geo information
 */

public class FlickrDetailMapActivity extends MapActivity {

    public final static String LOG_TAG = "FlickrDetailMapActivity";

    // Bundle properties
    private int mLatitude = 0;
    /**
     * Both coordinates default to 0 when the extras are missing, so an absent location centers the
     * map on latitude 0, longitude 0.
     */
    private int mLongitude = 0;
    /**
     * -1 in these id fields means the id was not supplied by the intent; mAccountId comes from the
     * application instead.
     */
    private long mPhotoId = -1;
    private long mPeopleId = -1;
    private long mAccountId = -1;

    // Helpers
    private MapView mMapview;
    private List<Overlay> mMapOverlays;
    private MapController mMapCtrl;
    private GeoPoint mLocation;
    private FlickrApplication mApp;
    private IconImageView mIconImgview;

    /* values of camera zoom level */
    private static final int ZOOM_LEVEL = 13;

    /**
     * OnCreate method of DetailMapActivity. Setup the overlay items and load the photo thumbnail.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.photo_detail_map_view);

        Intent intent = getIntent();
        // Coordinates arrive as ints because GeoPoint takes degrees multiplied by one million; for
        // example, 37.5 degrees is passed as 37500000.
        mLatitude = intent.getIntExtra("map_view_display_latitude", 0);
        mLongitude = intent.getIntExtra("map_view_display_longitude", 0);
        Log.d(LOG_TAG, "show map at lat=" + mLatitude + ";lon=" + mLongitude);

        // Get user id and photo id
        mPeopleId = intent.getLongExtra("people_id", -1);
        mPhotoId = intent.getLongExtra("photo_id", -1);

        mApp = FlickrApplication.getInstance();

        // The active account id and the photo id together select the provider row in
        // loadThumbnail.
        mAccountId = mApp.getActiveAccountId();

        // If either id is missing, setup stops here. The layout is shown, but no overlay, zoom or
        // thumbnail request is made.
        if (mPeopleId == -1 || mPhotoId == -1) {
            Log.e(LOG_TAG, "invalid id! people: " + mPeopleId + " photo: " + mPhotoId);
            return;
        }

        mLocation = new GeoPoint(mLatitude, mLongitude);

        mMapview = (MapView) findViewById(R.id.mapview);

        mMapview.setBuiltInZoomControls(true);
        mMapview.setTraffic(false);
        mMapview.setSatellite(false);

        mMapOverlays = mMapview.getOverlays();
        // The overlay is drawn at the fixed location from the start, and its icon is supplied
        // later, once the download completes.
        PhotoOverlay itemizedOverlay = new PhotoOverlay(this, mLocation);

        mMapOverlays.add(itemizedOverlay);

        mMapCtrl = mMapview.getController();
        mMapCtrl.setZoom(ZOOM_LEVEL);
        mMapCtrl.animateTo(mLocation);

        // This view is never added to the layout. It only receives the downloaded bitmap, and its
        // setImageBitmap forwards the bitmap to the overlay and redraws the map.
        mIconImgview = new IconImageView(this, itemizedOverlay, mMapview);

        // The queue is resumed for this activity before loadThumbnail submits its request.
        IconDownloadQueue.getInstance().resumeLoad(this);

        // Load photo thumbnail
        loadThumbnail();

    }

    /**
     * get whether route would be displayed while entering MapView
     */
    @Override
    protected boolean isRouteDisplayed() {
        // MapActivity requires this answer, and no route is drawn on this map.
        return false;
    }

    /**
     * Load thumbnail of the photo image
     */
    private void loadThumbnail() {
        String photo_sid, server, farm, secret;
        String mediaStatus, media;
        String needInterstitial;

        // The URI is keyed by both the account and the photo, so the same photo id under another
        // account reads a different row.
        Uri uri = UriUtil.createPhotoItemUri(mAccountId, mPhotoId);

        Cursor mPhotoCursor = getContentResolver().query(uri, null, null, null, null);

        // Only the first row is read. A null, closed or empty cursor takes the else branch, and no
        // icon is requested.
        if (mPhotoCursor != null && !mPhotoCursor.isClosed() && mPhotoCursor.moveToFirst()) {
            int sidcol = mPhotoCursor.getColumnIndex("sid");
            int servercol = mPhotoCursor.getColumnIndex("server");
            int farmcol = mPhotoCursor.getColumnIndex("farm");
            int secretcol = mPhotoCursor.getColumnIndex("secret");
            int mediacol = mPhotoCursor.getColumnIndex("media");
            int statuscol = mPhotoCursor.getColumnIndex("media_status");
            int interstitialcol = mPhotoCursor.getColumnIndex("needs_interstitial");

            photo_sid = mPhotoCursor.getString(sidcol);
            server = mPhotoCursor.getString(servercol);
            farm = mPhotoCursor.getString(farmcol);
            secret = mPhotoCursor.getString(secretcol);
            media = mPhotoCursor.getString(mediacol);
            mediaStatus = mPhotoCursor.getString(statuscol);
            needInterstitial = mPhotoCursor.getString(interstitialcol);

            // The cursor is closed once every column has been copied into local strings, before
            // the icon load starts.
            if (mPhotoCursor != null) {
                mPhotoCursor.close();
            }

            IconDownloadQueue iconMgr = IconDownloadQueue.getInstance();

            // People id 1 marks the current account's own photo
            if (mPeopleId == 1L) {
                // The two calls differ only in the storage type: PHOTOICON_ACCOUNT for the
                // account's own photo and PHOTOICON_OTHER for anyone else's.
                iconMgr.loadPhotoIcon(this, mIconImgview, mAccountId, photo_sid, server, farm,
                        secret,
                        media, mediaStatus, needInterstitial, FileManager.PhotoIconStorageType.PHOTOICON_ACCOUNT);
            } else {
                iconMgr.loadPhotoIcon(this, mIconImgview, mAccountId, photo_sid, server, farm,
                        secret,
                        media, mediaStatus, needInterstitial, FileManager.PhotoIconStorageType.PHOTOICON_OTHER);
            }
        } else {
            if (mPhotoCursor != null) {
                mPhotoCursor.close();
            }
        }
        // FIXME: in case of missing data, thumb will not be loaded.
    }

    /**
     * OnResume method of DetailMapActivity. Resume icon loading and finish if logged out.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Loading resumes on every return to the foreground, which pairs with pauseLoad in onStop.
        IconDownloadQueue.getInstance().resumeLoad(this);

        // Login is checked on each resume, so a logout that happened while this screen was hidden
        // closes it when it comes back.
        if (!mApp.isLogin()) {
            finish();
        }
    }

    /**
     * OnStop method of DetailMapActivity. Pause icon loading.
     */
    @Override
    public void onStop() {
        super.onStop();
        IconDownloadQueue.getInstance().pauseLoad(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The stop call is the last of the resume, pause and stop calls, all keyed by this
        // activity.
        IconDownloadQueue.getInstance().stopLoad(this);
    }
}
