/*
 * Shows a floating feedback button over other apps as a system-alert window, placed at the left
 * edge of the screen. Activities drive it through start with a show or hide action. onCreate
 * builds the button, its layout parameters and its touch handling, then adds it to the window
 * manager. Each show adds the button again and installs the service as the default
 * uncaught-exception handler. A hide puts back the stored previous handler and schedules a
 * HideTask on the shared Timer one second later, and a following show cancels that task.
 */
package com.yahoo.mobile.client.android.flickr.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;

import com.yahoo.mobile.client.android.flickr.R;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Timer;
import java.util.TimerTask;

public class FeedbackService extends Service implements UncaughtExceptionHandler {
    private static final String TAG = FeedbackService.class.getSimpleName();
    private static final String EXTRA_STATUS_BAR_HEIGHT_PX = "EXTRA_STATUS_BAR_HEIGHT_PX";
    private static final String ACTION_SHOW_BUG = "show_bug";
    private static final String ACTION_HIDE_BUG = "hide_bug";
    WindowManager windowManager;
    /**
     * Status bar height in pixels from the last start intent; it is 0 when that intent carried no
     * extra.
     */
    int statusBarHeightPx;
    ImageButton bugButton;
    /**
     * Built once in onCreate with center gravity, so x and y are offsets from the center of the
     * screen.
     */
    LayoutParams layoutParams;
    /**
     * Captured once at creation and not refreshed on rotation, so positionButton takes the min or
     * max of its two sides instead of trusting width and height.
     */
    DisplayMetrics displayMetrics;
    GestureDetector gestureDetector;
    Configuration configuration;
    /**
     * The most recently scheduled hide. A show cancels it, which only has an effect within its
     * one-second delay.
     */
    private TimerTask hideTask;
    private Drawable buttonDrawable;
    /**
     * Handler that was the default before the first show; crashes are passed on to it, and a hide
     * makes it the default again.
     */
    private UncaughtExceptionHandler previousHandler;
    /**
     * One Timer thread runs every hide task for the life of the service.
     */
    private final Timer timer = new Timer();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Same as the three-argument form, but no status bar height extra is added.
     */
    public static void start(Activity activity, String action) {
        start(activity, action, 0);
    }

    public static void start(Activity activity, String action, int statusBarHeightPx) {
        Intent intent = new Intent(activity, FeedbackService.class);
        intent.setAction(action);
        // A zero or negative height adds no extra, so onStartCommand reads its default of 0.
        if (statusBarHeightPx > 0) {
            intent.putExtra(EXTRA_STATUS_BAR_HEIGHT_PX, statusBarHeightPx);
        }
        activity.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_SHOW_BUG.equalsIgnoreCase(action)) {
                if (hideTask != null) {
                    try {
                        // Stops a pending hide from running when a show arrives within its
                        // one-second delay.
                        hideTask.cancel();
                    } catch (IllegalStateException exception) {
                    }
                }

                try {
                    // Adding a view that is already attached throws, and the exception is
                    // swallowed, so a show while the button is attached leaves it as it is.
                    windowManager.addView(bugButton, layoutParams);
                } catch (final Exception exception) {
                }
                // Hide the button when the app crashes, then hand the crash on; a second show in
                // a row keeps the handler stored by the first
                UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
                if (currentHandler != this) {
                    previousHandler = currentHandler;
                }
                Thread.setDefaultUncaughtExceptionHandler(this);
            } else if (ACTION_HIDE_BUG.equalsIgnoreCase(action)) {
                scheduleHide();
            }
            // Read after either action. An intent without the extra resets the height to 0.
            statusBarHeightPx = intent.getIntExtra(EXTRA_STATUS_BAR_HEIGHT_PX, 0);
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        gestureDetector = new GestureDetector(this, new BugGestureListener(this));
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        bugButton = new ImageButton(this);
        buttonDrawable = getResources().getDrawable(R.drawable.feedback_button);
        bugButton.setImageDrawable(buttonDrawable);
        // Resource id 0 drops the ImageButton's default background, so only the drawable shows.
        bugButton.setBackgroundResource(0);
        // layoutParams is null on a new service instance, so this block runs once per instance.
        if (layoutParams == null) {
            // TYPE_SYSTEM_ALERT draws above other apps. FLAG_NOT_FOCUSABLE sends key input to the
            // window behind, and the two layout flags let the window cover the status bar and
            // extend past the screen edges.
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    LayoutParams.TYPE_SYSTEM_ALERT,
                    LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
            displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            layoutParams.gravity = Gravity.CENTER;
        }

        configuration = getResources().getConfiguration();
        bugButton.setOnTouchListener(new BugTouchListener(this));
        // The offset is computed before addView so the first layout already uses it.
        positionButton(layoutParams);
        windowManager.addView(bugButton, layoutParams);
    }

    // Places the button at the left edge of the screen, vertically centered
    private void positionButton(LayoutParams params) {
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Example: a 1080x1920 display and a 120px-wide drawable give x = -540 + 30 = -510, so
            // with center gravity the window's center sits 30px from the left edge.
            params.x = -Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / 2 + buttonDrawable.getIntrinsicWidth() / 4;
        } else {
            // The metrics were captured once at creation, in either orientation, so the larger
            // side is taken as the landscape width.
            params.x = -Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) / 2 + buttonDrawable.getIntrinsicWidth() / 4;
        }
        params.y = 0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stored first so positionButton takes the branch for the new orientation.
        configuration = newConfig;
        if (layoutParams != null && bugButton != null && windowManager != null) {
            positionButton(layoutParams);
            // A null window token means the button is not attached, so nothing is updated.
            if (bugButton != null && bugButton.getWindowToken() != null) {
                try {
                    windowManager.updateViewLayout(bugButton, layoutParams);
                } catch (final Exception exception) {
                    // If the update fails, the button is added again with the new parameters.
                    windowManager.addView(bugButton, layoutParams);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bugButton != null) {
            // Takes the button out of the window manager when the service ends.
            windowManager.removeView(bugButton);
        }
    }

    private void scheduleHide() {
        // The saved handler is restored right away, before the hide task runs, so later crashes go
        // straight to it.
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        hideTask = new HideTask(this);
        timer.schedule(hideTask, 1000);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The crash goes to the saved handler before the service reacts; with no handler saved, it
        // is handled only here.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
        if (bugButton != null && windowManager != null) {
            // scheduleHide also restores the previous handler, and stopSelf then ends the service
            // so that onDestroy removes the button.
            scheduleHide();
            stopSelf();
        }
    }
}
