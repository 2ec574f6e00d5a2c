/*
 * Shows a video player fullscreen. onCreate reuses a player found by the id in the intent, or
 * rebuilds one from saved or intent state plus stored fullscreen flags. It then attaches the
 * player to a black container and sets the content view for the requested orientation.
 * applyOrientation reacts to device rotation: it may close the activity on portrait, swap the
 * content view and request a new orientation. Lifecycle callbacks keep a single state snapshot:
 * onPause captures it, onResume restores it, and onSaveInstanceState persists it under the keys
 * onCreate reads.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.NetworkVolumeListener;
import com.yahoo.mobile.client.android.yvideosdk.PlayerState;
import com.yahoo.mobile.client.android.yvideosdk.SdkBootstrap;
import com.yahoo.mobile.client.android.yvideosdk.injection.ComponentModule;

/**
 * Displays a fullscreen video view.
 */
public class FullscreenVideoActivity extends FragmentActivity {

    /** Holds the player views. */
    private FrameLayout container;
    /** Displays player controls and video frames. */
    VideoPlayerController player;

    /**
     * Created in onCreate, enabled in onResume and disabled in onPause; it stays null if onCreate
     * finished early.
     */
    private OrientationEventListener orientationListener;

    /**
     * One instance is shared by every setContentView call so each orientation's view gets the same
     * window flags.
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * Read once in onCreate; when false, applyOrientation neither swaps the content view nor
     * requests an orientation.
     */
    private boolean rotationAllowed = false;

    /**
     * Starts true so a reused player plays; a rebuilt player takes the value from its saved state.
     */
    private boolean keepPlaying = true;

    /**
     * Set at the end of onCreate and cleared on the first window focus gain, so player.resume runs
     * once per creation.
     */
    private boolean pendingResume = false;

    /**
     * Snapshot taken in onPause and cleared in onResume after restoring; onSaveInstanceState
     * writes it when present.
     */
    PlayerState savedState = null;

    /**
     * -1 means no orientation recorded yet; applyOrientation compares normalized orientations
     * against it.
     */
    private int requestedOrientation = -1;

    /** Run once after the content view is set up. */
    Runnable deferredLayout = new DeferredLayoutRunnable(this);
    
    /**
     * Registered on the player's event bus in onResume and unregistered in onPause.
     */
    private PlaybackListener playbackListener = new ActivityPlaybackListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        SdkBootstrap.getInstance();
        ((ComponentModule) null).getPlayerRegistry().prepare();
        SdkBootstrap.getInstance();
        ((ComponentModule) null).getDisplayController()
                .reset();
        getWindow().addFlags(0x0c010100);
        // Look up the player by ID.
        Bundle extras = getIntent().getExtras();
        // -1 is the fallback when the intent carries no player id.
        long playerId = extras.getLong("yahoo.video_player_id", -1);
        String expn = getIntent().getExtras().getString("yahoo.video_player_expn");
        boolean isReused = false;
        player = VideoPlayerController.fromId(playerId);
        // Saved instance state wins over the state passed in the intent.
        PlayerState state = PlayerState.fromBundle(savedInstanceState);
        if (state == null) {
            state = PlayerState.fromBundle(getIntent().getBundleExtra("yahoo.video_player_state"));
        }
        if (player == null) {
            if (state == null) {
                // No player or state to reconstitute, we can't do anything.
                finish();
                // Returning here keeps the rest of onCreate from running with a null player.
                return;
            }

            // The fullscreen flags come from the same source as a recreated activity's state: the
            // saved bundle if present, else the intent extras.
            Bundle bundle = savedInstanceState;
            if (bundle == null) {
                bundle = getIntent().getExtras();
            }
            keepPlaying = state.isPlaying();
            // Resurrecting the fullscreen activity.
            player = new VideoPlayerController(this, expn);
            // Load the landscape flag.
            Boolean landscapeOnly = (Boolean) bundle.get("yahoo.fs.landscape_only");
            Boolean popOnPortrait = (Boolean) bundle.get("yahoo.fs.pop_on_portrait");
            Boolean noZoomOnPortrait = (Boolean) bundle.get("yahoo.fs.no_zoom_on_portrait");
            // Absent keys give null and leave the player's defaults untouched.
            if (landscapeOnly != null) {
                player.setLandscapeOnly(landscapeOnly);
            }
            if (popOnPortrait != null) {
                player.setPopOnPortrait(popOnPortrait);
            }
            if (noZoomOnPortrait != null) {
                player.setNoZoomOnPortrait(noZoomOnPortrait);
            }
            // Reset the volume listener.
            NetworkVolumeListener listener = NetworkVolumeListener.create(getApplicationContext());
            listener.reset();
            listener.restoreState(state, false, true);
            player.setVolumeListener(listener);
        } else {
            isReused = true;
        }
        rotationAllowed = VideoPlayerController.isRotationAllowed(this);
        requestedOrientation = player.getOrientation();
        // A landscape-only player with no recorded orientation is locked to user landscape;
        // otherwise the recorded value is used, where -1 requests no specific orientation.
        setRequestedOrientation(player.isLandscapeOnly() && requestedOrientation == -1
                ? ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
                : requestedOrientation);
        orientationListener = new FullscreenOrientationListener(this, this);
        // Set up the player container.
        container = new FullscreenContainer(this, this);
        container.setBackgroundColor(Color.BLACK);
        // Set up the layout parameters.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        layoutParams.flags = layoutParams.flags 
        		| 0x08000000
			     | 0x04000000
		        | 0x00000100
		        | 0x00010000;
        
        
        // Listen for window visibility changes.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
        // Set up the player.
        player.setInForeground(true);
        player.attachTo(this, container);
        // Configure the player.
        if (state != null) {
            // The saved state is reapplied to the player, whether reused or rebuilt.
            player.getVideoPlayer().restoreState(state, true, true);
        }
        if (keepPlaying) {
            player.getVideoPlayer().play();
        }
        // Set up the main content view.
        updateContentView(requestedOrientation);
        // Runs right after the first content view is set.
        deferredLayout.run();
        pendingResume = true;
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Apply the deferred resume after our window is in the foreground.
        if (hasFocus && pendingResume) {
            if (player != null) {
                player.resume();
            }
            pendingResume = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        // A down touch only re-hides system UI and returns false without reaching the superclass;
        // other events go to the default handling.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            hideSystemUi();
        } else {
            consumed = super.onTouchEvent(event);
        }
        return consumed;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only an active player's snapshot and flags are saved; otherwise a recreated activity
        // falls back to the intent extras.
        if (player.isActive()) {
            if (savedState != null) {
                savedState.writeTo(outState, false);
            }
            outState.putBoolean("yahoo.fs.landscape_only", player.isLandscapeOnly());
            outState.putBoolean("yahoo.fs.pop_on_portrait", player.isPopOnPortrait());
            outState.putBoolean("yahoo.fs.no_zoom_on_portrait", player.isNoZoomOnPortrait());
        }
    }

    /**
     * Hides system UI if we have requested it.
     */
    final void hideSystemUi() {
        // Passing true for this extra leaves the system bars as they are.
        if (!getIntent().getExtras().getBoolean("yahoo.system_ui_visible", false)) {
            // The default behavior.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            );
        }
    }

    /**
     * Applies the specified screen orientation.
     */
    public final void applyOrientation(int orientation) {
        // Orientation events arriving while the activity is finishing are ignored.
        if (!isFinishing()) {
            int normalizedOrientation = com.edmodo.cropper.a.a_2.c(orientation);
            // A normalized value of -1 drops the event entirely.
            if (normalizedOrientation != -1) {
                // Pop-on-portrait players close fullscreen instead of rotating to portrait.
                if (player.isPopOnPortrait()
                        && normalizedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    // Kill the fullscreen activity.
                    finish();
                } else {
                    // The view is rebuilt only on a real orientation change, and only when
                    // rotation is allowed.
                    if (requestedOrientation != normalizedOrientation
                            && rotationAllowed) {
                        // Reset the content view using the appropriate view type.
                        updateContentView(normalizedOrientation);
                        requestedOrientation = normalizedOrientation;
                    }
                    // The player records the orientation even when the activity does not rotate.
                    player.setOrientation(normalizedOrientation);
                    // Landscape-only players never request portrait or reverse portrait, even with
                    // rotation allowed.
                    if (rotationAllowed
                            && (!player.isLandscapeOnly()
                                    || (normalizedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                        && normalizedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT))) {
                        setRequestedOrientation(normalizedOrientation);
                    }
                }
            }
        }
    }

    /**
     * Sets the player container as the main content view.
     */
    private void updateContentView(int orientation) {
        // The player may supply an orientation-specific view wrapping the container; null means
        // the container is used directly.
        View rotatedView = player.getRotatedView(container, orientation);
        if (rotatedView != null) {
            setContentView(rotatedView, layoutParams);
        } else {
            setContentView(container, layoutParams);
        }
    }

    @Override
    protected void onPause() {
        // Null when onCreate returned before creating the listener.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (player != null) {
            player.getEventBus().unregister(playbackListener);
            // A finishing activity releases the player; otherwise the player's state is
            // snapshotted for onResume.
            if (isFinishing()) {
                player.release();
            } else {
                // The savedState == null check keeps the earliest snapshot until onResume consumes
                // it.
                if (player.isActive()
                        && savedState == null) {
                    savedState = player.getVideoPlayer().saveState();
                }
                player.setInForeground(false);
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.setInForeground(true);
            // Restores only onto an active player, using the snapshot taken in the last onPause.
            if (player.isActive()
                    && savedState != null) {
                player.getVideoPlayer().restoreState(savedState, true, true);
            }
            player.getEventBus().register(playbackListener);
        }
        if (orientationListener != null) {
            orientationListener.enable();
        }
        // Cleared so the next onPause takes a fresh snapshot.
        savedState = null;
    }

    @Override
    public void onBackPressed() {
        if (player != null) {
        	VideoPlayerController videoPlayerController  = player;
        }
        super.onBackPressed();
    }

}
