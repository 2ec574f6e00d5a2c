package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;

/**
 * This is the welcome activity, which will contain a series of slides, and call to action for the
 * user to sign in or sign up.
 */
public class WelcomeActivity extends FlickrBaseFragmentActivity
{
    /** Log tag */
    static final String TAG = WelcomeActivity.class.getSimpleName();

    /** Auto-advance duration */
    private final static int AUTO_ADVANCE_DELAY = 5 * 1000;

    /** Intent extra: intent to continue with. */
    private final static String EXTRA_NEXT_INTENT = "EXTRA_NEXT_INTENT";
    /** Intent extra: start the launch activity right away. */
    private final static String EXTRA_START_LAUNCH = "EXTRA_START_LAUNCH";

    /** Instance state: current item position */
    private final static String INSTANCE_STATE_CURRENT_POSITION = "INSTANCE_STATE_CURRENT_POSITION";
    /** Instance state: should report view splash */
    private final static String INSTANCE_STATE_SHOULD_REPORT_VIEW_SPLASH =
            "INSTANCE_STATE_SHOULD_REPORT_VIEW_SPLASH";

    /** Request code */
    private static final int REQUEST_LAUNCH_ACTIVITY = 0;

    /** Handler for auto-advance */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Whether auto-advance is currently on */
    boolean autoAdvancing;

    /** Next logical intent */
    Intent nextIntent;

    /** Auto-advance runnable */
    private final Runnable autoAdvanceTask = new WelcomeAutoAdvanceRunnable(this);

    /** Viewpager */
    ViewPager viewPager;

    /** Viewpager Adapter */
    PagerAdapter pagerAdapter;

    /** Current item position */
    int currentPosition;

    /** Page indicator */
    LinearLayout pageIndicator;

    /** Whether the splash view still has to be reported. */
    private boolean shouldReportSplash = true;

    /** Whether a launch has been started. */
    boolean launched;

    @Override
    protected final boolean isLifecycleEnabled()
    {
        // Returning false turns off the base class's lifecycle handling for this screen.
        return false;
    }

    /**
     * The createIntent method will return a new intent to start this activity.
     * @param context the applications context
     * @return an intent to create this activity
     */
    public static Intent createIntent(final Context context)
    {
        final Intent intent = new Intent(context, WelcomeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing WelcomeActivity instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle icicle)
    {
        super.onCreate(icicle);
        enforcePortrait();

        if(icicle != null)
        {
            currentPosition = icicle.getInt(INSTANCE_STATE_CURRENT_POSITION);
            // Defaults to true, so a missing key still reports the splash once.
            shouldReportSplash = icicle.getBoolean(INSTANCE_STATE_SHOULD_REPORT_VIEW_SPLASH, true);
        }

        final Bundle extras = getIntent().getExtras();
        boolean startLaunch = false;

        if(extras != null)
        {
            // nextIntent stays null when the extra is missing.
            nextIntent = (Intent) extras.getParcelable(EXTRA_NEXT_INTENT);
            startLaunch = extras.getBoolean(EXTRA_START_LAUNCH);
        }

        setContentView(R.layout.activity_welcome);

        // Set background image
        ((ImageView) findViewById(R.id.activity_welcome_background_image))
                .setImageBitmap(
                        BitmapFactory.decodeResource(getResources(), R.drawable.splash));

        // Set up pager
        viewPager = (ViewPager) findViewById(R.id.activity_welcome_viewpager);
        viewPager.setOnTouchListener(new WelcomeTouchListener(this));
        viewPager.setOnPageChangeListener(pageChangeListener);
        pagerAdapter = new WelcomePagerAdapter(this,
                getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Set up page indicator
        pageIndicator =
                (LinearLayout) findViewById(R.id.activity_welcome_page_indicator);

        // Set up click listeners
        // Sign In button
        ((TextView) findViewById(R.id.activity_welcome_sign_button))
                .setOnClickListener(new WelcomeLoginClickListener(this));

        // Sign Up button
        ((TextView) findViewById(R.id.activity_welcome_join_button))
                .setOnClickListener(new WelcomeSignUpClickListener(this));

        // Auto sign-in starts LaunchActivity right away. An OK result then finishes this screen in
        // onActivityResult.
        if(startLaunch)
        {
            Intent launchIntent = new Intent(this, LaunchActivity.class);
            launchIntent.putExtra("EXTRA_LOGIN_AUTO_SIGN_IN", true);
            startActivityForResult(launchIntent, REQUEST_LAUNCH_ACTIVITY);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Both values are saved, so rotation or recreation neither resets the page nor reports the
        // splash twice.
        outState.putInt(INSTANCE_STATE_CURRENT_POSITION, currentPosition);
        outState.putBoolean(INSTANCE_STATE_SHOULD_REPORT_VIEW_SPLASH, shouldReportSplash);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The task is skipped when the activity is finishing, so the delayed task is not posted
        // for a screen that is closing.
        if(isFinishing())
        {
            return;
        }

        startAutoAdvance();

        // Reported at most once per activity instance, including after restore, because the flag
        // is saved.
        if(shouldReportSplash)
        {
            AnalyticsTracker.logViewSplash();
            shouldReportSplash = false;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        stopAutoAdvance();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode)
        {
            case REQUEST_LAUNCH_ACTIVITY:
                if(resultCode == Activity.RESULT_OK)
                {
                    // Only RESULT_OK closes the welcome screen. Cancel or other results leave the
                    // user here.
                    finish();
                }
                break;
        }
    }

    //
    // auto-advance related
    //

    final public void startAutoAdvance()
    {
        autoAdvancing = true;

        // Removing first keeps at most one pending task, so repeated calls restart the 5000 ms
        // timer instead of queuing several.
        handler.removeCallbacks(autoAdvanceTask);
        handler.postDelayed(autoAdvanceTask, AUTO_ADVANCE_DELAY);
    }

    final public void stopAutoAdvance()
    {
        autoAdvancing = false;

        // Must run in onPause, or the main-looper handler would fire into a paused activity.
        handler.removeCallbacks(autoAdvanceTask);
    }

    /**
     * Highlights the indicator bullet of the given page.
     * @param position the selected page
     */
    void updatePageIndicator(final int position)
    {
        // Exactly one bullet is highlighted. A position outside 0..childCount-1 leaves all bullets
        // normal.
        for(int index = 0; index < pageIndicator.getChildCount(); index++)
        {
            pageIndicator.getChildAt(index)
                    .setBackgroundResource(index == position
                            ? R.drawable.viewpager_indicator_bullet_highlighted
                            : R.drawable.viewpager_indicator_bullet_normal);
        }
    }

    /**
     * Page change listener
     */
    private OnPageChangeListener pageChangeListener = new WelcomePageChangeListener(this);

    static void setNextIntent(WelcomeActivity activity, Intent intent)
    {
        activity.nextIntent = intent;
    }

    static void updateIndicator(WelcomeActivity activity, int position)
    {
        activity.updatePageIndicator(position);
    }

    /**
     * Marks whether a finger paused the auto-advance, so lifting it restarts the auto-advance.
     */
    static void setTouching(WelcomeActivity activity, boolean touching)
    {
        activity.launched = touching;
    }
}
