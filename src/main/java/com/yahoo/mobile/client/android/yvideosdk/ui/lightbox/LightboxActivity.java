/*
 * Full-screen lightbox screen for a video, launched by an intent from createIntent. That call also
 * parks the caller's VideoPresentation in a static map keyed by video id. onCreate reads the
 * intent extras and builds a component with the cached presentation, which injects the logger,
 * controllers, layout and state. It then attaches the controllers and sets up orientation and
 * system-UI handling. In landscape, every touch restarts a delayed task that hides the system
 * bars. When the activity finishes, the cache entry is removed and the presentation is released.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.yahoo.mobile.client.android.yvideosdk.NetworkVolumeListener;
import com.yahoo.mobile.client.android.yvideosdk.PlayerController;
import com.yahoo.mobile.client.android.yvideosdk.SdkBootstrap;
import com.yahoo.mobile.client.android.yvideosdk.ViewController;
import com.yahoo.mobile.client.android.yvideosdk.analytics.AnalyticsLogger;
import com.yahoo.mobile.client.android.yvideosdk.injection.ComponentBuilder;
import com.yahoo.mobile.client.android.yvideosdk.injection.ComponentFactory;
import com.yahoo.mobile.client.android.yvideosdk.injection.ComponentModule;
import com.yahoo.mobile.client.android.yvideosdk.request.LightboxRequest;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.HashMap;
import java.util.Map;

public class LightboxActivity extends FragmentActivity {

    // Video presentations keyed by video id, kept until the lightbox finishes.
    // Static since there can be multiple LightboxActivity instances.
    private static final Map<String, VideoPresentation> videoCache = new HashMap<String, VideoPresentation>();

    private String videoId;
    private String experienceName;
    private String lightboxVideos;

    AnalyticsLogger analyticsLogger;
    ViewController viewController;
    PlayerController playerController;

    LightboxLayout layout;
    private OrientationEventListener orientationListener;
    @Nullable
    NetworkVolumeListener playbackController;

    // Hide system UI after a few seconds elapse.
    Runnable hideUiTask = new HideUiTask(this);

    LightboxState lightboxState;

    /**
     * Throws IllegalArgumentException when the session has no video id. A second presentation with
     * the same id replaces the earlier cache entry, and the entry stays cached until an activity
     * for that id finishes.
     */
    public static Intent createIntent(Context context, VideoPresentation vp) {
        String seedId = vp.getSession().getInfo().getVideoId();
        String presentationName = vp.getExperienceName();
        boolean autoplay = vp.isAutoplay();
        String videos = vp.getLightboxVideos();

        if (seedId == null) {
            throw new IllegalArgumentException("seedId cannot be null");
        }

        Intent intent = new Intent(context, LightboxActivity.class).putExtra("yahoo.video_id", seedId)
                .putExtra("yahoo.autoplay_preference", autoplay).putExtra("yahoo.video.experience_name", presentationName)
                .putExtra("yahoo.lightbox_videos", videos);
        videoCache.put(seedId, vp);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle state) {
        super.onCreate(state);

        // getExtras() is dereferenced directly, so the activity needs an intent carrying extras,
        // as built by createIntent; the name and video-list extras fall back to "lightbox" and
        // "related-videos".
        videoId = getIntent().getExtras().getString("yahoo.video_id");
        experienceName = getIntent().getExtras().getString("yahoo.video.experience_name", String.valueOf("lightbox"));
        lightboxVideos = getIntent().getExtras().getString("yahoo.lightbox_videos", String.valueOf("related-videos"));
        ComponentBuilder builder = ComponentFactory.getInstance();
        SdkBootstrap.init();
        // The logger, controllers, layout and lightboxState used below are never assigned
        // elsewhere in this class, so they rely on this inject call.
        builder.setModule((ComponentModule) null).withRequest(new LightboxRequest(this, videoId, videoCache.get(videoId), experienceName, lightboxVideos)).build().inject(this);

        boolean autoplay = getIntent().getExtras().getBoolean("yahoo.autoplay_preference");
        analyticsLogger.setScreen(2);
        analyticsLogger.setAutoplay(autoplay);

        // The view must be installed as content before bindViews and before the controllers
        // attach.
        setContentView(layout.getView());
        layout.bindViews();

        viewController.attach();
        playerController.attach();

        // Created once here, and enabled and disabled in step with onResume and onPause.
        orientationListener = new OrientationHandler(lightboxState, this, new LightboxCallback(this));
        // Lets content extend under translucent status and navigation bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiListener(this));
    }

    final boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void onResume() {
        super.onResume();

        layout.show();
        analyticsLogger.startSession();

        orientationListener.enable();

    }

    @Override
    protected void onPause() {
        super.onPause();

        analyticsLogger.pauseSession();
        orientationListener.disable();

        // Only a finishing activity releases shared state; a pause for any other reason keeps the
        // cached presentation for when the activity resumes.
        if (isFinishing()) {
            layout.release();
            analyticsLogger.endSession();

            VideoPresentation vp = videoCache.remove(videoId);
            if (vp != null) {
                VideoPresentation parent = vp.getParent();
                vp.release();
                if (parent != null) {
                    if (parent.getSession() != null) {
                        // Closes the session of the presentation this lightbox was opened from, if
                        // it has one.
                        parent.getSession().close();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        layout.release();
        analyticsLogger.endSession();

        // On finish only this instance's cached presentation, if still present, is released and
        // removed from the cache.
        if (isFinishing()) {
            // If onPause already removed this entry, remove returns null here and the presentation
            // is not released a second time.
            VideoPresentation vp = videoCache.remove(videoId);
            if (vp != null) {
                vp.getParent();
                vp.release();
            }
        }

        // Drops the controller references once the activity is destroyed.
        viewController = null;
        playerController = null;
    }

    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        layout.onConfigurationChanged(conf);

        // Landscape goes immersive with the controls shown, while portrait cancels any pending
        // hide so the bars stay visible.
        if (isLandscape()) {
            hideSystemUi();
            layout.showControls();
        } else {
            // Clean up handler callbacks and show the system ui.
            getWindow().getDecorView().removeCallbacks(hideUiTask);
            // Keeps the layout full screen while the status and navigation bars stay shown.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                                     | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch in landscape cancels the pending hide and schedules a new one, so the bars
        // hide 3 seconds after the last touch.
        if (isLandscape()) {
            View decorView = getWindow().getDecorView();
            decorView.removeCallbacks(hideUiTask);
            decorView.postDelayed(hideUiTask, 3000L);
        }
        return super.dispatchTouchEvent(ev);
    }

    final void hideSystemUi() {
        // The layout flags keep the content size fixed while the bars are hidden.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

}
