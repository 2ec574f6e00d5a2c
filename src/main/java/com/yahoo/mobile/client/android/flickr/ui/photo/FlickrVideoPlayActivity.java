/*
 * Plays one video, identified by the photo id extra, in a full-screen VideoView. onCreate starts
 * an asynchronous VideoTask that fetches a map of stream URLs. On success, the iphone_wifi and 700
 * URLs have their backslashes stripped, and mStartPlayRunnable builds a UrlUtil over them in that
 * order and posts playback of the first non-null one. Until some URL prepares, each player error
 * moves on to the next candidate, and running out of candidates shows a toast and finishes. After
 * a URL has prepared, it is remembered and later errors replay it from the start. A cancellable
 * loading dialog covers the wait until onPrepared.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.VideoTask;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.ui.FlickrLoadingDialog;
import com.yahoo.mobile.client.android.flickr.util.Util;

import java.util.Map;

/**
 * Play a single video.
 * */
public class FlickrVideoPlayActivity extends FlickrBaseActivity implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    private static final String LOG_TAG = "FlickrVideoPlayer";

    public static final String BUNDLE_PARA_URLLIST = "urllist";
    private MediaController mMediaController;
    private VideoView mVideoView;

    /**
     * onPrepared sets this to the URL that reached the prepared state. While it is non-null,
     * errors replay it instead of trying other candidates.
     */
    private String mAvailableURL = null;
    /**
     * Created with the activity, so it posts to the main thread. Task results and URL switches
     * reach the VideoView through it.
     */
    private Handler mHandler = new Handler();

    private long mVideoId;
    private long mAccountId;
    private FlickrApplication mApp;
    private FlickrLoadingDialog mLoadingDialog;

    private String m700Url = null;
    private String mIphoneWifiUrl = null;

    /**
     * Holds the playback position in milliseconds, saved on pause so onPrepared can seek back to
     * it; -1 means start from the beginning.
     */
    private int mPausePostition = -1;

    private UrlUtil mUrlUtil;

    /**
     * Keys into the URL map returned by VideoTask.
     */
    private static final String KEY_700 = "700";
    private static final String KEY_IPHONEWIFI = "iphone_wifi";

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flickr_video_player);

        // Make full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mApp = FlickrApplication.getInstance();

        mAccountId = mApp.getActiveAccountId();

        // -1 means no id was passed, and the activity finishes without requesting anything.
        mVideoId = getIntent().getLongExtra("photo_id", -1);

        if (mVideoId == -1) {
            Log.e(LOG_TAG, "invalid video id in video play activity");
            finish();
            return;
        }

        mVideoView = (VideoView) findViewById(R.id.surface_view);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnPreparedListener(this);

        mMediaController = new MediaController(this);
        mMediaController.setMediaPlayer(mVideoView);
        mMediaController.show(0);

        mVideoView.setMediaController(mMediaController);
        mVideoView.requestFocus();

        // When playback ends the controls are brought back, so the user can replay the video.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                if (mMediaController != null && !mMediaController.isShowing()) {
                    mMediaController.show(0);

                }

            }
        });

        // The URL request starts before the network check below. With no network the activity
        // finishes anyway.
        getVideoUrl();

        if (!Util.checkNetwork(this)) {
            Toast t = Toast.makeText(this, getString(R.string.video_network_error),
                    Toast.LENGTH_LONG);
            t.show();
            finish();
        }

        // The dialog stays up until onPrepared dismisses it. Cancelling it finishes the activity.
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            mLoadingDialog = new FlickrLoadingDialog(this);
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            mLoadingDialog.show();
        }

    }

    /**
     * Runs on the main thread after the task succeeds. The wifi URL is listed first, so when both
     * exist the 700 URL is tried only after an error. Null entries are skipped by UrlUtil.
     */
    Runnable mStartPlayRunnable = new Runnable() {
        public void run() {
            String[] urlArray = new String[] {
                    mIphoneWifiUrl, m700Url
            };

            mUrlUtil = new UrlUtil(urlArray);
            // getNextRunnable advances the index at once. If both URLs are null, the posted
            // runnable shows the not-supported toast and finishes.
            mHandler.post(mUrlUtil.getNextRunnable());

        }
    };

    /**
     * Get the URL when open the activity.
     */
    private void getVideoUrl() {
        // identify the video by account id and video id
        DatabaseIdentity.PhotoItemIdentity mPhotoItemIdentity = DatabaseIdentity.PhotoItemIdentity.create(mAccountId,
                mVideoId);

        VideoTask videoTask = VideoTask.create(this, new APITaskListener() {

            public void onAllFinish(BaseTask task) {

                VideoTask vt = (VideoTask) task;
                // On failure nothing is posted, so the loading dialog remains until the user
                // cancels it.
                if (task.getResult().isSuccessful()) {
                    Map<String, String> result = vt.getURLMap();
                    m700Url = result.get(KEY_700);
                    mIphoneWifiUrl = result.get(KEY_IPHONEWIFI);
                    // Backslash escapes are removed; for example, "a\/b" becomes "a/b".
                    if (m700Url != null) {
                        m700Url = m700Url.replace("\\", "");
                    }

                    if (mIphoneWifiUrl != null) {
                        mIphoneWifiUrl = mIphoneWifiUrl.replace("\\", "");
                    }

                    Log.e(LOG_TAG, String.valueOf(m700Url));
                    Log.e(LOG_TAG, String.valueOf(mIphoneWifiUrl));

                    // The result is handed to the main thread through mHandler before any player
                    // call is made.
                    mHandler.post(mStartPlayRunnable);

                }

            }

            public void onElementFinish(BaseTask task) {

            }

            public void onCancel() {

            }

        }, null, mPhotoItemIdentity);

        // The dispatcher runs the task asynchronously, and onAllFinish is called later.
        TaskDispatcher.getInstance().addAsyncTask(videoTask);

    }

    /**
     * Pause the video play
     */
    @Override
    protected void onPause() {
        Log.e(LOG_TAG, "on pause");
        super.onPause();

        // Stop the player if it can't be paused, Usually, that mean its a http
        // stream
        if (mVideoView.canPause()) {
            mVideoView.pause();
            // The position is read after pausing, so the seek in onPrepared returns to where the
            // user stopped.
            mPausePostition = mVideoView.getCurrentPosition();
            Log.e(LOG_TAG, "pause position: " + mPausePostition);
        } else {
            mVideoView.stopPlayback();
            // A stopped stream restarts from the beginning on its next prepare.
            mPausePostition = -1;
        }
    }

    @Override
    public void onResume() {
        Log.e(LOG_TAG, "on resume");
        super.onResume();

        // A null application or a logged-out user finishes the activity.
        if (mApp == null || !mApp.isLogin()) {
            finish();
        }

        if (!Util.checkNetwork(this)) {
            Toast t = Toast.makeText(this, getString(R.string.video_network_error),
                    Toast.LENGTH_LONG);
            t.show();
            finish();
        }
        Log.e(LOG_TAG, "buffer: " + mVideoView.getBufferPercentage());
        // The dialog is shown again only when less than 80 percent is buffered; for example, 50
        // shows it and 85 does not.
        if (mVideoView.getBufferPercentage() < 80) {
            if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
                mLoadingDialog = new FlickrLoadingDialog(this);
                mLoadingDialog.setCancelable(true);
                mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });

                mLoadingDialog.show();
            }

        }
        if (mMediaController != null) {
            mMediaController.show(0);
        }
    }

    /**
     * Error happens when playing video
     */
    public boolean onError(MediaPlayer arg0, int what, int extra) {

        Log.e(LOG_TAG, "onErrorListener.onError " + " what:" + what + "  extra:" + extra);
        // Each retry after an error starts from position 0.
        mPausePostition = -1;

        // Once a URL has played, an error replays that same URL from the beginning instead of
        // falling back to another candidate.
        if (mAvailableURL != null) {
            Toast t = Toast.makeText(this, getString(R.string.video_error_from_begin),
                    Toast.LENGTH_SHORT);
            t.show();
            mVideoView.stopPlayback();
            mVideoView.setVideoPath(mAvailableURL);
            mVideoView.start();
            return true;
        }

        boolean netAvailable = isAnyDataNetworkAvailable(this);

        // what 100 is MediaPlayer.MEDIA_ERROR_SERVER_DIED. That code, or having no active network,
        // ends with the network error. Any other error posts the next candidate URL.
        if (what == 100 || !netAvailable) {
            Toast t = Toast.makeText(this, getString(R.string.video_network_error),
                    Toast.LENGTH_LONG);
            t.show();
            finish();

        } else {

            mHandler.post(mUrlUtil.getNextRunnable());
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }

    /**
     * Handle onPrepared
     */
    public void onPrepared(MediaPlayer mediaplayer) {

        Log.d(LOG_TAG, "onPrepared");
        // getCurrentUrl reads the index last advanced by getNextUrl, which is the URL that just
        // prepared.
        mAvailableURL = mUrlUtil.getCurrentUrl();
        Log.d(LOG_TAG, "set mAvailableURL:" + mAvailableURL);

        // The seek happens only when a pause position was saved and the player allows seeking
        // forward.
        if (mVideoView != null && mPausePostition != -1 && mVideoView.canSeekForward()) {
            mVideoView.seekTo(mPausePostition);
            Log.e(LOG_TAG, "resume seek to " + mPausePostition);
        }

        /**
         * show(0) keeps the MediaController on the screen until it is hidden explicitly
         */
        if (mMediaController != null) {
            mMediaController.show(0);

        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

    }

    @Override
    public int getMenuResId() {
        return 0;
    }

    /**
     * Check whether any data network is available
     */
    private boolean isAnyDataNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true whenever an active network exists at all.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null)
            return false;
        return true;

    }

    /**
     * Walks a fixed array of candidate URLs. mIndex starts at -1, so the first getNextUrl checks
     * index 0, and getCurrentUrl is valid only after getNextUrl has returned a non-null URL.
     */
    class UrlUtil {
        String[] mUrlArray;
        int mIndex = -1;

        UrlUtil(String[] urlArray) {
            mUrlArray = urlArray;
        }

        String getCurrentUrl() {
            return mUrlArray[mIndex];
        }

        /**
         * For {null, "b"}, the first call skips index 0 and returns "b" with mIndex at 1. The next
         * call returns null, and mIndex stays at 1.
         */
        String getNextUrl() {

            // Returns null once the array is exhausted; null entries in the array are skipped.
            while (mIndex + 1 < mUrlArray.length) {
                String url = mUrlArray[++mIndex];
                if (url != null) {
                    return url;
                }
            }

            return null;

        }

        Runnable getNextRunnable() {
            // The URL is chosen when this method is called, not when the runnable runs, so each
            // call uses up one candidate.
            final String nextUrl = getNextUrl();
            Runnable runnable = null;
            if (nextUrl == null) {
                Log.d(LOG_TAG, "UrlUtil.getNextRunnable " + " nextUrl==null");
                runnable = new Runnable() {
                    public void run() {
                        Toast t = Toast.makeText(FlickrVideoPlayActivity.this,
                                getString(R.string.video_not_support), Toast.LENGTH_LONG);
                        t.show();
                        finish();
                    }
                };

            } else {
                Log.d(LOG_TAG, "UrlUtil.getNextRunnable " + " nextUrl!=null");
                runnable = new Runnable() {
                    public void run() {

                        // Any previous playback is stopped before the new path is set, so a failed
                        // stream is not left in the view.
                        mVideoView.stopPlayback();
                        mVideoView.setVideoPath(nextUrl);
                        mVideoView.start();
                        mMediaController.show(0);
                        Log.d(LOG_TAG, "start url:" + nextUrl);

                    }
                };

            }
            return runnable;
        }
    }

    /**
     * get user configuration while its changed
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The controller is shown again, with no timeout, after a configuration change is
        // delivered to the activity.
        mMediaController.show(0);
    }

}
