/*
 * Shows a paged prompt for auto upload. The current auto-upload and Wi-Fi-only values are read
 * from the profile settings into fields in onCreate and written back on every onPause. A page
 * listener updates the bullet indicator as pages change, the BooleanCallback stores the Wi-Fi
 * choice, and the close and done listeners handle the two buttons. When the activity is finishing,
 * onPause also turns off the rating-prompt onboarding and, if auto upload was off at start, logs
 * the outcome to analytics.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.fragment.BooleanCallback;
import com.yahoo.mobile.client.android.flickr.util.RatingPromptManager;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * Activity to prompt users to turn on Auto Sync.
 */
public class AutoUploadOnboardingActivity extends FlickrBaseFragmentActivity implements
        BooleanCallback {

    LinearLayout pageIndicator;
    boolean uploadOnWifi = false;
    boolean initiallyOn = false;

    private boolean trackOnboarding = true;
    private AppPreferences settings;

    private OnPageChangeListener pageChangeListener = new AutoUploadPageListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // settings may be null; the fields then keep their false defaults and onPause writes
        // nothing.
        settings = ProfileStoreRegistry.getCurrentStore(this);
        if (settings != null) {
            uploadOnWifi = settings.isUploadOnWifi();
            initiallyOn = settings.isAutoUpload();
        }

        enforcePortrait();

        setContentView(R.layout.activity_auto_upload_onboarding);

        // Set view pager adapter
        ViewPager viewPager = (ViewPager) findViewById(R.id.auto_sync_viewpager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(new AutoUploadOnboardingPagerAdapter(this,
                getSupportFragmentManager()));

        pageIndicator = (LinearLayout) findViewById(R.id.auto_sync_page_indicator);

        // Set no button
        TextView closeTextboxView = (TextView) findViewById(R.id.auto_sync_on_no_button);
        // When auto upload is already on there is nothing to decline: the no button is hidden, the
        // done button gets different text, and the visit is not tracked.
        if (initiallyOn) {
            closeTextboxView.setVisibility(View.GONE);
            trackOnboarding = false;
        } else {
            closeTextboxView.setVisibility(View.VISIBLE);
            closeTextboxView.setOnClickListener(new AutoUploadOnboardingCloseListener(this));
            trackOnboarding = true;
        }

        // Set OK button
        TextView okTextView = (TextView) findViewById(R.id.auto_sync_on_yes_button);
        if (initiallyOn) {
            okTextView.setText(R.string.auto_upload_onboarding_turned_on_button);
        }
        okTextView.setOnClickListener(new OnboardingDoneClickListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (settings != null) {

            // Apply auto upload settings when activity is paused or finishing
            settings.setAutoUpload(initiallyOn);
            // Apply view settings when activity is paused or finishing
            settings.setUploadOnWifi(uploadOnWifi);

            // Only the final pause disables the onboarding in RatingPromptManager and logs
            // analytics, so backgrounding or a configuration change does not count as completion.
            if (isFinishing()) {
                RatingPromptManager.getInstance().disableAutoSyncOnboarding();

                boolean turnOn = initiallyOn;

                String userId = settings.getUserId();
                if (trackOnboarding) {
                    FlickrDataHub service = FlickrConfig.getLoader(this, userId);
                    FlickrPerson person = service.personInfoCache.getCachedPerson(userId);
                    // A missing cached person counts as having no photos; a person with 0 photos
                    // and one with no cache entry both log hasPhotos false.
                    boolean hasPhotos = person != null && person.getPhotosCount() > 0;
                    AnalyticsTracker.logToggleAutoSync(TelemetryScreen.ONBOARDING, hasPhotos, turnOn);
                }
            }
        }
    }

    @Override
    public final void onValueChanged(boolean value) {
        uploadOnWifi = value;
    }

    // Highlights the indicator bullet of the selected page
    void updatePageIndicator(int selected) {
        // Exactly one bullet gets the highlighted drawable: with 3 bullets and selected 1, bullets
        // 0 and 2 get the normal drawable. A position past the child count leaves all bullets
        // normal.
        for (int index = 0; index < pageIndicator.getChildCount(); index++) {
            pageIndicator.getChildAt(index).setBackgroundResource(index == selected
                    ? R.drawable.viewpager_light_indicator_bullet_highlighted
                    : R.drawable.viewpager_light_indicator_bullet_normal);
        }
    }

    /**
     * Static entry point that forwards a page position to updatePageIndicator.
     */
    static void onPageChanged(AutoUploadOnboardingActivity activity, int position) {
        activity.updatePageIndicator(position);
    }
}
