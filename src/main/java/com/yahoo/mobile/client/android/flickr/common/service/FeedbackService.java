/*
 * Floats a feedback button in a system-alert window above other windows. The button is added when
 * the service is created and again on each show. Activities start the service with an action
 * through start or startWithStatusBarHeight. "show_bug" cancels any pending hide, re-adds the
 * button and installs the service as the default uncaught-exception handler. "hide_bug" restores
 * the earlier handler and schedules a HideBugTask one second later on a shared Timer. onCreate
 * sets the layout params, display metrics and configuration, which positionButton reuses to place
 * the button at the left edge after every configuration change.
 */
package com.yahoo.mobile.client.android.flickr.common.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.yahoo.mobile.client.android.flickr.R;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Timer;
import java.util.TimerTask;

public class FeedbackService extends Service implements UncaughtExceptionHandler {

    private static final String logTag = FeedbackService.class.getSimpleName();
    
    WindowManager windowManager;
    Configuration configuration;
    ImageButton bugButton;
    WindowManager.LayoutParams layoutParams;
    DisplayMetrics metrics;
    /**
     * Overwritten by every non-null start intent, and reset to 0 when that intent lacks the extra.
     */
    int statusBarHeightPx;
    GestureDetector gestureDetector;
    private Drawable buttonDrawable;
    /**
     * A single Timer thread runs every scheduled hide for the life of the service.
     */
    private final Timer timer = new Timer();
    /**
     * Holds the default handler that was in place before the service installed itself; it is
     * restored on hide and receives every crash first.
     */
    private UncaughtExceptionHandler previousHandler;
    /**
     * Holds the latest scheduled hide, so that a later show can cancel it.
     */
    private TimerTask hideTask;

    @Override
    public IBinder onBind(final Intent intent) {
        // No binder is returned, so the service is driven only through startService.
        return null;
    }
    
    public static void start(final Activity activity, final String action) {
        startWithStatusBarHeight(activity, action, 0);
    }
    
    public static void startWithStatusBarHeight(final Activity activity, final String action, final int statusBarHeightPx) {
        final Intent intent = new Intent(activity, FeedbackService.class);
        intent.setAction(action);
        // Only a positive height is put in the intent; otherwise onStartCommand reads the default
        // 0.
        if (statusBarHeightPx > 0) {
            intent.putExtra("EXTRA_STATUS_BAR_HEIGHT_PX", statusBarHeightPx);
        }
        activity.startService(intent);
    }
    
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A null intent skips every step, including the status bar height update.
        if (intent != null) {
            final String action = intent.getAction();

            // Actions are compared case-insensitively; any other action only updates the stored
            // height.
            if ("show_bug".equalsIgnoreCase(action)) {
                if (hideTask != null) {
                    // Cancel any pending hides
                    try {
                        hideTask.cancel();
                    } catch (final IllegalStateException e) {
                        
                    }
                }
                try {
                    // The button is usually still attached here, either from onCreate or because
                    // the delayed hide was cancelled, so WindowManager rejects the duplicate add;
                    // the exception is swallowed and the existing window stays.
                    windowManager.addView(bugButton, layoutParams);
                } catch (final Exception ignore) {
                    
                }

                // The current handler is kept so it can be restored on hide and still receive
                // crashes; a second show in a row keeps the handler stored by the first.
                final UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
                if (currentHandler != this) {
                    previousHandler = currentHandler;
                }
                Thread.setDefaultUncaughtExceptionHandler(this);
            } else if ("hide_bug".equalsIgnoreCase(action)) {
                hideBug();
            }
            
            // This runs after either action, so the height comes from whichever start intent
            // arrived last.
            statusBarHeightPx = intent.getIntExtra("EXTRA_STATUS_BAR_HEIGHT_PX", 0);
        }
        
        // The system will not recreate the service after killing it, so the button does not come
        // back on its own.
        return START_NOT_STICKY;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        gestureDetector = new GestureDetector(this, new BugGestureListener(this));

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        bugButton = new ImageButton(this);
        buttonDrawable = getResources().getDrawable(R.drawable.feedback_button);
        bugButton.setImageDrawable(buttonDrawable);
        bugButton.setBackgroundResource(0);

        // On a fresh service layoutParams is null, so this block runs in every onCreate; the
        // metrics are captured only here.
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | 
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);

            metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics); 
            // With CENTER gravity, x and y are offsets from the screen center, which the
            // arithmetic in positionButton depends on.
            layoutParams.gravity = Gravity.CENTER;
        }
        
        configuration = getResources().getConfiguration();

        bugButton.setOnTouchListener(new BugTouchListener(this));
        
        positionButton(layoutParams);
        
        // The button is attached at creation, so the first show_bug only reaches the ignored
        // addView failure.
        windowManager.addView(bugButton, layoutParams);
    }

    private void positionButton(final WindowManager.LayoutParams layoutParams) {
        // Place the button at the left edge of the screen.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // For example, with metrics of 1080x1920 and a 96 px drawable: x = -540 + 24 = -516.
            // The button's center then sits 24 px from the left edge, leaving a quarter of its
            // width past the edge, which FLAG_LAYOUT_NO_LIMITS allows.
            layoutParams.x = -Math.min(metrics.widthPixels, metrics.heightPixels)/2 + buttonDrawable.getIntrinsicWidth()/4;
        } else {
            // Uses the larger stored metrics dimension as the landscape width, since the metrics
            // were captured once at creation.
            layoutParams.x = -Math.max(metrics.widthPixels, metrics.heightPixels)/2 + buttonDrawable.getIntrinsicWidth()/4;
        }
        // A y of 0 keeps the button vertically centered.
        layoutParams.y = 0;
    }
    
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        configuration = newConfig;
        
        // Do nothing if we haven't initialized yet.
        if (layoutParams == null || bugButton == null || windowManager == null) {
            return;
        }

        positionButton(layoutParams);
        
        // Update the bug's position
        if (bugButton != null && bugButton.getWindowToken() != null) {
            try {
                windowManager.updateViewLayout(bugButton, layoutParams);
            } catch (final Exception e) {
                // If the update fails, the button is added again using the repositioned params.
                windowManager.addView(bugButton, layoutParams);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bugButton != null) {
            windowManager.removeView(bugButton);
        }
    }
    
    private void hideBug() {
        // The handler is restored at once, while the button is removed only when the timer fires.
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);

        // Schedule the hide for 1 second after the last action.
        hideTask = new HideBugTask(this);
        // A show_bug arriving within this second cancels the task before it runs.
        timer.schedule(hideTask, 1000);
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        // The earlier handler sees the crash first, so its own reporting still happens.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }

        if (bugButton != null && windowManager != null) {
            // After forwarding the crash, the service schedules the hide and stops itself.
            hideBug();
            stopSelf();
        }
    }    
}
