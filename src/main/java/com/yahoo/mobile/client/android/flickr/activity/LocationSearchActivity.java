/*
 * Shows search results for places around a given photo's location. addSearchFragment creates the
 * search fragment and searches by the cached photo; when the photo is not cached, it asks the
 * photo cache to load it with photoCallback. onStop unregisters that callback. restoreFragment,
 * used after recreation, only finds the existing fragment again and resets the header title from
 * the cache.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.FlickrSearchRequest;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.fragment.search.BaseSearchFragment;
import com.yahoo.mobile.client.android.flickr.fragment.search.LocationSearchFragment;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import org.json.JSONObject;

public class LocationSearchActivity extends UnifiedSearchResultActivity {

    private String photoId;
    
    /**
     * One listener instance is kept so the object given to getOrLoad is the same one unregistered
     * in onStop.
     */
    private final ResultListener<FlickrPhoto> photoCallback = new LocationPhotoCallback(this);

    /**
     *
     * @param activity The parent activity.
     * @param photoId  The id of the photo whose location is searched.
     */
    public static void start(Activity activity, String photoId) {
        // With a blank photo id no activity is started.
        if (TextUtil.isBlank(photoId)) {
            return;
        }

        Intent intent = new Intent(activity, LocationSearchActivity.class);
        intent.putExtra("INTENT_EXTRA_PHOTOID", photoId);
        activity.startActivity(intent);
    }

    @Override
    public final void addSearchFragment() {
        Intent intent = getIntent();

        searchFragment = new LocationSearchFragment();
        // commitAllowingStateLoss lets the transaction go ahead even after the activity's state
        // has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_advanced_photo_search_placeholder, searchFragment).commitAllowingStateLoss();

        photoId = intent.getStringExtra("INTENT_EXTRA_PHOTOID");

        // getCachedPhoto may return null, which sends searchByPhoto down its loading branch.
        searchByPhoto(session.photoInfoCache.getCachedPhoto(photoId));
    }

    @Override
    protected final void restoreFragment() {
        searchFragment = (BaseSearchFragment) getSupportFragmentManager().findFragmentById(R.id.activity_advanced_photo_search_placeholder);

        // The field is not saved across recreation, so the id is read again from the intent; no
        // new search is started here.
        photoId = getIntent().getStringExtra("INTENT_EXTRA_PHOTOID");
        if (searchFragment != null && photoId != null) {
            FlickrPhoto photo = session.photoInfoCache.getCachedPhoto(photoId);
            if (photo != null) {
                headerView.setTitle(TextUtil.getPhotoLocationShort(photo));
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // photoId is null only if neither add nor restore read it, and then no callback can be
        // registered.
        if (photoId != null) {
            session.photoInfoCache.unregister(photoId, photoCallback);
        }
    }

    /**
     * A cached photo's woeid, place id, latitude and longitude are built into location parameters
     * with the radius string "0.5", then serialized to JSON and passed to the fragment's load.
     */
    void searchByPhoto(FlickrPhoto photo) {
        if (photo != null) {
            // the radius is set to 0.5
            JSONObject params = FlickrSearchRequest.buildLocationParams(photo.getWoeid(), photo.getPlaceId(),
                    photo.getLatitude(), photo.getLongitude(), "0.5");
            headerView.setTitle(TextUtil.getPhotoLocationShort(photo));
            String json = params.toString();
            if (searchFragment != null) {
                searchFragment.load(json, false, true, TelemetryScreen.MAIN_FEED);
            }
        }
        else {
            // Without a cached photo, the photo is requested through the cache with photoCallback
            // instead of searching now.
            session.photoInfoCache.getOrLoad(photoId, false, photoCallback);
        }
    }
}
