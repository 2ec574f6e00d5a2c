/*
 * Shows a greeting screen with a random hello, the active user's name and a country line, then
 * opens the home activity after a short delay. On create it reads the new-account flag from the
 * intent, starts preference, photoset and upload fetches, and seeds the random source. Each resume
 * picks one random index that selects both the hello and the country, and posts a delayed call to
 * switchToHomeActivity. That method calls checkAccountStatus to learn the photo count and re-posts
 * itself until a count is known or the retries run out. The mbPaused flag, set in onPause and
 * cleared in onResume, keeps a paused screen from launching the home activity.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.cache.CacheClearService;
import com.yahoo.mobile.client.android.flickr.provider.util.UriUtil;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadService;

import java.util.Random;

/**
 * Activity displays the welcome splash screen.
 */
public class WelcomeSplashActivity extends FlickrBaseActivity {
    private static final String LOG_TAG = "WelcomeSplashActivity";
    /**
     * Delay in milliseconds before the first switch attempt and between retries.
     */
    private static final int SPLASH_DISAPPEAR_TIME = 1000; // milliseconds
    /**
     * With 3, switchToHomeActivity runs at most four times, about four seconds in all, before it
     * stops waiting for a count.
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Countries and Hellos both have 24 entries and are indexed by the same random number, so the
     * nth hello always pairs with the nth country.
     */
    private static final int[] Countries = { R.string.welcome_splash_country1, R.string.welcome_splash_country2,
            R.string.welcome_splash_country3, R.string.welcome_splash_country4, R.string.welcome_splash_country5,
            R.string.welcome_splash_country6, R.string.welcome_splash_country7, R.string.welcome_splash_country8,
            R.string.welcome_splash_country9, R.string.welcome_splash_country10, R.string.welcome_splash_country11,
            R.string.welcome_splash_country12, R.string.welcome_splash_country13, R.string.welcome_splash_country14,
            R.string.welcome_splash_country15, R.string.welcome_splash_country16,
            R.string.welcome_splash_country17, R.string.welcome_splash_country18,
            R.string.welcome_splash_country19, R.string.welcome_splash_country20,
            R.string.welcome_splash_country21, R.string.welcome_splash_country22,
            R.string.welcome_splash_country23, R.string.welcome_splash_country24 };
    private static final int[] Hellos = { R.string.welcome_splash_hello1_no_trans,
            R.string.welcome_splash_hello2_no_trans, R.string.welcome_splash_hello3_no_trans,
            R.string.welcome_splash_hello4_no_trans, R.string.welcome_splash_hello5_no_trans,
            R.string.welcome_splash_hello6_no_trans, R.string.welcome_splash_hello7_no_trans,
            R.string.welcome_splash_hello8_no_trans, R.string.welcome_splash_hello9_no_trans,
            R.string.welcome_splash_hello10_no_trans, R.string.welcome_splash_hello11_no_trans,
            R.string.welcome_splash_hello12_no_trans, R.string.welcome_splash_hello13_no_trans,
            R.string.welcome_splash_hello14_no_trans, R.string.welcome_splash_hello15_no_trans,
            R.string.welcome_splash_hello16_no_trans, R.string.welcome_splash_hello17_no_trans,
            R.string.welcome_splash_hello18_no_trans, R.string.welcome_splash_hello19_no_trans,
            R.string.welcome_splash_hello20_no_trans, R.string.welcome_splash_hello21_no_trans,
            R.string.welcome_splash_hello22_no_trans, R.string.welcome_splash_hello23_no_trans,
            R.string.welcome_splash_hello24_no_trans };

    private boolean mbPaused = false;
    private Handler mHandler = new Handler();
    /**
     * A value of -1 means the photo count is not yet known; it stays negative until
     * checkAccountStatus reads a row or sees status 2.
     */
    private int mTotalPhotoCount = -1;
    /**
     * Not reset in onResume, so retries used before a pause count against later resumes.
     */
    private int mRetryCount = 0;

    private Random mRandom;
    /**
     * Built once on the first resume and reused afterwards.
     */
    private String mUserName = null;
    /**
     * Decides whether checkAccountStatus stores account status 0 (new) or 1.
     */
    private boolean mbNewUser = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_splash_layout);

        // A missing "new_account" extra counts as an existing account.
        mbNewUser = getIntent().getBooleanExtra("new_account", false);
        FlickrApplication.getFlickrApplication().fetchPrefPrivacy();
        FlickrApplication.getFlickrApplication().fetchPrefSafetyLevel();
        FlickrApplication.getFlickrApplication().refreshPhotosetList();

        mRandom = new Random();

        // start upload service
        MultipleUploadService.requestData(this);
    }

    @Override
    public int getMenuResId() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Select Welcome Info
        final TextView welcome = (TextView) findViewById(R.id.welcome_splash_welcome);
        final TextView country = (TextView) findViewById(R.id.welcome_splash_country_info);

        // Reseeding with the clock on every resume gives a new greeting each time the screen
        // returns.
        mRandom.setSeed(System.currentTimeMillis());

        int r = mRandom.nextInt();
        // A negative draw is negated before the modulo below picks an index.
        if (r < 0) {
            r = -r;
        }

        FlickrApplication app = FlickrApplication.getInstance();
        if (TextUtils.isEmpty(mUserName)) {
            // The exclamation mark is part of the stored name, so "user" is shown as "user!".
            mUserName = app.getActiveUserName() + "!";
        }

        // For example, r = 50 gives 50 % 24 = 2, so the third hello and the third country are
        // shown together.
        String hello = getString(Hellos[r % Hellos.length]);
        welcome.setText(hello);
        final TextView name = (TextView) findViewById(R.id.welcome_splash_name);
        name.setText(mUserName);

        String countryInfo = String.format(getString(R.string.welcome_splash_prompt),
                getString(Countries[r % Countries.length]));
        country.setText(countryInfo);

        // After the timeout, switch to the home activity
        mbPaused = false;
        // Every resume posts a new callback and onPause does not remove it; switchToHomeActivity
        // checks mbPaused instead.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                switchToHomeActivity();
            }
        }, SPLASH_DISAPPEAR_TIME);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A callback that fires while paused will not open the home activity.
        mbPaused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Switches to the home activity and finishes this.
     */
    private void switchToHomeActivity() {
        CacheClearService.setAppFree(false);

        // check account status
        checkAccountStatus();
        // Trace: calls one to three see a negative count, re-post, and raise mRetryCount to 1, 2
        // and 3; the fourth call fails the retry test and falls through to the launch branch.
        if (mTotalPhotoCount < 0 && mRetryCount < MAX_RETRY_COUNT) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    switchToHomeActivity();
                }
            }, SPLASH_DISAPPEAR_TIME);
            // Prevent from running indefinitely
            mRetryCount++;
        } else if (!mbPaused) {
            // only proceed if we're not in the process of destruction
            Intent i = new Intent();
            i.setClass(WelcomeSplashActivity.this, FlickrHomeActivity2.class);
            startActivity(i);
            // Finishing removes the splash from the back stack.
            finish();
        }
    }

    private void checkAccountStatus() {
        // check the account status and show the tab that has pictures
        FlickrApplication app = FlickrApplication.getInstance();
        int status = app.getAccountStatus();
        // Status 2 is treated as having photos, so no query is made.
        if (status == 2) {
            mTotalPhotoCount = 1;
        } else {
            // Queries the people item for the active account; a null cursor or an empty result
            // leaves the count at -1, which causes a retry.
            Uri uri = UriUtil.createPeopleItemUri(app.getActiveAccountId(), 1L);
            Cursor c = getContentResolver().query(uri, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    // Only the "count" column sets the photo count that ends the waiting.
                    mTotalPhotoCount = c.getInt(c.getColumnIndex("count"));
                    c.getInt(c.getColumnIndex("contact_num"));
                    c.getInt(c.getColumnIndex("set_num"));
                    c.getInt(c.getColumnIndex("gallery_num"));
                    c.getInt(c.getColumnIndex("photosof_num"));

                    // The status is written only when a row was found, so a failed query leaves it
                    // unchanged.
                    if (mbNewUser) {
                        app.setAccountStatus(0);
                    } else {
                        app.setAccountStatus(1);
                    }
                }
                // Closed inside the null check, which is the only branch where a cursor exists.
                c.close();
            }
        }
    }
}
