/*
 * Shows a photo's info fragment for a photo id, with an optional guest-pass owner and code, and
 * returns a user id as its result when the fragment reports one. start() launches nothing for a
 * null or empty id, and onCreate closes if the fragment cannot be built. Each onResume checks the
 * data hub and photoDeleteManager before logging the view, and closes the screen when there is no
 * hub or the id is known there.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.fragment.PhotoInfoFragment;
import com.yahoo.mobile.client.android.flickr.fragment.PhotoInfoTextCallback;

public class PhotoInfoActivity extends FlickrBaseFragmentActivity implements PhotoInfoTextCallback {

    /**
     * Kept so onResume can repeat its check on every resume, including after recreation.
     */
    private String photoId;

    public static void start(final Activity caller, final int requestCode, final String photoId,
        final String guestPassOwner, final String guestPassCode) {

        // A null or empty id launches nothing, and the caller gets no result for its request code.
        if (photoId != null && !photoId.isEmpty()) {
            final Intent intent = new Intent(caller, PhotoInfoActivity.class);
            intent.putExtra("INTENT_EXTRA_PHOTO_INFO_ID", photoId);
            intent.putExtra("INTENT_EXTRA_PHOTO_INFO_GUESTPASS_OWNER", guestPassOwner);
            intent.putExtra("INTENT_EXTRA_PHOTO_INFO_GUESTPASS_CODE", guestPassCode);
            // The caller's request code is passed through.
            caller.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(final Bundle state) {
        // Window features have to be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(state);
        enforcePortrait();

        final Intent intent = getIntent();
        photoId = intent.getStringExtra("INTENT_EXTRA_PHOTO_INFO_ID");
        final String guestPassOwner = intent.getStringExtra("INTENT_EXTRA_PHOTO_INFO_GUESTPASS_OWNER");
        final String guestPassCode = intent.getStringExtra("INTENT_EXTRA_PHOTO_INFO_GUESTPASS_CODE");

        // Only a fresh start adds the fragment, because on recreation the fragment manager
        // restores it.
        if (state == null) {
            final PhotoInfoFragment fragment =
                PhotoInfoFragment.newInstance(photoId, guestPassOwner, guestPassCode);

            // No photo fragment to open, so close the activity.
            if (fragment == null) {
                finish();
                return;
            }

            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(android.R.id.content, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        final FlickrDataHub hub = FlickrConfig.getLoaderForUser(this);
        // A missing hub closes the screen just like a photo id known to photoDeleteManager.
        // Otherwise the view is logged on every resume.
        if (hub != null && !hub.photoDeleteManager.isKnown(photoId)) {
            AnalyticsTracker.logViewPhotoInfo();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onResult(final String userId) {
        // Each call replaces any earlier result. The caller gets RESULT_OK with the user id and
        // the public-photos-invalid flag once this activity finishes.
        final Intent resultIntent = new Intent();
        resultIntent.putExtra("INTENT_RESULT_USER_ID", userId);
        resultIntent.putExtra("INTENT_RESULT_PUBLIC_PHOTOS_IS_INVALID", true);
        setResult(RESULT_OK, resultIntent);
    }
}
