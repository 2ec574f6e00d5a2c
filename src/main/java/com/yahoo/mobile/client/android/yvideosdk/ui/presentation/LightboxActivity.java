/*
 * Shows a full-screen scrolling list of videos, starting with the video of an existing player that
 * is looked up by an id passed in the intent. onCreate builds the items list from that player's
 * current video plus its playlist, or starts a fetch when there is no playlist. It then hands
 * items to a VideoListController and a RecyclerView. On rotation, onConfigurationChanged saves the
 * playing video's state, swaps the adapter to one item in landscape or the full list in portrait,
 * and restores the state. Listener objects created with this activity drive fetching, scrolling,
 * touch and orientation.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.yvideosdk.VideoItem;
import com.yahoo.mobile.client.android.yvideosdk.VideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.callback.PlaybackListener;
import com.yahoo.mobile.client.android.yvideosdk.controller.VideoListController;
import com.yahoo.mobile.client.android.yvideosdk.data.FetchRequestBuilder;
import com.yahoo.mobile.client.android.yvideosdk.data.retrofit.VideoResponseListener;
import com.yahoo.mobile.client.android.yvideosdk.data.retrofit.YVideoFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.CustomRecyclerView;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.PreCachingLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LightboxActivity extends FragmentActivity {

    private static final String TAG = LightboxActivity.class.getSimpleName();

    /**
     * The player for this activity
     */
    private LightboxPresentation player;

    /**
     * List of videos. Starts with the current video and its queue, if any.
     */
    List<VideoItem> items;

    /**
     * The controller
     */
    VideoListController controller;

    /**
     * The layout manager for the RecyclerView
     */
    private PreCachingLayoutManager layoutManager;
    /**
     * The adapter for the RecyclerView
     */
    VideoListAdapter adapter;

    /**
     * The root container of the activity
     */
    private FrameLayout container;

    private int initialIndex = 0;
    /**
     * Set at the end of onCreate and cleared on the first window focus gain, so the presentation
     * hears about focus once.
     */
    private boolean awaitingFocus = false;
    private CustomRecyclerView recyclerView;
    private OrientationEventListener orientationListener;
    boolean active = false;
    /**
     * Playback and fetch listeners are given this activity so their callbacks can act on its
     * fields.
     */
    private PlaybackListener playerListener = new LightboxPlaybackListener(this);

    private VideoResponseListener fetchListener = new LightboxFetchListener(this);

    /**
     * Applies the requested screen orientation matching the given device orientation, unless finishing.
     */
    static void updateRequestedOrientation(LightboxActivity activity, int orientation) {
        // Skipped while finishing so a closing activity does not change orientation; a mapped
        // value of -1 leaves the requested orientation unchanged.
        if (!activity.isFinishing()) {
            int requestedOrientation = com.edmodo.cropper.a.a_2.n(orientation);
            if (requestedOrientation != -1) {
                activity.setRequestedOrientation(requestedOrientation);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieving the player
        long videoId = getIntent().getExtras().getLong("yahoo.video_player_id", -1);
        // A missing extra gives -1, and the result may be null; every later use in onCreate checks
        // player before using it.
        player = LightboxPresentation.forPlayerId(videoId);

        // Retrieve autoplay preference
        boolean autoPlay = getIntent().getExtras().getBoolean("yahoo.autoplay_preference", Boolean.FALSE);

        // Order matters: index 0 is the player's current video and later indexes follow the
        // playlist, which indexOfVideo and scrollToVideo rely on.
        items = new ArrayList<VideoItem>();

        if (player != null) {
            VideoPlayer video = player.getPlayer();

            if (video != null) {
                video.addPlaybackListener(playerListener);
                items.add(video.getCurrentVideo());
                // Without a playlist, a fetch request keyed by the current video's uuid is
                // started, and its results go to fetchListener.
                if (video.getPlaylist() != null) {
                    List<VideoItem> queue = player.getPlayer().getPlaylist().getVideos();
                    items.addAll(queue);
                } else {
                    InputOptions options = InputOptions.builder()
                            .videoUUid(video.getVideoUuid())
                            .experienceName("lightbox")
                            .build();
                    YVideoFetchRequest request = new FetchRequestBuilder(
                            options, player.getPlayer().getRequestContext(), null, 1, null, fetchListener, VideoSdk.getInstance()).build();

                    // build may return null, in which case nothing is fetched.
                    if (request != null) {
                        request.start();
                    }
                }
            }
        }

        container = new FrameLayout(this);
        container.setBackgroundColor(Color.BLACK);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The black container fills the window and later holds the RecyclerView.
        setContentView(container, params);

        controller = new VideoListController(this);
        controller.setDisplayMode(2);
        controller.setAutoPlay(autoPlay);
        controller.setVideos(items);

        // Copies the opening player's video state into the controller and applies its playback
        // setting, so the list resumes from that player.
        if (controller != null && player != null && player.getPlayer() != null) {
            YVideoState state = player.getPlayer().getVideoState();
            controller.restoreState(state);
            controller.applyPlaybackSetting(state.getPlaybackSetting(), true);
            controller.updatePlaybackSetting(state.getPlaybackSetting(), false);
        }

        recyclerView = new CustomRecyclerView(container.getContext());
        recyclerView.setScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setId(R.id.yahoo_videosdk_lightbox_recycler_view);
        recyclerView.setPadding(0, 0, 0, 0);
        recyclerView.setClipToPadding(false);


        // Always starts with the full list; launching in landscape only disables scrolling below
        // and does not switch to the single-item adapter.
        setupAdapter(Configuration.ORIENTATION_PORTRAIT, -1);

        layoutManager = new PreCachingLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Attached only after the adapter and layout manager are in place.
        controller.attachRecyclerView(recyclerView);

        container.addView(recyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Starts at item 0, the video the player was showing.
        recyclerView.scrollToPosition(0);

        // Scrolling is locked when the activity starts in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setScrollingEnabled(false);
        }

        if (player != null) {
            // Done after the views exist, so the presentation can reach a fully built activity.
            player.attachActivity(this);
        }
        awaitingFocus = true;

        // Created here but enabled only between onResume and onPause.
        orientationListener = new LightboxOrientationListener(this, this);
        VideoSdk.getInstance();
        ((com.android.volley.toolbox.l) null).t().a();
    }

    /**
     * Make sure that there's an adapter and it is attached to the recyclerView. Based on the orientation,
     * portrait or landscape, the adapter will install a different set of bound views from the items
     * collection.
     *
     * @param orientation the configuration orientation
     * @param aItem index of the only item shown in landscape
     */
    private void setupAdapter(int orientation, int aItem) {
        recyclerView.addOnScrollListener(new LightboxScrollListener(this));

        recyclerView.addOnItemTouchListener(new LightboxItemTouchListener(this));

        LightboxAdapterListener listener = new LightboxAdapterListener(this);

        // If we're swapping the adapter out, clear the recyclerView. This will remove the binding/connection
        recyclerView.setAdapter(null);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape shows only items[aItem] as a one-element list, so aItem must be a valid
            // index; onConfigurationChanged passes 0 when the playing video is not found.
            adapter = new VideoListAdapter(Arrays.asList(items.get(aItem)), listener);
        } else {
            // Portrait binds the whole items list.
            adapter = new VideoListAdapter(items, listener);
        }
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The controller follows the activity's lifecycle, and orientation events are watched only
        // while resumed.
        controller.onResume();
        if (orientationListener != null) {
            orientationListener.enable();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.onPause();
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public void onDestroy() {
        // Detaching the adapter releases the bound item views before the activity is destroyed.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the first focus gain after onCreate is reported.
        if (hasFocus && awaitingFocus) {
            if (player != null) {
                player.onActivityFocused();
            }
            awaitingFocus = false;
        }
    }

    /**
     * Moves to the video after the one with the given uuid. In landscape it is loaded into the player,
     * otherwise it is smoothly scrolled into view.
     *
     * @param videoUuid uuid of the video before the target
     */
    public final void scrollToVideo(String videoUuid) {
        // indexOfVideo gives -1 when the uuid is missing, so position becomes 0 and nothing
        // happens; e.g. a uuid at index 2 gives position 3.
        final int position = indexOfVideo(videoUuid) + 1;

        if (position > 0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // A position past the last item does nothing; since the landscape adapter holds
                // one item, the next video is loaded into the active player instead of scrolling.
                if (position != -1 && position < items.size()) {
                    VideoItem item = items.get(position);
                    controller.getActivePresentation().getPlayer().setCurrentVideo(item);
                    controller.getActivePresentation().loadPlaybackInfo(item.getPlaybackInfo());
                    controller.refresh();
                }
            } else {
                recyclerView.smoothScrollToPosition(position);
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        YVideoState state = null;
        // When no presentation is active, the fallback one is used so the playing video's state
        // can still be saved.
        PlayerPresentation playerState = controller.getActivePresentation();
        if (!controller.hasActivePresentation()) {
            playerState = controller.getFallbackPresentation();
        }

        String uuid = null;
        int position = -1;
        if (playerState != null && playerState.getPlayer() != null) {
            // State and position are captured before the adapter is replaced; position is where
            // the playing video sits in items.
            controller.saveState(playerState.getPlayer());
            uuid = playerState.getPlayer().getCurrentVideo().getUuid();
            state = controller.getSavedState(uuid);
            position = indexOfVideo(uuid);
        }

        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setScrollingEnabled(false);

            // If the playing video is not found, landscape shows the first item.
            int index = 0;
            if (position != -1) {
                index = position;
            }
            setupAdapter(newConfig.orientation, index);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            recyclerView.setScrollingEnabled(true);
            setupAdapter(newConfig.orientation, -1);
            // Brings back the video that was playing, e.g. position 3 keeps the fourth item in
            // view.
            if (position != -1) {
                recyclerView.scrollToPosition(position);
            }
        }

        // Restores the saved state only when no presentation became active after the adapter swap.
        if (state != null && !controller.hasActivePresentation()) {
            controller.restoreState(state);
        }
    }

    /**
     * Returns the position of the video in the items array; -1 if it isn't found
     *
     * @param uuid uuid of the video
     * @return the index of the video, or -1
     */
    private int indexOfVideo(String uuid) {
        // A null or empty uuid returns -1 without scanning; if uuids repeat, the first match wins,
        // and each item's uuid must be non-null.
        if (!TextUtils.isEmpty(uuid)) {
            for (int i = 0; i < items.size(); i++) {
                VideoItem item = items.get(i);

                if (item.getUuid().equals(uuid)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onBackPressed() {
        // The presentation is told before the default back handling closes the activity.
        if (player != null) {
            player.onBackPressed();
        }
        super.onBackPressed();
    }

    @VisibleForTesting
    protected final VideoPlayer getVideo() {
        return player.getPlayer();
    }

}
