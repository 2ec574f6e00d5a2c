/*
 * Runs a full-screen photo slideshow: a photo context supplies the current, next and previous
 * photo ids, each photo's row is read from the content provider, and cached bitmaps are decoded
 * off the UI thread into the slide view. The inner DownloadPhotoUtil fetches missing sizes step by
 * step (thumbnail, then 500, then the largest allowed size once zoomed) and pre-downloads upcoming
 * photos one at a time. Its listener callbacks trigger a new bitmap load, which in turn restarts
 * the download pass for the next size. A main-thread Handler times slideshow advances, bottom-bar
 * hiding and video-button changes; onPause and onDestroy remove those posts. cleanup releases
 * views and the download helper, and initUILayout followed by init rebuilds them in that order,
 * because init uses the slide view.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.util.CursorLoaderUtils;
import com.yahoo.mobile.client.android.flickr.provider.util.UriUtil;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.FavoritesTask;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;
import com.yahoo.mobile.client.android.flickr.task.api.PhotosTask;
import com.yahoo.mobile.client.android.flickr.task.api.VideoTask;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.SinglePhotoDownloadTask;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.ui.FlickrLoadingDialog;
import com.yahoo.mobile.client.android.flickr.ui.PhotoContext;
import com.yahoo.mobile.client.android.flickr.ui.PhotoContextProxy;
import com.yahoo.mobile.client.android.flickr.ui.UserGuideDialog;
import com.yahoo.mobile.client.android.flickr.ui.misc.AddCommentActivity;
import com.yahoo.mobile.client.android.flickr.ui.misc.DownloadSizeActivity;
import com.yahoo.mobile.client.android.flickr.ui.misc.ReportAbuseActivity;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.FlickrPhotoSlideView;
import com.yahoo.mobile.client.android.flickr.ui.share.ShareItemActivity;
import com.yahoo.mobile.client.android.flickr.util.BitmapUtils;
import com.yahoo.mobile.client.android.flickr.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the slide view's change listener: the view reports swipes, slideshow start and
 * stop, and bottom-bar toggles through the overridden callbacks below.
 */
public class SlideViewActivity extends FlickrBaseActivity implements
        FlickrPhotoSlideView.ISlideViewChangeListener {

    public final static String LOG_TAG = "SlideShow.SlideViewActivity";   //logger label
    public final static String LOG_PROFILE_TAG = "SlideViewProfile";    
    
    //disapper time for the titlebar
    public final static int DISAPPEAR_BOTTOM_BAR_TIME = 0;
    private final static int ANIMATION_TIME_DISAPPEAR = 300;
    private final static int DOWNLOAD_TIME_OUT = 30000; // Milliseconds
    private final static boolean SHOW_ONZOOM_TOAST = false;
    private final static boolean SHOW_BOTTOM_PROGRESSBAR = false;
    // for instance check
    public final static String BROADCAST_SLIDE_VIEW_EXIT = "broadcast_intent_slide_view_exit";
    /**
     * Extra key for the exit broadcast, carrying the sender's hashCode; a receiving instance whose
     * own hashCode differs finishes, so only the newest instance survives.
     */
    public final static String ACTIVE_INSTANCE_ID = "instance_obj_id";
    public static final String MEDIA_PHOTO_TYPE = "photo";
    public static final String MEDIA_VIDEO_TYPE = "video";
    /**
     * Delay in milliseconds before an automatic advance; it is restarted each time a current
     * bitmap is shown, so with 4000 each photo stays four seconds after it appears.
     */
    public static final int FLICKR_SLIDESHOW_INTERVAL = 4000;
    /**
     * Float extra read by init; any value other than exactly 1.0f is applied to the slide view as
     * the starting zoom.
     */
    public static final String EXTRA_ZOOM_VALUE = "zoom_value";
    
    /* Keys of the video URL map */
    private final static String KEY_700 = "700";
    /**
     * Keys into the VideoTask's URL map; both values get their backslashes stripped, and only the
     * iphone_wifi URL is handed to a viewer.
     */
    private final static String KEY_IPHONEWIFI = "iphone_wifi";

    private long mAccountId;
    private long mPeopleId;
    private long mFolderId;
    private long mAuthorId;
    /**
     * Together with mPeopleId this selects the big-photo storage type, which existPhoto,
     * getPhotoBitmap and downloadSinglePhoto all derive the same way, so they look in the same
     * storage.
     */
    private int mFolderType;
    private boolean mAutoPlay;
    /**
     * Read from "single_mode" with default 1; a value of 0 forces autoplay off and disables the
     * slideshow button in the bottom bar.
     */
    private int mPlayMode;
    /**
     * Passed to the photo context only when init creates it; -1 when the extra is missing.
     */
    private int mPosition;
    private View mBottomBar;
    private View mPhotoInfoBar;
    private ProgressBar mBottomProgressBar;
    private TextView mPhotoTitleTv;
    private TextView mPhotoAuthorTv;
    private TextView mPhotoCommentsCountTv;
    /*Video button */
    private ImageView mVideoPlayBtn;
    private ImageView mPreVideoPlayBtn;
    private ImageView mSlidePlayBtn;
    private GestureDetector mGesture;

    /**
     * Photo id from the launching intent; -1 makes init show a toast and finish.
     */
    private long mInitPhotoID;
    private FlickrPhotoSlideView mSlideView;

    private PhotoContext mSlideShowPhotoContext;
    private DownloadPhotoUtil mDownloadPhotoUtil;
    /**
     * Snapshot of the current photo's row; it is re-read through getCurrentPhoto at many points,
     * and several paths finish the activity when that lookup returns null.
     */
    private SlideStreamer.PhotoItemData mCurrentPhoto;
    //loading tips.
    private View mLoadingDlg;
    private TextView mLoadingPercent;
    //reload tips
    private View mRefreshDlg;
    private TextView mRefreshDlgText;

    private TextView mLoadingFailedTv = null;

    //check network state
    private boolean mNetworkState = true;

    //progress circle
    private FlickrLoadingDialog mProgressDialog = null;

    //wake lock
    PowerManager.WakeLock mWakeLock = null;

    private BroadcastReceiver mReceiver = null;

    /**
     * Set in onPause and cleared in onResume; onReload defers its reload while it is set, and
     * onLowMemory tears down only when it is set.
     */
    private boolean mActivityPaused = false;
    /**
     * Set by onReload; onPrepareOptionsMenu re-reads the row while it is still set, and onResume
     * clears it.
     */
    private boolean mIsChanged = false; //check if the photo has changed
    /**
     * Shared with DownloadPhotoUtil: set by both failure handlers, it makes resetCurrentPhoto
     * check connectivity before anything else and makes the refresh dialog's click retry the
     * download instead of replaying the slideshow.
     */
    private boolean mDownloadFailed = false;
    /**
     * Also makes onResume show the replay dialog again.
     */
    private boolean mNoMoreNext = false; //flag to show the "refresh" after no photo left

    /**
     * Created once by onCreateDialog for id 1; delete() refreshes its photo info every time it is
     * shown.
     */
    private DeleteDialog mDeleteDialog = null;
    /**
     * Created lazily in refreshScreen and reloaded for each photo shown; the share menu item is
     * enabled only when it reports canShare.
     */
    public CursorLoaderUtils.PhotoCanShareLoader mPhotoCanShareLoader;

    /**
     * One slideshow step. onSlideShowStarted posts it with the 4000 ms delay and AsyncBitmapLoader
     * reposts it after each current bitmap is set, so the next advance is timed from when the new
     * photo appears; it does nothing once the slide view has stopped its slideshow.
     */
    protected Runnable mSlideShowRunnable = new Runnable() {
        @Override
        public void run() {

            if (mSlideView != null && mSlideView.isSlideShowing()) {
                mSlideView.showRightScreen();
            }
        }
    };
    
    /**
     * Posted by refreshScreen 400 ms after a cached video is shown; this one and the hide runnable
     * below are both removed in onPause and onDestroy so neither fires while hidden.
     */
    private Runnable mShowVideoPlayBtnRunnable = new Runnable() {     
        @Override
        public void run() {
            if (mVideoPlayBtn != null) {
                mVideoPlayBtn.setVisibility(View.VISIBLE);
            }
        }
    };
    
    private Runnable mHideVideoPlayBtnRunnable = new Runnable() {     
        @Override
        public void run() {
            if (mVideoPlayBtn != null) {
                mVideoPlayBtn.setVisibility(View.GONE);
            }
        }
    };

    // Flag to tell if screen is in movement
    // Does't allow moveNext or movePrevious when it's false
    private boolean mCanSwitchPhotoNow = true;
    //record the photo movement direction
    private Boolean mPhotoSwitchDirection = null;

    /**
     * Posted by init with a zero delay when autoplay starts, so the bar hides on the next loop
     * pass; it is removed wherever playback is stopped so the bar stays visible.
     */
    private Runnable mDisapperBottomBar = new Runnable() {

        @Override
        public void run() {
            hideBottomBar();
        }
    };
    
    private void toggleCanSwitchPhoto() {
    	mCanSwitchPhotoNow = !mCanSwitchPhotoNow;    
    }
    					
    //Whether play or not
    private boolean mPlayOrNot;

    private void getVideoUrl() {
    	DatabaseIdentity.PhotoItemIdentity photoItemIdentity = 
                DatabaseIdentity.PhotoItemIdentity.create( mAccountId , mCurrentPhoto.photoId );
    	
    	VideoTask videoTask = VideoTask.create(SlideViewActivity.this, new APITaskListener() {
    		
    		@Override
    		public void onElementFinish(BaseTask childTask){
    		}

    		@Override
    		public void onCancel() {
    		}

    		@Override
    		public void onAllFinish(BaseTask task) {
    			VideoTask videoTask = (VideoTask) task;
    			if (task.getResult().isSuccessful()) {
    					Map<String,String> urlMap = videoTask.getURLMap();
    					m700Url = urlMap.get(KEY_700);
    		     		mIphoneWifiUrl = urlMap.get(KEY_IPHONEWIFI);
    		     		//strip the escaping backslashes
    		     		if(m700Url!= null)
    		     		{
    		     			m700Url = m700Url.replace("\\","");
    		     		}
    		     		if(mIphoneWifiUrl!= null)
    					{
    		     			mIphoneWifiUrl = mIphoneWifiUrl.replace("\\","");
    		     			Intent tostart = new Intent(Intent.ACTION_VIEW);	
    		     			tostart.setDataAndType(Uri.parse(mIphoneWifiUrl), "video/*");			
    	    		     	startActivity(tostart);
    					}
    				}
    		}
    	}, null, photoItemIdentity);

    	TaskDispatcher.getInstance().addAsyncTask(videoTask);
    }
    
    /**
     * Queues a view-count task only when the photo's author differs from the active account, so
     * viewing your own photo is not counted; the fullscreen screen event is reported on every
     * call, including for a null photo.
     */
    private void addViewCount(SlideStreamer.PhotoItemData photo) {
        if(photo != null && photo.authorId != mAccountId) {
            DatabaseIdentity.PhotoItemIdentity item =
                DatabaseIdentity.PhotoItemIdentity.create(mAccountId, photo.photoId);
            PhotosTask.AddViewTask t = PhotosTask.AddViewTask.create(SlideViewActivity.this,
                                                                   null, null, item);
            TaskDispatcher.getInstance().addAsyncTask(t);
        }
        
        Log.d(LOG_TAG, "report event:_fullscreen");
        Util.reportScreen("_fullscreen");
    }
    
    /* Photo info button */
    private View.OnClickListener mPhotoInfoBarListener = new View.OnClickListener() {

        // Opens the detail screen with the same folder, mode and photo extras; the photo context
        // is attached only when it is a PhotoContextProxy instance.
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("people_id", mPeopleId);
            intent.putExtra("content_type", mFolderType);
            intent.putExtra("folder_id", mFolderId);
            intent.putExtra("photo_id", mCurrentPhoto.photoId);
            intent.putExtra("author_id", mCurrentPhoto.authorId);
            intent.putExtra("single_mode", mPlayMode);
            if (mSlideShowPhotoContext instanceof PhotoContextProxy) {
                intent.putExtra("photo_context", (PhotoContextProxy) mSlideShowPhotoContext);
            }
            intent.setClass(SlideViewActivity.this, FlickrPhotoDetailActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Built when the activity object is constructed, so its posts run on that thread; all delayed
     * UI work and the download progress updates go through it.
     */
    private Handler mHandler = new Handler();

    // Receiver for zoom events of the slide view
    private BroadcastReceiver mOnZoomReceiver = new BroadcastReceiver() {

    	// The start-of-zoom action reruns resetCurrentPhoto with the unchanged current id, which
    	// reaches autoDownload; that now sees the view zoomed and may fetch the largest size. Any
    	// other action updates one reused scale Toast.
    	@Override
        public void onReceive(Context context, Intent intent) {

    		if(intent.getAction().equals("broadcast_start_tozoom")){
    			if(mDownloadPhotoUtil != null) {
    				//on zoom, try to re-download if needed
        			mDownloadPhotoUtil.resetCurrentPhoto(mCurrentPhoto.photoId);
    			}
    			
    		} else{
    			float scale = intent.getFloatExtra("extra_scale", 1.0f);
    			if (mOnZoomToast == null) {
    			    mOnZoomToast = Toast.makeText(getApplicationContext(), "Scale: 1f", Toast.LENGTH_LONG);
    			    mOnZoomToast.setGravity(Gravity.TOP | Gravity.LEFT, 0, 0);
    			} else {
    			    mOnZoomToast.setText(String.format("Scale: %.2f", scale));
    			    mOnZoomToast.show();
    			}
    		}
   		
    	}	
    };

    // Receiver for receiving message of SlideView exit
    private BroadcastReceiver mSingleInstanceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra reads as 0, which no instance treats as its own.
            int activeObjId = intent.getIntExtra(ACTIVE_INSTANCE_ID, 0);

            // Every registered instance receives each exit broadcast; comparing hashCodes keeps
            // the sender alive if the broadcast also reaches it, while older instances finish.
            if (SlideViewActivity.this.hashCode() != activeObjId) {
                finish();
            }
        }
    };

    /**
     * Record the Toast instance to be reused
     */
    private Toast mOnZoomToast = null;

    private PhotoContext.PhotoContextListener mPhotoContextListener = new PhotoContext.PhotoContextListener() {

        // Called when the context reloads its data. The row for the context's current id replaces
        // mCurrentPhoto; an empty context or a missing row finishes the activity. While paused
        // only mIsChanged stays set and onResume does the work later; otherwise a different id
        // starts a new download pass, bitmap load and view count.
        @Override
        public void onReload(boolean isEmpty, long oldPhotoId, long authorId) {
            Log.d(LOG_TAG, "onReload photoId=" + oldPhotoId + ";mActivityPaused=" + mActivityPaused);

            if(mCurrentPhoto == null) {
                Log.d(LOG_TAG, "onReload  the current photo is null, just return");
            } else {
                mIsChanged = true;
                long oldId=  mCurrentPhoto.photoId;
                SlideStreamer.PhotoItemData currentData = getCurrentPhoto();   
                //to update the current photo data
                if(currentData != null) {
                    mCurrentPhoto = currentData;
                }
                if ( isEmpty || currentData == null ) {
                    finish();
                } else {
                    if (!mActivityPaused){
                        mIsChanged = false;
                        if(oldId != mCurrentPhoto.photoId) {//diff photo
                            mDownloadPhotoUtil.resetCurrentPhoto(mCurrentPhoto.photoId);
                            loadCurrentBitmap(null);
                            addViewCount(mCurrentPhoto);
                        }
                    }
                }
            }
        }

        // Called after movePrevious. The id passed as oldPhotoId is looked up and, when its row
        // exists, becomes mCurrentPhoto. Reaching the first photo or a missing row blocks further
        // left moves, shows a toast and stops a running slideshow.
        @Override
        public void onMovePrevious(boolean isFirst, boolean needWait, BaseTask task, long oldPhotoId, long authorId) {

            // A move to the left means there is a photo to the right again, so the right-edge
            // block and the replay state are cleared first.
            mSlideView.setNoMoreRight(false);
            mNoMoreNext = false;
            SlideStreamer.PhotoItemData previousPhotoItemData = getPhoto(oldPhotoId);

            if (previousPhotoItemData != null) {
                mCurrentPhoto = previousPhotoItemData;
            }

            if (isFirst || (previousPhotoItemData == null)) {
                mSlideView.setNoMoreLeft(true);
                
                showToast(R.string.slideview_toast_first_photo_text);
                if (mSlideView.isSlideShowing()) {
                    mSlideView.stopSlideShow();
                }
            } else {
                mDownloadPhotoUtil.resetCurrentPhoto(mCurrentPhoto.photoId);
                refreshScreen(mCurrentPhoto);
                
                addViewCount(mCurrentPhoto);
                mSlideView.setNoMoreLeft(false);
                // With needWait true or an id of -1 nothing is loaded here. With more than one
                // child in the slide view the previous neighbour is preloaded; with a single child
                // the current bitmap is loaded directly.
                if (!needWait && oldPhotoId != -1L) {
                    if (mSlideView.getChildCount() > 1) {
                        loadPrevBitmap();
                    } else {
                        loadCurrentBitmap(null);
                    }
                }
            }
        }

        // Forward counterpart of onMovePrevious. At the end of the list mNoMoreNext is set; a
        // running slideshow stops and offers the replay dialog, while a manual swipe only shows a
        // toast. If playback was on, the pending bar auto-hide is removed and the bar is shown.
        @Override
        public void onMoveNext(boolean isLast, boolean needWait, BaseTask task, long oldPhotoId, long authorId) {
            mSlideView.setNoMoreLeft(false);
            SlideStreamer.PhotoItemData nextPhotoItemData = getPhoto(oldPhotoId);

            if (nextPhotoItemData != null) {
                mCurrentPhoto = nextPhotoItemData;
            }

            if (isLast || (nextPhotoItemData == null)) {
                mSlideView.setNoMoreRight(true);
                
                mNoMoreNext = true;
                if (mSlideView.isSlideShowing()) {
                    //should show refresh dialog when stop
                    mSlideView.stopSlideShow();
                    showRefreshDlg(getResources().getString(R.string.flickr_slide_view_dialog_button_replay));
                } else {
                    showToast(R.string.slideview_toast_last_photo_text);
                }
                // If the slideshow was playing, go back to the paused UI.
                if (mPlayOrNot) {
                    mPlayOrNot = false;

                    if (mHandler != null) {
                        mHandler.removeCallbacks(mDisapperBottomBar);
                    }
                    //keep the bottom bar when reach the end of the screen.
                    showBottomBarUpdated(mCurrentPhoto);
                }
            } else {
                mNoMoreNext = false;
                mDownloadPhotoUtil.resetCurrentPhoto(mCurrentPhoto.photoId);
                refreshScreen(mCurrentPhoto);
                
                addViewCount(mCurrentPhoto);
                mSlideView.setNoMoreRight(false);

                // Same loading rule as for moving back: the next neighbour is preloaded when the
                // view has more than one child, otherwise the current bitmap is loaded.
                if (!needWait && oldPhotoId != -1L) {
                    if (mSlideView.getChildCount() > 1) {
                        loadNextBitmap();
                    } else {
                        loadCurrentBitmap(null);
                    }
                }
            }
        }
    };

    /**
     * Saves the current photo id into the intent with auto_play false, so that init on restart
     * does not autoplay, then releases views and the download helper through cleanup. With no
     * current photo the activity finishes instead.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(LOG_TAG, "slideview onStop");
        // Stop the slide show.
        mSlideView.stopSlideShow();
        // The slide view must be stopped before cleanup nulls mSlideView; onSlideShowStopped also
        // removes the pending slideshow step.
        mSlideView.onStop();
        onSlideShowStopped();

        //save the current photo id
         Intent intent = getIntent();
        if(mCurrentPhoto == null) {
            cleanup();              
            finish();
        } else {
            intent.putExtra("photo_id", mCurrentPhoto.photoId);
            Log.d(LOG_TAG, "stop photo id: " + mCurrentPhoto.photoId);
            intent.putExtra("auto_play", false);
            setIntent(intent);
            cleanup();
        }
    }

    /**
     * The first resume after an autoplay start only clears mAutoPlay, so the slideshow init just
     * started keeps running. Later resumes resume the photo context, re-read the current row
     * (finishing if it is gone), reload the screen if the id changed, stop any playback, and show
     * the replay dialog again if the end was reached.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        mActivityPaused = false;
        
        if(!app.isLogin()) {
            finish();
        }
        // skip the refresh right after an auto-play start
        if (mAutoPlay) { 
            mAutoPlay = false;
        } else {    
            mSlideShowPhotoContext.resume();            

            //update screen
            Log.d(LOG_TAG,"onresume: something is delete");
            mIsChanged = false;

            // -1L stands for no previous photo, so any real id counts as a change and forces a
            // full reload.
            long preId = (mCurrentPhoto == null) ? -1L : mCurrentPhoto.photoId;
            mCurrentPhoto = getCurrentPhoto();
            if(mCurrentPhoto == null) {
                cleanup();     
                finish();
            } else {
                if(preId != mCurrentPhoto.photoId) {//current photo has changed
                    mDownloadPhotoUtil.resetCurrentPhoto(mCurrentPhoto.photoId);
                    loadCurrentBitmap(null);
                    refreshScreen(mCurrentPhoto);
                }

                Log.d(LOG_TAG, "on resume called");

                if (mPlayOrNot) {
                    mPlayOrNot = false;
                    mSlideView.stopSlideShow();

                    mHandler.removeCallbacks(mDisapperBottomBar);
                }

                if (mNoMoreNext) {
                    showRefreshDlg(getResources().getString(
                            R.string.flickr_slide_view_dialog_button_replay));
                }

                showBottomBarUpdated(mCurrentPhoto);
            }
        }
    }

    /**
     * Drops the bar auto-hide post, the download helper (its clearup cancels the running download
     * and destroys the size loader) and every view reference. After this, initUILayout and then
     * init must run before views or mDownloadPhotoUtil are used again.
     */
    public void cleanup() {

        if (mHandler != null) {
            mHandler.removeCallbacks(mDisapperBottomBar);
        }

        if (mDownloadPhotoUtil != null) {
            mDownloadPhotoUtil.clearup();
            mDownloadPhotoUtil = null;
        }

        // release the view references
        mSlideView = null;
        mGesture = null;
        mBottomBar = null;
        mPhotoInfoBar = null;
        mPhotoTitleTv = null;
        mPhotoAuthorTv = null;
        mPhotoCommentsCountTv = null;
        mSlidePlayBtn = null;
        mVideoPlayBtn = null;
        mPreVideoPlayBtn = null;
        mLoadingFailedTv = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mSlideView != null) {
            mSlideView.onContigurationChanged();
            mCurrentPhoto = getCurrentPhoto();
        }
    }

    // when the activity is invisible
    @Override
    protected void onPause() {

        // Marks the pause first so listener callbacks arriving from now on defer their work; all
        // four pending UI posts are removed and a running slideshow is stopped.
        mActivityPaused = true;

        mHandler.removeCallbacks(mShowVideoPlayBtnRunnable);
        mHandler.removeCallbacks(mHideVideoPlayBtnRunnable);

        mHandler.removeCallbacks(mSlideShowRunnable);

        mHandler.removeCallbacks(mDisapperBottomBar);

        if (mSlideView.isSlideShowing()) {
            mSlideView.stopSlideShow();
        }

        super.onPause();
    }

    /**
     * Finish this activity on low memory when it has gone to the background.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mActivityPaused) {
            this.cleanup();
            finish();
        }
    }

    // when the activity is destroyed
    @Override
    protected void onDestroy() {
        // Unregisters the receivers registered in onCreate and nulls them so a repeated pass skips
        // them; then destroys the share loader and the photo context.
        super.onDestroy();
        // Unregister broad case receiver to avoid leaking receiver
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        
        if (mShowVideoPlayBtnRunnable != null) {
            mHandler.removeCallbacks(mShowVideoPlayBtnRunnable);
        }
        
        if (mHideVideoPlayBtnRunnable != null) {
            mHandler.removeCallbacks(mHideVideoPlayBtnRunnable);
        }

        if (mSlideShowRunnable != null) {
            mHandler.removeCallbacks(mSlideShowRunnable);
        }

        if (mDisapperBottomBar != null) {
            mHandler.removeCallbacks(mDisapperBottomBar);
        }

        if (mSingleInstanceReceiver != null) {
            unregisterReceiver(mSingleInstanceReceiver);
            mSingleInstanceReceiver = null;
        }
        if (mOnZoomReceiver != null) {
            unregisterReceiver(mOnZoomReceiver);
            mOnZoomReceiver = null;
        }

        if(mPhotoCanShareLoader != null) {
            mPhotoCanShareLoader.destroy();
        }
        if(mSlideShowPhotoContext != null) {
            mSlideShowPhotoContext.destory();
        }
    }

    @Override
    public int getMenuResId() {
        // init turns a missing author_id into 1, so a launch without that extra gets the self
        // menu; any other author id gets the menu for other users' photos.
        return mAuthorId == 1 ? R.menu.photo_self_menu : R.menu.photo_other_menu;
    }

    @Override
    protected void onRestart() {
        // Rebuilds the layout and state that onStop's cleanup released. The photo context was not
        // destroyed, so init reuses it and the position comes from the context rather than from
        // the saved photo_id.
        Log.d(LOG_TAG, "on restart");
        initUILayout();
        init();
        super.onRestart();
    }

    /**
     * Adds the photo to favourites asynchronously. On success isFavorite is updated only if the
     * user is still on that photo, which decides the menu title next time; in every outcome the
     * progress dialog opened by onOptionsItemSelected is dismissed and the bar redrawn.
     */
    public void addFavorite(DatabaseIdentity.PhotoItemIdentity item) {
        FavoritesTask.AddTask task = FavoritesTask.AddTask.create(this,
                new APITaskListener() {

                    @Override
                    public void onElementFinish(BaseTask childTask) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onAllFinish(BaseTask task) {
                        if (task.getResult().isSuccessful()) {
                            Log.d(LOG_TAG, "add favorite success");
                            showToast(R.string.add_favorite_success);
                            if (mCurrentPhoto != null && item.getPhotoID() == mCurrentPhoto.photoId) {
                                mCurrentPhoto.isFavorite = 1;
                            }
                        } else {
                            showToast(R.string.add_favorite_failed);
                        }
                        dismissProgressDialog();
                        //Update bottom bar.
                        showBottomBarUpdated(mCurrentPhoto);
                    }
                }, null, item);

        TaskDispatcher.getInstance().addAsyncTask(task);
        Util.reportEvent("add_favorite", null);
    }

    /**
     * Same flow as addFavorite with the opposite flag value, 0 on success; no analytics event is
     * reported here.
     */
    public void removeFavorite(DatabaseIdentity.PhotoItemIdentity item) {
        FavoritesTask.RemoveTask task = FavoritesTask.RemoveTask.create(this,
                new APITaskListener() {

                    @Override
                    public void onElementFinish(BaseTask childTask) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onAllFinish(BaseTask task) {
                        if (task.getResult().isSuccessful()) {
                            Log.d(LOG_TAG, "remove favorite success");
                            showToast(R.string.remove_favorite_success);
                            if (mCurrentPhoto != null && item.getPhotoID() == mCurrentPhoto.photoId) {
                                mCurrentPhoto.isFavorite = 0;
                            }
                        } else {
                            showToast(R.string.remove_favorite_failed);
                        }
                        dismissProgressDialog();
                        //Update bottom bar.
                        showBottomBarUpdated(mCurrentPhoto);
                    }
                }, null, item);

        TaskDispatcher.getInstance().addAsyncTask(task);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                mDeleteDialog = new DeleteDialog(this);
                return mDeleteDialog;
                
            case 2:
                mGuideDialog = new UserGuideDialog(this);
                mGuideDialog.setPreference("show_lightbox_guide");
                mGuideDialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
                    
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    }
                });
                return mGuideDialog;
                
            default:
                return null;
        }
    }

    /**
     * The in-flight download is cancelled first so its completion does not redraw the photo being
     * deleted. showDialog calls onCreateDialog within the call on first use, so mDeleteDialog is
     * set before setPhotoInfo runs.
     */
    private void delete() {
        /* Cancel to prevent show last photo */
        mDownloadPhotoUtil.cancelCurrentTask();
        hideLoadingDlg();
        //create delete dialog
        showDialog(1);
        if(mDeleteDialog != null) {
            mDeleteDialog.setPhotoInfo(mAccountId, mCurrentPhoto.photoId, mCurrentPhoto.media);
        }
    }

    /**
     * Every menu choice first ends playback. For the favourite item the current title decides: the
     * add string means add, anything else means remove; onPrepareOptionsMenu sets that title from
     * isFavorite.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //stop the slideshow
        mPlayOrNot = false;
        mSlideView.stopSlideShow();
        switch (item.getItemId()) {
            case R.id.menu_add_favorite: {

                String favoriteStr = (String)item.getTitle();
                DatabaseIdentity.PhotoItemIdentity item1 = DatabaseIdentity.PhotoItemIdentity.create(
                        mAccountId, mCurrentPhoto.photoId);
                if (favoriteStr.equals(getString(R.string.menu_add_favorite))) {
                    addFavorite(item1);
                } else {
                    removeFavorite(item1);
                }

                // The progress dialog is not cancelable and is dismissed in the favourite task's
                // onAllFinish.
                showProgressDialog();

                break;
            }
            case R.id.menu_add_comment: {
                launchAddCommentActivity();
            }
            break;
            case R.id.menu_download: {
                launchDownloadActivity();
            }
            break;
            case R.id.menu_share: {
                ShareItemActivity.createInstanceForUploadedPhoto(this, mCurrentPhoto.photoId, mPeopleId);
            }
            break;
            case R.id.menu_delete: {
                delete();
            }
            break;
            case R.id.menu_report_abuse:
                if(mCurrentPhoto != null) {
                	ReportAbuseActivity.createInstance(this, mCurrentPhoto.photoId, mPeopleId);
                }
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        if (mPlayOrNot) {
            mSlideView.stopSlideShow();
        }
        super.onOptionsMenuClosed(menu);
    }

    /**
     * Settings, details and edit are hidden for every photo. The remaining items are enabled from
     * the current row's flags, each compared with 1; for example canDownload 1 with media "video"
     * still disables download, since only "photo" qualifies. A photo that Util.isOutsideSafeSearch
     * rejects has five actions disabled regardless of its flags.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //clean the menu
        MenuItem item = menu.findItem(R.id.menu_settings);

        if (item != null) {
            item.setVisible(false);
        }

        item = menu.findItem(R.id.menu_details);

        if (item != null) {
            item.setVisible(false);
        }

        item = menu.findItem(R.id.menu_edit);

        if (item != null) {
            item.setVisible(false);
        }
        //When click the menu button ,the slide view should stop
        if (mPlayOrNot) {
            mSlideView.stopSlideShow();
        }

        if (mCurrentPhoto != null) {

            if(mCurrentPhoto.canDownload == -1) {//missing download photo item data
                Log.d(LOG_TAG, "load from db local");
                mCurrentPhoto  = getCurrentPhoto();
            }

            Log.d(LOG_TAG, "authorId: " + mCurrentPhoto.authorId);
            // The favourite item is adjusted only for authors other than id 1; for author 1 it
            // keeps the state from the menu resource.
            if (mCurrentPhoto.authorId != 1) {
            	if(mIsChanged){
            		mIsChanged = false;
            		mCurrentPhoto  = getCurrentPhoto();
            	}            	
                Log.d(LOG_TAG, "is favorite: " + mCurrentPhoto.isFavorite);
                Log.d(LOG_TAG, "can download: " + mCurrentPhoto.canDownload);

                item = menu.findItem(R.id.menu_add_favorite);
                if (item != null) {
                          if(mCurrentPhoto.canFavorite == 1) {
                              item.setEnabled(true);
                              if (mCurrentPhoto.isFavorite == 1) {
                                      item.setTitle(getString(R.string.menu_remove_favorite));
                                      item.setIcon(R.drawable.icn_remove_favorite);
                              } else {
                                      item.setTitle(getString(R.string.menu_add_favorite));
                                      item.setIcon(R.drawable.icn_add_favorite);
                              }
                          } else {
                              item.setEnabled(false);
                          }
                }
            }
            item = menu.findItem(R.id.menu_download);
            if(mCurrentPhoto.canDownload == 1 ) {
                if(mCurrentPhoto.media!=null&&mCurrentPhoto.media.equals(MEDIA_PHOTO_TYPE)){
                	item.setEnabled(true);
                }
                else{
               	item.setEnabled(false);
               }
            } else {
            	item.setEnabled(false);
            }

            item = menu.findItem(R.id.menu_add_comment);
            if(mCurrentPhoto.canComment==1) {
                item.setEnabled(true);
            } else {
                item.setEnabled(false);
            }

            item = menu.findItem(R.id.menu_share);
            // Share depends on the loader's last answer for this photo, not on the row flags.
            if(mPhotoCanShareLoader != null && mPhotoCanShareLoader.canShare()) {
                item.setEnabled(true);
            } else {
                item.setEnabled(false);
            }
            
            if ( Util.isOutsideSafeSearch(mCurrentPhoto.isRestrict) ) {
                menu.findItem(R.id.menu_download).setEnabled(false);
                menu.findItem(R.id.menu_share).setEnabled(false);
                menu.findItem(R.id.menu_add_favorite).setEnabled(false);
                menu.findItem(R.id.menu_report_abuse).setEnabled(false);
                menu.findItem(R.id.menu_add_comment).setEnabled(false);
            }
        }
        
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Method calls when SlideViewActivity was already created
     */
    @Override
    protected void onNewIntent(Intent intent) {

        // Check if new intent is the same with the old intent
        long photoId = intent.getLongExtra("photo_id",-1L);
        // Same photo and owner keep the running state. Anything else tears everything down,
        // including the photo context, because init only creates a context when none exists; then
        // the new intent is adopted and the screen rebuilt.
        long ownerId = intent.getLongExtra("people_id", -1L);

        if (mCurrentPhoto!= null && (photoId == mCurrentPhoto.photoId) && ownerId == mPeopleId) {
            Log.d(LOG_TAG, "same new intent " + photoId);
        } else {
            Log.d(LOG_TAG, "new intent " + photoId);
            cleanup();
            if (mSlideShowPhotoContext != null) {
                mSlideShowPhotoContext.destory();
                mSlideShowPhotoContext = null;
            }
            setIntent(intent);
            initUILayout();
            init();
        }

        super.onNewIntent(intent);
    }

    @Override
    public void onCreate(Bundle icicle) {
      // The exit broadcast is sent before this instance registers its own receiver; older
      // instances receive it and finish.
      super.onCreate(icicle);

        boolean hasGuided = FlickrApplication.getFlickrApplication().isExistingUser();
        SharedPreferences sp = this.getSharedPreferences("flickr", MODE_PRIVATE);
        if (hasGuided && sp.getBoolean("show_lightbox_guide", true) ) {
        }
        
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO){
        }
        
        // Send SingleInstance broadcast
        Intent it = new Intent(BROADCAST_SLIDE_VIEW_EXIT);
        it.putExtra(ACTIVE_INSTANCE_ID, hashCode());
        sendBroadcast(it);

        initUILayout();
        init();
        registerReceivers();
    }

    // init UI Layout
    public void initUILayout() {

        // Inflates the layout fresh on each call (from onCreate, onRestart and onNewIntent), so
        // every view field and listener is looked up and wired again here; init must follow since
        // it reads mSlideView.
        setContentView(R.layout.slide_view_layout);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mLoadingFailedTv = (TextView)findViewById(R.id.loading_failed);

        mSlideView = (FlickrPhotoSlideView) findViewById(R.id.photo_slider);
        mSlideView.addSlideViewChangeListener(this);

        //add loading dialog
        mLoadingDlg = findViewById(R.id.loading_large_dialog);
        mLoadingPercent = (TextView)findViewById(R.id.loading_large_dialog_percent);

        //add reload dialog
        mRefreshDlg = findViewById(R.id.refresh_dialog);
        mRefreshDlgText = (TextView)findViewById(R.id.refresh_dialog_text);
        // After a failed download the click clears the failure and retries the current photo.
        // Otherwise the end of the list was reached: the download helper is replaced, the photo
        // context is reinitialised through re_init, current and neighbour bitmaps are reloaded,
        // and the slideshow restarts.
        mRefreshDlg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideRefreshDlg();

                if (mDownloadFailed) {
                    //re-download if need
                    mDownloadFailed = false;
                    mDownloadPhotoUtil.resetCurrentPhoto(mCurrentPhoto.photoId);
                    showLoadingDlg(-1);
                } else {
                	DatabaseIdentity.FolderItemIdentity folderItemIdentity = DatabaseIdentity.FolderItemIdentity.create(mAccountId,
                            mPeopleId, mFolderType, mFolderId);
                	 if (mDownloadPhotoUtil != null) {
                         mDownloadPhotoUtil.clearup();
                         mDownloadPhotoUtil = null;
                     }
                     mNoMoreNext = false;

                     //reload current photo
                     mCurrentPhoto = null;
                     ((PhotoContextProxy)mSlideShowPhotoContext).re_init();
                     // A new helper is needed because the old one was cleared up and dropped a few
                     // lines above.
                     mDownloadPhotoUtil = new DownloadPhotoUtil();
                     mCurrentPhoto = getCurrentPhoto();
                     mDownloadPhotoUtil.resetCurrentPhoto(mCurrentPhoto.photoId);
                     loadCurrentBitmap(null);
                     refreshScreen(mCurrentPhoto);
                     if (mSlideView.getChildCount() > 1) {
                         loadNextBitmap();
                         loadPrevBitmap();
                     }

                     showBottomBarUpdated(mCurrentPhoto);
                     addViewCount(mCurrentPhoto);

                     //restart play
                     mSlideView.startSlideShow();

                }
            }
        });

        mBottomBar = findViewById(R.id.bottomBar);
        mPhotoInfoBar = findViewById(R.id.photoInfoBar);
        mPhotoTitleTv = (TextView)findViewById(R.id.photoTitleTv);
        mPhotoAuthorTv = (TextView)findViewById(R.id.photoAuthorTv);
        mPhotoCommentsCountTv = (TextView)findViewById(R.id.photoCommentsCountTv);

    	mSlidePlayBtn = (ImageView)findViewById(R.id.slidePlayBtn);

        mPreVideoPlayBtn = (ImageView)findViewById(R.id.prevideoPlayBtn);
        mVideoPlayBtn = (ImageView)findViewById(R.id.videoPlayBtn);
        
        if (mVideoPlayBtn != null) {
            mVideoPlayBtn.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
        }
        if (mPreVideoPlayBtn != null) {
            mPreVideoPlayBtn.setAnimation(null);
        }
        
        mBottomProgressBar = (ProgressBar)findViewById(R.id.photoDownloadProgress);
        mSlidePlayBtn.setOnClickListener(mSlideShowBtnListener);
        mVideoPlayBtn.setOnClickListener(mVideoPlayBtnListener);
        mPreVideoPlayBtn.setOnClickListener(mVideoPlayBtnListener);
        mPhotoInfoBar.setOnClickListener(mPhotoInfoBarListener);
        
        mBottomProgressBar.setVisibility(View.GONE);
    }

    /**
     * Hides the loading overlay and the video button and shows the bar, so the user can act on a
     * photo that did not finish loading.
     */
    private void onDownloadTimeOut() {
        hideLoadingDlg();
        mVideoPlayBtn.setVisibility(View.GONE);
        showBottomBarUpdated(mCurrentPhoto);
    }

    /**
     * mDownloadFailed is set for any photo, but only a failure for the current photo changes the
     * screen: the error text replaces the video button, a running slideshow halts, and the loading
     * overlay is hidden.
     */
    private void onDownloadFailed(long photoID, FlickrAPIConstants.PhotoSize size) {
        Log.v(LOG_TAG, "onDownloadFailed()");
        mDownloadFailed = true;
        if (photoID == mCurrentPhoto.photoId) {
            if (mVideoPlayBtn != null) {
                mVideoPlayBtn.setVisibility(View.GONE);
            }
            if (mLoadingFailedTv != null) {
                mLoadingFailedTv.setVisibility(View.VISIBLE);
                mLoadingFailedTv.setText(R.string.cannot_load_photo);
            }
            //offer a retry when even the thumbnail failed
            if (size.ordinal() == FlickrAPIConstants.PhotoSize.Thumbnail.ordinal()) {
                showRefreshDlg(getResources().getString(R.string.share_item_get_social_network_list_error_dialog_retry));
            }
            if (mSlideView.isSlideShowing()) {
                mHandler.removeCallbacks(mSlideShowRunnable);
                mSlideView.stopSlideShow();
            }
            hideLoadingDlg();
        }
    }

    /**
     * Like onDownloadFailed with the network message, except that the loading overlay is hidden
     * for any photo and a failure while pre-downloading another photo still shows a toast.
     */
    private void onNetworkFailed(long photoID, FlickrAPIConstants.PhotoSize size) {
        Log.v(LOG_TAG, "onNetworkFailed()");
        mDownloadFailed = true;
        hideLoadingDlg();
        if (photoID == mCurrentPhoto.photoId) {
            if (mVideoPlayBtn != null) {
                mVideoPlayBtn.setVisibility(View.GONE);
            }
            if (mLoadingFailedTv != null) {
                mLoadingFailedTv.setVisibility(View.VISIBLE);
                mLoadingFailedTv.setText(R.string.network_unavailable_error);
            }
            //offer a retry when even the thumbnail failed
            if (size.ordinal() == FlickrAPIConstants.PhotoSize.Thumbnail.ordinal()) {
                showRefreshDlg(getResources().getString(R.string.share_item_get_social_network_list_error_dialog_retry));
            }
            if (mSlideView.isSlideShowing()) {
                mHandler.removeCallbacks(mSlideShowRunnable);
                mSlideView.stopSlideShow();
            }
        } else {
            showToast(R.string.network_unavailable_error);
        }
    }

    /**
     * Re-reads the row, which may have changed during the download, and when the id still matches
     * loads the bitmap at exactly the downloaded size; that load's onPostExecute restarts the
     * download pass for the next size step.
     */
    private void onDownloadSucceed(long photoID, FlickrAPIConstants.PhotoSize size) {
        Log.v(LOG_TAG, "onDownloadSucceed");
        mCurrentPhoto = getCurrentPhoto();
        if (mCurrentPhoto != null && photoID == mCurrentPhoto.photoId) {
            hideLoadingDlg();
            loadCurrentBitmap(size);
        }
    }

    /**
     * A null argument falls back to mCurrentPhoto. One of three states is shown: restricted
     * (message, no video button), some size cached (error text hidden, video button shown after
     * 400 ms or hidden after 300 ms), or nothing cached (loading overlay at 5%). The network toast
     * fires only on a change, for example online to offline, not on every refresh.
     */
    public void refreshScreen(SlideStreamer.PhotoItemData photo) {
        Log.d(LOG_TAG, "refresh screen");
        Log.d(LOG_PROFILE_TAG, "refresh screen begin: " + System.currentTimeMillis());
        if (photo == null) {
            photo = mCurrentPhoto;
        }
        if (photo != null) {
            refreshBottomBar(photo);

            //notify network state changes
            if (Util.checkNetwork(this)) {
                if (!mNetworkState) {
                    mNetworkState = true;
                    showToast(R.string.common_network_fine);
                }
            } else if (mNetworkState) {
                mNetworkState = false;
                showToast(R.string.common_network_error);
            }

            if (Util.isOutsideSafeSearch(photo.isRestrict)) {
                if (mLoadingFailedTv != null) {
                    mLoadingFailedTv.setVisibility(View.VISIBLE);
                    mLoadingFailedTv.setText(R.string.photo_out_of_safe_box);
                }
                if (mVideoPlayBtn != null) {
                    mVideoPlayBtn.setVisibility(View.GONE);
                }
                hideLoadingDlg();
            } else if (getExistingPhotosize(photo.photoId) != null) {
                Log.d(LOG_TAG, "refresh screen, photo exists!no loading");
                try {
                    if (mLoadingFailedTv != null) {
                        mLoadingFailedTv.setVisibility(View.INVISIBLE);
                    }
                } catch (OutOfMemoryError e) {
                    System.gc();
                    Log.e(LOG_TAG, "crash!!  out of memory");
                }
                if (mVideoPlayBtn != null) {
                    if (photo.media != null && photo.media.equals(MEDIA_VIDEO_TYPE)) {
                        mHandler.postDelayed(mShowVideoPlayBtnRunnable, 400L);
                    } else {
                        mHandler.postDelayed(mHideVideoPlayBtnRunnable, 300L);
                    }
                }
            } else {
                Log.d(LOG_TAG, "refresh screen, show loading");
                showLoadingDlg(-1);
                if (mVideoPlayBtn != null) {
                    mVideoPlayBtn.setVisibility(View.GONE);
                }
                if (mLoadingFailedTv != null) {
                    mLoadingFailedTv.setVisibility(View.GONE);
                }
            }

            if (mPhotoCanShareLoader == null) {
                mPhotoCanShareLoader = new CursorLoaderUtils.PhotoCanShareLoader(this, mHandler);
            }
            // Share permission is looked up again for each photo refreshed, reusing one loader.
            mPhotoCanShareLoader.load(mAccountId, photo.photoId);
        }
        Log.d(LOG_PROFILE_TAG, "refresh screen end: " + System.currentTimeMillis());
    }

    // Init When Intent and photo is changed
    public void init() {
        // Reads the launch extras and applies defaults: people id -1 becomes 1, author id -1
        // becomes 1, folder id -1 becomes 0. The photo context has to exist before the download
        // helper's resetCurrentPhoto, which reads the context's next ids.
        Intent intent = getIntent();
        mAccountId = FlickrApplication.getInstance().getActiveAccountId();
        mPeopleId = intent.getLongExtra("people_id", -1L);
        mFolderId = intent.getLongExtra("folder_id", -1L);
        mAuthorId = intent.getLongExtra("author_id", -1L);
        mFolderType = intent.getIntExtra("content_type", -1);

        mAutoPlay = intent.getBooleanExtra("auto_play", false);
        mPlayMode = intent.getIntExtra("single_mode", 1);
        mPosition = intent.getIntExtra("position", -1);
        mInitPhotoID = intent.getLongExtra("photo_id", -1L);
        
        float zoomScale = intent.getFloatExtra(EXTRA_ZOOM_VALUE, 1.0f);
        // Exact float comparison: only an extra different from 1.0f, such as 2.0f, zooms the view.
        if( 1.0f != zoomScale ){
        	mSlideView.setZoomBy(zoomScale);
        }
        
        if (mPlayMode == 0) {
            mAutoPlay = false;
        }

        if (mPeopleId == -1L) {
            mPeopleId = 1L;
        }

        if (mAuthorId == -1L) {
            mAuthorId = 1L;
        }

        if (mFolderId == -1L) {
            mFolderId = 0L;
        }

        // -1 means the intent carried no photo_id.
        if (mInitPhotoID == -1L) {
            Log.d(LOG_TAG, "Photo Id is invalid");
            showToast(R.string.slideview_toast_photoid_invalid_text);
            cleanup();
            finish();
            
        } else {
            Log.d(LOG_TAG, "account_id: " + mAccountId + " photoId " + mInitPhotoID + " author id "
                    + mAuthorId);

            DatabaseIdentity.FolderItemIdentity folderIdentity =
                    DatabaseIdentity.FolderItemIdentity.create(mAccountId, mPeopleId, mFolderType, mFolderId);
            // The photo context is reused by later init calls unless a new intent has released it.
            if(mSlideShowPhotoContext == null) {
                mSlideShowPhotoContext  = PhotoContextProxy.createPhotoContext(getIntent(),
                                                                               this,
                                                                               mPhotoContextListener,
                                                                               folderIdentity,
                                                                               mInitPhotoID,
                                                                               mPosition,
                                                                               mAuthorId,
                                                                               mPlayMode);
            }

            // Reused across init calls until cleanup drops it.
            if(mDownloadPhotoUtil == null ) {
                mDownloadPhotoUtil = new DownloadPhotoUtil();
            }

            // With autoplay the bar is hidden at once (delay 0) and the slideshow is started at
            // the end of init.
            if (mAutoPlay) {
                mPlayOrNot = true;
                mHandler.postDelayed(mDisapperBottomBar, DISAPPEAR_BOTTOM_BAR_TIME);
            } else {
                mPlayOrNot = false;
            }
            mCurrentPhoto = getCurrentPhoto();
            if(mCurrentPhoto== null) {
                Log.e(LOG_TAG, "Failed to get current photo data!");
                cleanup();
                finish();
                return;
            }
            mDownloadPhotoUtil.resetCurrentPhoto(mCurrentPhoto.photoId);
            loadCurrentBitmap(null);
            refreshScreen(mCurrentPhoto);

            // Neighbours are preloaded only when the slide view holds more than one child.
            if (mSlideView.getChildCount() > 1) {
                loadNextBitmap();
                loadPrevBitmap();
            }

            showBottomBarUpdated(mCurrentPhoto);
            addViewCount(mCurrentPhoto);

            if (mAutoPlay) {
                //restart play
                mSlideView.startSlideShow();
            }
        }

    }

    /**
     * Both receivers are unregistered in onDestroy.
     */
    private void registerReceivers() {
        IntentFilter singleIntance = new IntentFilter();
        singleIntance.addAction(SlideViewActivity.BROADCAST_SLIDE_VIEW_EXIT);
        registerReceiver(mSingleInstanceReceiver, singleIntance);
        
        IntentFilter onZoom = new IntentFilter();
        onZoom.addAction("broadcast_start_tozoom");
        registerReceiver(mOnZoomReceiver, onZoom);
    }

    private void initWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                LOG_TAG);

    }

    /**
     * Probes the cache from Original down to Thumbnail and returns the first hit, so the largest
     * cached size wins; null when no size is cached. A call makes up to five file checks.
     */
    private FlickrAPIConstants.PhotoSize getExistingPhotosize(long photoId) {
            if (existPhoto(photoId, FlickrAPIConstants.PhotoSize.Original)) {
                return FlickrAPIConstants.PhotoSize.Original;
            } else if (existPhoto(photoId, FlickrAPIConstants.PhotoSize.Size1024)) {
                return FlickrAPIConstants.PhotoSize.Size1024;
            } else if (existPhoto(photoId, FlickrAPIConstants.PhotoSize.Size640)) {
                return FlickrAPIConstants.PhotoSize.Size640;
            } else if (existPhoto(photoId, FlickrAPIConstants.PhotoSize.Size500)) {
                return FlickrAPIConstants.PhotoSize.Size500;
            } else if (existPhoto(photoId, FlickrAPIConstants.PhotoSize.Thumbnail)) {
                return FlickrAPIConstants.PhotoSize.Thumbnail;
            } else {
                return null;
            }
        }
    
    /**
     * Uses the same identity and storage type as getPhotoBitmap and downloadSinglePhoto, so all
     * three address the same cached file for a given photo and size.
     */
    public boolean existPhoto(long photoId, FlickrAPIConstants.PhotoSize size) {
        DatabaseIdentity.PhotoItemIdentity item =
            DatabaseIdentity.PhotoItemIdentity.create(mAccountId, photoId);
        boolean exists = SinglePhotoDownloadTask.existLocalCacheFile(item, size,
            FileManager.BigPhotoStorageType.getBigPhotoStorageType(mFolderType, mPeopleId));
        Log.d(LOG_TAG, photoId + ", existsPhoto: " + (exists ? 1 : 0) + ", size=" + size.toString());
        return exists;
    }

    /**
     * Get the data of the photo the photo context currently points to.
     * @return null if the corresponding photo is missing
     */
    private SlideStreamer.PhotoItemData getCurrentPhoto() {
        Log.d(LOG_TAG, "getCurrentPhoto()");
        // The context's current id can point at a photo without a row, in which case this returns
        // null.
        long photoID = mSlideShowPhotoContext.getCurrentPhotoID();
        return getPhoto(photoID);
    }

    /**
     * Reads one row from the provider by name-based columns; null when the cursor is null or
     * empty. A negative comment count is stored as 0, so -1 is shown as 0. The cursor is closed
     * before returning.
     */
    private SlideStreamer.PhotoItemData getPhoto(long photoID) {
        Log.d(LOG_TAG, "getPhoto(), id=" + photoID);
        SlideStreamer.PhotoItemData data = null;
        Uri sRowUri = UriUtil.createPhotoItemUri(mAccountId, photoID);
        Cursor cursor = getContentResolver().query(sRowUri, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            data = new SlideStreamer.PhotoItemData();
            data.photoId = photoID;
            data.commentsCount = cursor.getLong(cursor
                    .getColumnIndex("count_comments"));
            data.commentsCount = data.commentsCount >= 0 ? data.commentsCount : 0;
            data.title = cursor.getString(cursor.getColumnIndex("title"));
            data.authorName = cursor.getString(cursor.getColumnIndex("author_username"));
            data.media = cursor.getString(cursor.getColumnIndex("media"));
            data.authorId = cursor.getLong(cursor.getColumnIndex("author_id"));
            data.isRestrict = cursor.getString(cursor.getColumnIndex("needs_interstitial"));

            data.canComment = cursor.getInt(cursor.getColumnIndex("can_comment"));
            data.canDownload = cursor.getInt(cursor.getColumnIndex("can_download"));
            data.isFavorite = cursor.getInt(cursor.getColumnIndex("is_favorite"));
            data.canFavorite = cursor.getInt(cursor.getColumnIndex("can_favorite"));
        }
        if (cursor != null) {
            cursor.close();
        }

        return data;
    }

    /**
     * Decodes the cached file for the given size; it is called from AsyncBitmapLoader's background
     * step, off the UI thread.
     */
    public Bitmap getPhotoBitmap(SlideStreamer.PhotoItemData item, FlickrAPIConstants.PhotoSize size) {
        if(item == null) {
            return null;
        }
        Log.d(LOG_TAG, "getPhotoBitmap(),photoid =" + item.photoId);
        DatabaseIdentity.PhotoItemIdentity keyIdentity = DatabaseIdentity.PhotoItemIdentity.create(mAccountId,
            item.photoId);

        Bitmap photoBitmap = null;
        FileManager.BigPhotoStorageType photoStoregeType = FileManager.BigPhotoStorageType
        .getBigPhotoStorageType(mFolderType, mPeopleId);
        photoBitmap = SinglePhotoDownloadTask.getLocalCacheFile(keyIdentity, size, photoStoregeType);
        return photoBitmap;
    }

    public boolean canSwitchNow() {
        return mCanSwitchPhotoNow;
    }

    /**
     * Mirrors the flag into the slide view so the activity's onScreenChanged and the view hold the
     * same state.
     */
    public void setCanSwitchNow(boolean canOrNot) {
      mCanSwitchPhotoNow = canOrNot;
      if(mSlideView != null ){
        mSlideView.setCanSwitchNow(canOrNot);
      }
    }

    @Override
    public void onSlideShowStopped() {
        // Removing the pending step means no advance fires after the view stops the slideshow.
        Log.d(LOG_TAG, "onSlideShowStopped()");
        //Stop the slide job.
        mHandler.removeCallbacks(mSlideShowRunnable);
        showBottomBarUpdated(mCurrentPhoto);
    }

    @Override
    public void onSlideShowStarted() {
      // The first advance comes 4000 ms after the start; later ones are rescheduled by
      // AsyncBitmapLoader.
      Log.d(LOG_TAG, "onSlideShowStarted()");
      //Start the slide job.
      mHandler.postDelayed(mSlideShowRunnable, FLICKR_SLIDESHOW_INTERVAL);
    }

    @Override
    public void onScreenChanged(boolean isForward) {
        // Moves are ignored while an AsyncBitmapLoader sits between its onPreExecute and
        // onPostExecute. Otherwise both overlays are cleared, the direction is kept for the entry
        // animation, and the context moves one photo.
        if(canSwitchNow()) {
            //Clean the refresh dialog.
            hideRefreshDlg();
            //hide the Loading dialog.
            hideLoadingDlg();

            mPhotoSwitchDirection = isForward;
            if(isForward) {
                mSlideShowPhotoContext.moveNext();
            } else {
                mSlideShowPhotoContext.movePrevious();
            }
        }
    }

    /**
     * Loads one cached bitmap off the UI thread and, in onPostExecute, hands it to the current,
     * next or previous slot by comparing its id with the context's ids at that moment. An id given
     * to the constructor is used as is; otherwise the id is resolved from the mode when the
     * background step runs.
     */
    private class AsyncBitmapLoader extends AsyncTask<FlickrAPIConstants.PhotoSize , Void, Void> {
        private Bitmap mBitmap = null;
        private long mPhotoid = -1L;
        private FlickrAPIConstants.PhotoSize mTargetSize = FlickrAPIConstants.PhotoSize.Thumbnail;
        private PhotoLoadMode mMode;

        private AsyncBitmapLoader() {
            mMode = PhotoLoadMode.Current;
        }
        /**
         * construct the load mode to load the target
         * @param loadMode which photo to load
         */
        public AsyncBitmapLoader(PhotoLoadMode loadMode) {
            mMode = loadMode;
        }

        public AsyncBitmapLoader(PhotoLoadMode loadMode, long photo_id) {
            mPhotoid = photo_id;
            mMode = loadMode;
        }

        @Override
        protected void onPreExecute() {
            // The only branch is default, so every loader, whatever its mode, blocks photo
            // switching until its onPostExecute.
            mBitmap = null;

            switch(mMode) {
                default:
                    super.onPreExecute();
                    setCanSwitchNow(false);
                    break;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Once cleanup has nulled the slide view the result is not used.
            if (mSlideView != null) {
                int ChildCount = mSlideView.getChildCount();
                setCanSwitchNow(true);
                if(mCurrentPhoto != null) {
                    // A bitmap for the photo still current is shown even when null, and the error
                    // text explains the empty view.
                    if(mCurrentPhoto.photoId == mPhotoid) {
                        if(mBitmap == null && mLoadingFailedTv != null) {
                            mLoadingFailedTv.setVisibility(View.VISIBLE);
                            mLoadingFailedTv.setText(R.string.cannot_load_photo);
                        }
                        mSlideView.setCurrentPhoto(mBitmap);

                        // The entry animation plays only with a single child and a recorded
                        // direction, and the direction is cleared so the next load does not
                        // animate again.
                        if(ChildCount == 1 && mPhotoSwitchDirection != null) {
                            if(mPhotoSwitchDirection) {
                                mSlideView.setAnimation(AnimationUtils.loadAnimation(
                                            SlideViewActivity.this, R.anim.push_left_in));
                            } else {
                                mSlideView.setAnimation(AnimationUtils.loadAnimation(
                                        SlideViewActivity.this, R.anim.push_right_in));
                            }
                            mPhotoSwitchDirection = null;
                        }

                        refreshScreen(mCurrentPhoto);

                        // Reposting restarts the 4000 ms timer from now. resetCurrentPhoto with
                        // the unchanged id goes on to autoDownload, which fetches the next size
                        // step if one is needed.
                        mHandler.removeCallbacks(mSlideShowRunnable);
                        mHandler.postDelayed(mSlideShowRunnable, FLICKR_SLIDESHOW_INTERVAL);
                        mDownloadPhotoUtil.resetCurrentPhoto(mCurrentPhoto.photoId);

                        mBitmap = null;

                    } else {
                        // A bitmap matching neither the head of the next list nor the head of the
                        // previous list, for example after the user moved on, is recycled because
                        // no slot takes it.
                        List<Long> nextList = mSlideShowPhotoContext.getNext();

                        if(nextList != null && nextList.size() > 0
                           && nextList.get(0).longValue() == mPhotoid) {
                           mSlideView.setNextPhoto(mBitmap);
                           mBitmap = null;
                        } else {
                            List<Long> prevList = mSlideShowPhotoContext.getPrevious();
                            if(prevList != null && prevList.size() > 0
                               && prevList.get(0).longValue() == mPhotoid) {
                                mSlideView.setPrevPhoto(mBitmap);
                                mBitmap = null;
                            } else {
                                if(mBitmap != null && !mBitmap.isRecycled()) {
                                    mBitmap.recycle();
                                    mBitmap = null;
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        protected Void doInBackground(FlickrAPIConstants.PhotoSize... params) {
            // mPhotoid below 0 means no id was given, so it is resolved from the mode against the
            // context now.
            if(mPhotoid < 0) {//pre,current & next mode
                switch(mMode){
                    case Current:
                        mPhotoid  = mSlideShowPhotoContext.getCurrentPhotoID();
                        break;
                    case Previous:
                        List<Long> prevList = mSlideShowPhotoContext.getPrevious();
                        if(prevList != null && prevList.size() != 0) {
                            mPhotoid = prevList.get(0).longValue();
                        } else {
                            Log.d(LOG_TAG, "Reached the first picture!");
                            cancel(true);
                        }
                        break;
                    case Next:
                        List<Long> nextList = mSlideShowPhotoContext.getNext();
                        if (nextList != null && nextList.size() != 0) {
                            mPhotoid = nextList.get(0).longValue();
                        } else {
                            Log.d(LOG_TAG, "Reached the first picture!");
                            cancel(true);
                        }
                    default:
                        break;
                }
            }

            // An explicit size is used as given; otherwise the largest cached size from 1024 down
            // is chosen, and Original is not considered here.
            if (params.length >= 1 && params[0] != null) {
                mTargetSize = params[0];
            } else {

                if (existPhoto(mPhotoid, FlickrAPIConstants.PhotoSize.Size1024)) {
                    mTargetSize = FlickrAPIConstants.PhotoSize.Size1024;
                } else if (existPhoto(mPhotoid, FlickrAPIConstants.PhotoSize.Size640)) {
                    mTargetSize = FlickrAPIConstants.PhotoSize.Size640;
                } else if (existPhoto(mPhotoid, FlickrAPIConstants.PhotoSize.Size500)) {
                    mTargetSize = FlickrAPIConstants.PhotoSize.Size500;
                } else if (existPhoto(mPhotoid, FlickrAPIConstants.PhotoSize.Thumbnail)) {
                    mTargetSize = FlickrAPIConstants.PhotoSize.Thumbnail;
                } else {
                    // Nothing cached: the bitmap stays null and onPostExecute, for the current
                    // photo, shows the error text.
                    mBitmap = null;
                    return null;
                }
           }

            // Don't load the bitmap if the photo is outside safe search.
            SlideStreamer.PhotoItemData data = getPhoto(mPhotoid);
            // A photo rejected by Util.isOutsideSafeSearch keeps a null bitmap.
            if (data != null && !Util.isOutsideSafeSearch(data.isRestrict)) {
                mBitmap = getPhotoBitmap(getPhoto(mPhotoid), mTargetSize);
            }

            return null;
        }

    }


    /**
     * Indicate which photo to load, previous photo or next photo
     * or just reload the current one
     * */
    public enum PhotoLoadMode {
        Previous,
        Current,
        Next
    }

    /**
     * Tracks at most one SinglePhotoDownloadTask plus a queue of upcoming ids to pre-download.
     * resetCurrentPhoto starts a pass for a photo, autoDownload picks the size, and
     * MyDownloadListener reports results to the activity and continues the queue. clearup must run
     * before the helper is discarded.
     */
    public class DownloadPhotoUtil implements CursorLoaderUtils.CursorLoaderListener{

        private final static String LOG_TAG = "DownloadPhotoUtil";
        /**
         * Zoom may cancel a running download only below this percentage: at 79 it is cancelled, at
         * 80 or more it is left to finish.
         */
        private final static int MAX_PERCENT_CANCELABLE = 80;
        
        /**
         * -1 means no photo; clearup resets it to that.
         */
        long mCurrentPhotoID = -1L;

        /**
         * Largest size the sizes data lists, capped at Size1024; null until sizes are known, and
         * autoDownload does nothing while it is null.
         */
        private FlickrAPIConstants.PhotoSize mLargestSize = null;

        SinglePhotoDownloadTask mSingleDownloadTask = null;

        /**
         * While set, a successful download of the current photo is not drawn.
         */
        boolean mDownloadTimeOutFlag = false;
        /**
         * Last progress seen for the current photo; finish and cancel set it to 100, so the
         * zoom-cancel rule does not apply until new progress arrives.
         */
        private int mCurDownloadPrecent = 0;
        /* IDs of the photos to pre download */
        List<Long> mPreDownloadList = new ArrayList<Long>();

        /**
         * When run it shows the time-out toast, sets the time-out flag and calls
         * onDownloadTimeOut.
         */
        private Runnable mDownloadingTimeOut = new Runnable() {    
    
            @Override
            public void run() {
                Log.v(LOG_TAG, "run");
                showToast(R.string.slideview_toast_download_time_out_text);
                mDownloadTimeOutFlag = true;
                onDownloadTimeOut();
            }
        };
        
        /**
         * Created with the helper and destroyed in clearup.
         */
        CursorLoaderUtils.PhotoSizeLoader mPhotoSizeLoader = new CursorLoaderUtils.PhotoSizeLoader(
                SlideViewActivity.this, mHandler, this);

        /**
         * The task is flagged and dropped from tracking, so the next downloadSinglePhoto call
         * skips its in-flight check.
         */
        public void cancelCurrentTask() {
            if (mSingleDownloadTask != null) {
                mSingleDownloadTask.flagCancel();
                mSingleDownloadTask = null;
            }
        }

        /* Reset the current photo, identified by photoId, to download when needed */
        void resetCurrentPhoto(long photoID) {
            // Entry point of a download pass, called whenever a photo becomes current or must be
            // retried.
            Log.v(LOG_TAG, "resetCurrentPhoto photoID:" + photoID );
            
            // After a failure, an offline device gets a toast and a stopped slideshow, and the
            // method returns with mDownloadFailed still set, so the next call checks again.
            if (mDownloadFailed) {
                boolean isConnected = Util.checkNetwork(SlideViewActivity.this);
                if (!isConnected) {
                    hideLoadingDlg();
                
                    showToast(R.string.network_unavailable_error);
                    if (mSlideView.isSlideShowing()) {
                        mHandler.removeCallbacks(mSlideShowRunnable);
                        mSlideView.stopSlideShow();
                    }   
                    return;
                }
            }
            mDownloadFailed = false;
            // A new photo resets the largest size and replaces the pre-download queue with the
            // context's next ids.
            if (mCurrentPhotoID != photoID ){
                Log.v(LOG_TAG, "resetCurrentPhoto previous" + mCurrentPhotoID );
            	mCurrentPhotoID = photoID;
            	
            	mLargestSize = null;
                List<Long> photoIDList = mSlideShowPhotoContext.getNext() ;
                mPreDownloadList.clear();
                if (photoIDList != null) {
                    mPreDownloadList.addAll(photoIDList);
                }
                // For a restricted photo nothing is fetched for it; only the queue continues.
                if ( Util.isOutsideSafeSearch(mCurrentPhoto.isRestrict) ) {
                    preDownload();
                } else if (!existPhoto(mCurrentPhotoID, FlickrAPIConstants.PhotoSize.Size1024)
                		&& !existPhoto(mCurrentPhotoID, FlickrAPIConstants.PhotoSize.Size640)) {
                    // Get the available sizes, from the database or else from the network.
                    mPhotoSizeLoader.loadFromDB(mAccountId ,mCurrentPhotoID );

                    String sizes = mPhotoSizeLoader.getSizes();

                    // No sizes stored yet: the loader fetches them from the network and
                    // onDataChanged continues the pass when they arrive.
                    if (sizes == null) {
                        mPhotoSizeLoader.load(mAccountId, mCurrentPhotoID);
                    } else {
                        Log.v(LOG_TAG, "the size info has exists, do not fetch from net sizes:" + sizes);
                        mLargestSize = BitmapUtils.getLargestSizeAvailable(sizes);

                        // Sizes above 1024 by ordinal are capped to Size1024.
                        if (mLargestSize.ordinal() > FlickrAPIConstants.PhotoSize.Size1024.ordinal()) {
                           //show at most 1024
                            mLargestSize = FlickrAPIConstants.PhotoSize.Size1024;
                        }

                        if(mLargestSize != null) {
                            autoDownload(mCurrentPhotoID);
                        }
                    }
                }
            } else {
            	// Same photo as before: continue with the sizes found on the earlier pass, for
            	// example after a zoom or a finished step.
            	autoDownload(photoID);
            }
        }

        /**
         * With a task already running the request is skipped unless it is for the current photo
         * while the running task is for another one. Example with current photo 42: a running
         * pre-download of 43 is cancelled to start 42, while a request for 44, or for 42 while 42
         * is already downloading, is skipped.
         */
        private void downloadSinglePhoto(long photoId, FlickrAPIConstants.PhotoSize photoSize) {
            Log.d(LOG_TAG, "Enter downloadSinglePhoto: photoId="+photoId+", size="+photoSize.toString());
            DatabaseIdentity.PhotoItemIdentity id =
                    DatabaseIdentity.PhotoItemIdentity.create(mAccountId, photoId);
            FileManager.BigPhotoStorageType photoStoregeType = 
            FileManager.BigPhotoStorageType.getBigPhotoStorageType(mFolderType, mPeopleId);

            if (mSingleDownloadTask != null) {
                long DownloadingID = mSingleDownloadTask.getTaskIdentity().getPhotoID();
                FlickrAPIConstants.PhotoSize existingSize = mSingleDownloadTask.getPhotoSize();
                Log.d(LOG_TAG, "task not null & 100, ongoing id="+ DownloadingID+",targetid="+photoId+",currentid="+mCurrentPhotoID);
                if ( (photoId != mCurrentPhotoID) || (DownloadingID == mCurrentPhotoID)) {
                    Log.d(LOG_TAG, "skip downloading :" + photoId );                    
                    return;
                } else {
                    cancelCurrentTask();
                }
            }

            mSingleDownloadListener = null;
            mSingleDownloadTask = SinglePhotoDownloadTask.create(SlideViewActivity.this, 
            		new MyDownloadListener(photoId, photoSize), null, 
                    id, photoSize, false, photoStoregeType);
            Log.v(LOG_TAG, "downloadSinglePhoto  photoId:" + photoId + ", size=" + photoSize.toString() );
            TaskDispatcher.getInstance().addAsyncTask(mSingleDownloadTask);
            
            // Downloading the current photo removes the pending slideshow step; it is rescheduled
            // when the new bitmap is set.
            if ( photoId==mCurrentPhotoID )  mHandler.removeCallbacks(mSlideShowRunnable);
        }

        private SinglePhotoDownloadTask.DownloadPhotoListener mSingleDownloadListener = null;
        /**
         * Each listener is bound to the id and size it was created for, so results and progress
         * can be matched against the photo that is current when they arrive.
         */
        class MyDownloadListener implements SinglePhotoDownloadTask.DownloadPhotoListener {
            
            private long mAssociatedPhotoID = -1L;
            private FlickrAPIConstants.PhotoSize mPhotoSize;
            public MyDownloadListener(long photoid, FlickrAPIConstants.PhotoSize size) {
                mAssociatedPhotoID = photoid;
                mPhotoSize = size;
            }
            
            @Override
            public void onElementFinish(BaseTask arg0) {
            }
            
            @Override
            public void onCancel() {
                // Cancel hides the progress UI whichever photo was being downloaded.
                Log.d(LOG_TAG, "DownloadPhotoListener.onCancel");
                mCurDownloadPrecent=100;
                
                mBottomProgressBar.setVisibility(View.GONE);
                hideLoadingDlg();
            }
   
            @Override
            public void onDownloadFinish(SinglePhotoDownloadTask.ResultCode code, String uri) {
                mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onAllFinish(BaseTask task) {
                Log.v(LOG_TAG, "SingleDownloadListener.onAllFinish"); 
                
                // Progress is marked complete and the overlay hidden before the result is
                // inspected.
                mCurDownloadPrecent = 100;

                mBottomProgressBar.setVisibility(View.GONE);
                hideLoadingDlg();

                DatabaseIdentity.PhotoItemIdentity photoItemIdentity = ((SinglePhotoDownloadTask) task).getTaskIdentity();

                // Tracking is cleared only when this task is the one still tracked, so a newer
                // task is not forgotten.
                if (((SinglePhotoDownloadTask) task).equals(mSingleDownloadTask))
                    mSingleDownloadTask = null;

                if (task instanceof SinglePhotoDownloadTask) {
                    if (task.getResult().isSuccessful()) {
                    	long photoId = photoItemIdentity.getPhotoID();
                        Log.d(LOG_TAG, "SingleDownloadListener.onAllFinish  succeed photoId:" + photoId + ",current ID:" + mCurrentPhotoID + ",size="+mPhotoSize.toString());
                        
                        // The finished id leaves the queue and the next upcoming photo is tried;
                        // the bitmap is drawn only if this was the current photo and no time-out
                        // fired.
                        mPreDownloadList.remove(Long.valueOf(photoId));
                        preDownload();
                        if ( (photoId==mCurrentPhotoID)&&(mDownloadTimeOutFlag==false) ) {
                            onDownloadSucceed(mAssociatedPhotoID,mPhotoSize);
                        }
                        
                    } else {
                        // A FAIL result is split by connectivity: connected means the photo
                        // failed, offline means the network failed; both remove the time-out for
                        // the current photo.
                        if (task.getResult().getErrorCode() == TaskConstants.ErrorCode.FAIL) {
                        	// failed
                        	boolean isConnected = Util.checkNetwork(SlideViewActivity.this);
                            if ( isConnected) { 
                                Log.e(LOG_TAG, "download failed");
                                mPreDownloadList.remove(Long.valueOf(photoItemIdentity.getPhotoID()));
                                preDownload();
                                if ( photoItemIdentity.getPhotoID() == mCurrentPhotoID ) {
                                	//cancel photo download timeout
                                	if (mHandler != null ) {
                                		mHandler.removeCallbacks(mDownloadingTimeOut);
                                		mDownloadTimeOutFlag = false;
                                	}
                                }
                                onDownloadFailed(mAssociatedPhotoID,mPhotoSize);
                            } else {
                                 Log.e(LOG_TAG, "network failed");
                                 if ( photoItemIdentity.getPhotoID() == mCurrentPhotoID ) {
                                     Log.e(LOG_TAG, "network failed when downloading curren photo");
                                     //cancel photo download timeout
                                     if (mHandler != null ) {
                                    	 	mHandler.removeCallbacks(mDownloadingTimeOut);
                                         	mDownloadTimeOutFlag = false;
                                     }
                                 }
                                 onNetworkFailed(mAssociatedPhotoID,mPhotoSize);
                                 
                            }
                        } else if (task.getResult().getErrorCode() == TaskConstants.ErrorCode.CANCEL) {
                        	// cancelled
                            Log.e(LOG_TAG, "download cancelled");
                        }     
                    }
                }
            }
            

            @Override
            public void onDownloadProgressUpdate(final int percent) {
                // Progress for a photo that is no longer current is ignored; UI updates are posted
                // to the handler's thread.
                if( mAssociatedPhotoID != mCurrentPhotoID ) {
                    return;
                }
                //UI update
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.v(LOG_TAG,"SingleDownloadListener. onDownloadProgressUpdate " + percent + ", bindId=" + mAssociatedPhotoID 
                                    + ", currentID=" + mCurrentPhotoID);
                    
                        mCurDownloadPrecent = percent;
                        showLoadingDlg(percent);
                    }
                });
            }
        }
        
        /**
         * Listener of the photo size loader:
         * downloads the photo once the sizes are known.
         */
        @Override
        public void onDataChanged(Cursor cursor, boolean fromContentObserver) {
            // Receives sizes fetched by the loader; once they exist the loading overlay is shown,
            // the largest size is capped at 1024, and autoDownload continues the pass.
            Log.d(LOG_TAG, "onDataChanged");
            
            String sizes = mPhotoSizeLoader.getSizes();
            
            if (sizes != null) {
                showLoadingDlg(-1);
                mLargestSize = BitmapUtils.getLargestSizeAvailable(sizes);
                if (mLargestSize.ordinal() > FlickrAPIConstants.PhotoSize.Size1024.ordinal()) {
                    //show at most 1024
                    mLargestSize = FlickrAPIConstants.PhotoSize.Size1024;
                }
                if(mLargestSize != null) {
                    autoDownload(mCurrentPhotoID);           
                }
            }
        }

        /**
         * Works on mCurrentPhotoID. Nothing cached: get the thumbnail. Something cached but not
         * the largest: unzoomed with 500 or larger cached ends the pass and continues
         * pre-downloading; unzoomed without it fetches 500; zoomed fetches the largest. Largest
         * cached: end the pass. Example with largest 1024: thumbnail, then 500, then 1024 only
         * after a zoom.
         */
        private void autoDownload(long photoID) {
            if(mLargestSize == null) {
                return;
            }
            FlickrAPIConstants.PhotoSize hasLocalLargest = getExistingPhotosize(mCurrentPhotoID);
            boolean hasLocal = hasLocalLargest!=null;
            boolean hasLocalLargestB = existPhoto(mCurrentPhotoID, mLargestSize);
            // Compares ordinals: true when the largest cached size is Size500 or above.
            boolean has500 = hasLocal && hasLocalLargest.ordinal() >= FlickrAPIConstants.PhotoSize.Size500.ordinal();
            // Either scale above 1 counts as zoomed.
            boolean isPhotoZoomed = mSlideView.getCurrentView().getScale() > 1.f
                    || mSlideView.getCurrentView().getScaleFactor() > 1.f;
            
            
            if (hasLocal == false) {
                Log.v(LOG_TAG, "autoDownload, the photo has no local");
                mDownloadTimeOutFlag = false;
                if (mHandler != null ) {
                    mHandler.removeCallbacks(mDownloadingTimeOut);
                }
                downloadSinglePhoto(mCurrentPhotoID, FlickrAPIConstants.PhotoSize.Thumbnail);
            } else if (hasLocal == true && hasLocalLargestB == false) {
                //if exists, but the largest size not exist, download the largest one depend on the photo info size.
                Log.v(LOG_TAG, "has local, but no have largest size:" + mLargestSize.toString());
                
                if ( !Util.isOutsideSafeSearch(mCurrentPhoto.isRestrict) ) {
                	//target used to download, def=largest one.
                	FlickrAPIConstants.PhotoSize target = mLargestSize;

                	// When the largest offered size is below 500 by ordinal, it is fetched
                	// directly with no zoom check.
                	if (mLargestSize.ordinal() >= FlickrAPIConstants.PhotoSize.Size500.ordinal() ) {
                		if (!isPhotoZoomed) {
                			if (has500) {
                				Log.v(LOG_TAG, String.format("exits 500 or above, will start predownload"));
                				//cancel photo download timeout
                				if (mHandler != null ) {
                					mHandler.removeCallbacks(mDownloadingTimeOut);
                				}
                				mDownloadTimeOutFlag = false;
                				hideLoadingDlg();
                				preDownload();
                				return;
                			} else {
                				target = FlickrAPIConstants.PhotoSize.Size500;	
                			}
                		} else {
                			// A running download of another size is cancelled so the largest can
                			// start; otherwise downloadSinglePhoto would skip the request because
                			// a current-photo task is in flight.
                			if (mCurDownloadPrecent < MAX_PERCENT_CANCELABLE && 
                				mSingleDownloadTask != null &&
                				mSingleDownloadTask.getPhotoSize().equals(target) == false)
                			{
                				cancelCurrentTask();
                			}
                		}
                	}

                	downloadSinglePhoto(mCurrentPhotoID, target);
                }
            } else if (hasLocalLargestB == true) {
                // With a largest size below 500 the view may release its large bitmap.
                if ( mLargestSize.ordinal() < FlickrAPIConstants.PhotoSize.Size500.ordinal() 
                		&& mSlideView != null) {
                	//no need to keep a large bitmap if the largest one is less than 500 size
                	mSlideView.shrinkIfNeeded();
                }
                Log.v(LOG_TAG, String.format("exits largest: %s, will start predownload", mLargestSize.toString()));
                //cancel photo download timeout
            	if (mHandler != null ) {
            		mHandler.removeCallbacks(mDownloadingTimeOut);
            	}
            	mDownloadTimeOutFlag = false;
                hideLoadingDlg();
                preDownload();

            }
        }
        
        
        /**
         * Pre download the next photo into local storage
         */
        void preDownload() {
            // Handles only the head of the queue per call. Example: queue [43, 44] with only a
            // thumbnail of 43 cached: 500 is fetched for 43, and on success 43 is removed and the
            // next call looks at 44. A head already cached at 500 or above is only removed,
            // leaving 44 for the following call.
            if (mPreDownloadList.size() == 0) {
                Log.d(LOG_TAG,"preDownload  there are no photo need pre downloading, just return");
                return;
            }
            Log.v(LOG_TAG, "preDownload");

            if (mPreDownloadList.size() != 0 ) {
                long photoID = mPreDownloadList.get(0).longValue();
                FlickrAPIConstants.PhotoSize existingSize = getExistingPhotosize(photoID);
                if (existingSize != null) {
                    if (existingSize.ordinal() >= FlickrAPIConstants.PhotoSize.Size500.ordinal()) {
                        mPreDownloadList.remove(Long.valueOf(photoID));
                    } else {
                        downloadSinglePhoto(photoID, FlickrAPIConstants.PhotoSize.Size500);
                    }
                } else {
                	 downloadSinglePhoto(photoID, FlickrAPIConstants.PhotoSize.Thumbnail);
                }
            }
        }

        /**
         * cleanup Task
         * Be sure to call this function at the end of the utility's life.
         */
        void clearup() {
            // Removes the time-out post, empties the queue, forgets the current id, cancels the
            // tracked download and destroys the size loader.
            SlideViewActivity.this.mHandler.removeCallbacks(mDownloadingTimeOut);
            mPreDownloadList.clear();
            mCurrentPhotoID = -1;
            cancelCurrentTask();
            if (mPhotoSizeLoader != null) {
                mPhotoSizeLoader.destroy();
            }
            mPhotoSizeLoader = null;
        }
    }

    /**
     * A null size lets the loader choose the largest cached size; a given size, as from
     * onDownloadSucceed, is loaded as is.
     */
    private void loadCurrentBitmap(FlickrAPIConstants.PhotoSize size) {
        Log.d(LOG_TAG, "loadCurrentBitmap()");
        mCurrentPhoto  = getCurrentPhoto();
        if (mCurrentPhoto == null) {
            Log.e(LOG_TAG, "loadCurrentBitmap(): getCurrentPhoto() returns null!");
            
        } else {
            new AsyncBitmapLoader(PhotoLoadMode.Current, mCurrentPhoto.photoId).execute(size);
        }
    }

    /**
     * The previous id is resolved from the context when the background step runs.
     */
    public void loadPrevBitmap() {
        Log.d(LOG_TAG, "loadPrevBitmap()");
            new AsyncBitmapLoader(PhotoLoadMode.Previous).execute();
    }

    public void loadNextBitmap() {
        Log.d(LOG_TAG, "loadNextBitmap()");
        new AsyncBitmapLoader(PhotoLoadMode.Next).execute();
    }

    /**
     * A value of -1 or anything below 5 reads as 5%, so -1 and 3 both show "5%" while 42 shows
     * "42%".
     */
    private void showLoadingDlg(int percent) {
        if (mLoadingDlg != null) {
            if (!mLoadingDlg.isShown()) {
                mLoadingDlg.setVisibility(View.VISIBLE);
                mLoadingDlg.bringToFront();
            }
            if(-1 == percent||percent<5) {
                mLoadingPercent.setText("5%");
            }else{
                mLoadingPercent.setText(percent+"%");
                mLoadingPercent.setVisibility(View.VISIBLE);
            }
        }

    }

    private void hideLoadingDlg() {
        if (mLoadingDlg != null && mLoadingDlg.isShown()) {
            mLoadingDlg.setVisibility(View.GONE);
        }

    }

    // reload the dialog view
    private void showRefreshDlg(String reloadText) {
        // The same view serves both retry after a failed download and replay at the end; only the
        // text differs.
        if (mRefreshDlg != null) {
            if (!mRefreshDlg.isShown()) {
                mRefreshDlg.setVisibility(View.VISIBLE);
                mRefreshDlg.bringToFront();
            }

            //Set Dialog Text
            mRefreshDlgText.setText(reloadText);
        }
    }

    private void hideRefreshDlg() {
        if (mRefreshDlg != null && mRefreshDlg.isShown()) {
            mRefreshDlg.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses one dialog until dismissProgressDialog drops it.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new FlickrLoadingDialog(this);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        } else if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * The reference is dropped even if dismiss throws, so the next showProgressDialog builds a new
     * dialog.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Throwable t) {
                Log.e(LOG_TAG, "removeFavorite throw an exception");
            } finally {
                mProgressDialog = null;
            }
        }
    }

    /**
     * Centred long toasts, used for all messages in this activity.
     */
    public void showToast(String text) {
        Toast t = Toast.makeText(this, text, Toast.LENGTH_LONG);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    public void showToast(int resid) {
        Toast t = Toast.makeText(this, resid, Toast.LENGTH_LONG);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }
    
    // Go to photo detail page
    public void launchPhotoDetailActivity() {
        // Same extras as the info-bar click but without the photo context, and an activity that
        // cannot be started is logged rather than thrown.
        Intent intent = new Intent();
        intent.putExtra("people_id", mPeopleId);
        intent.putExtra("content_type", mFolderType);
        intent.putExtra("folder_id", mFolderId);
        intent.putExtra("photo_id", mCurrentPhoto.photoId);
        intent.putExtra("author_id", mCurrentPhoto.authorId);
        intent.putExtra("single_mode", mPlayMode);

        intent.setClass(this, FlickrPhotoDetailActivity.class);
        startActivitySafely(intent);
    }
    
    public void launchVideoPlayer(String mIphoneWifiUrl) {
        Intent i = new Intent(android.content.Intent.ACTION_VIEW); 	
        i.setDataAndType(Uri.parse(mIphoneWifiUrl), "video/*");			
     	startActivitySafely(i);
    }

    public void launchAddCommentActivity() {
        Intent intent = new Intent();
        // comment_type 1 is passed together with the photo and folder extras.
        intent.putExtra("comment_type", 1);
        intent.putExtra("people_id", mPeopleId);
        intent.putExtra("photo_id", mCurrentPhoto.photoId);
        intent.putExtra("folder_id", mFolderId);
        intent.putExtra("content_type", mFolderType);
        intent.putExtra("author_id", mCurrentPhoto.authorId);

        intent.setClass(this , AddCommentActivity.class);
        startActivitySafely(intent);
    }

    public void launchDownloadActivity() {
        Intent intentDownload = new Intent();
        intentDownload.putExtra("photo_id", mCurrentPhoto.photoId);
        intentDownload.putExtra("people_id", mPeopleId);
        intentDownload.setClass(SlideViewActivity.this, DownloadSizeActivity.class);
        startActivitySafely(intentDownload);
    }

    private UserGuideDialog mGuideDialog = null;

    /**
     * Catches any exception from startActivity, such as no activity handling the intent, and only
     * logs it.
     */
    private void  startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "No available activity that can handle intent: " + intent);
        }
    }
    
    /**
     * Same text updates as showBottomBarUpdated but leaves the bar's visibility alone, so a hidden
     * bar stays hidden during a refresh.
     */
    private void refreshBottomBar(SlideStreamer.PhotoItemData item) {
        if(item == null) {
            return;
        }

        if (item.title != null && mPhotoTitleTv != null) {
            mPhotoTitleTv.setText(item.title);
        } else if (mPhotoTitleTv != null) {
            mPhotoTitleTv.setText("");
        }

        if (mPhotoAuthorTv != null) {
            if (item.authorName != null) {
                mPhotoAuthorTv.setText(getString(R.string.member_profile_by_author) + " "
                        + item.authorName);
            } else {
                mPhotoAuthorTv.setText("");
            }
        }

        if (mPhotoCommentsCountTv != null) {
            mPhotoCommentsCountTv.setText(Long.toString(item.commentsCount));
        }

        if (mBottomProgressBar.getProgress() == 0 ||mBottomProgressBar.getProgress() == 100) {
            mBottomProgressBar.setVisibility(View.GONE);
        }

        if (mSlidePlayBtn != null) {
            if (mPlayMode == 0) {
                mSlidePlayBtn.setBackgroundResource(R.drawable.btn_slideshow_unable);
                mSlidePlayBtn.setOnClickListener(null);
            } else {
               if (mSlideView.isSlideShowing()) {
                   mSlidePlayBtn.setBackgroundResource(R.drawable.btn_slideshow_pause);
               } else {
                   mSlidePlayBtn.setBackgroundResource(R.drawable.btn_slideshow);
               }
                mSlidePlayBtn.setOnClickListener(mSlideShowBtnListener);
            }
        }
    }

    /**
     * Refreshes title, author, comment count and play button for the given photo and makes the bar
     * visible; a null photo changes nothing.
     */
    public void showBottomBarUpdated(SlideStreamer.PhotoItemData item) {

        if(item == null) {
            return;
        }

        if (item.title != null && mPhotoTitleTv != null) {
            mPhotoTitleTv.setText(item.title);
        } else if (mPhotoTitleTv != null) {
            mPhotoTitleTv.setText("");
        }

        if (mPhotoAuthorTv != null) {
            if (item.authorName != null) {
                mPhotoAuthorTv.setText(getString(R.string.member_profile_by_author) + " "
                        + item.authorName);
            } else {
                mPhotoAuthorTv.setText("");
            }
        }

        if (mPhotoCommentsCountTv != null) {
            mPhotoCommentsCountTv.setText(Long.toString(item.commentsCount));
        }

        if (mBottomProgressBar.getProgress() == 0 ||mBottomProgressBar.getProgress() == 100) {
            mBottomProgressBar.setVisibility(View.GONE);
        }

        if (mBottomBar != null) {
            mBottomBar.setVisibility(View.VISIBLE);
        }

        if (mSlidePlayBtn != null) {
            if (mPlayMode == 0) {
                mSlidePlayBtn.setBackgroundResource(R.drawable.btn_slideshow_unable);
                mSlidePlayBtn.setOnClickListener(null);
            } else {
               if (mSlideView.isSlideShowing()) {
                   mSlidePlayBtn.setBackgroundResource(R.drawable.btn_slideshow_pause);
               } else {
                   mSlidePlayBtn.setBackgroundResource(R.drawable.btn_slideshow);
               }
                mSlidePlayBtn.setOnClickListener(mSlideShowBtnListener);
            }
        }
    }

    public void hideBottomBar() {
        if (mBottomBar != null) {
            mBottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void toggleShowHideBottomBar() {
        // Shown is checked with isShown, so a bar inside a hidden parent counts as hidden and is
        // redrawn and shown.
        if (mBottomBar != null) {
            if (mBottomBar.isShown()) {
                mBottomBar.setVisibility(View.GONE);
            } else {
                showBottomBarUpdated(mCurrentPhoto);
            }
        }
    }

    // Slide Show Button Listener
    private View.OnClickListener mSlideShowBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // mPlayOrNot is flipped while the actual start or stop follows the view's own
            // slideshow state.
            mPlayOrNot = !mPlayOrNot;
            if (!mSlideView.isSlideShowing() ) {
                mSlidePlayBtn.setBackgroundResource(R.drawable.btn_slideshow_pause);
                mSlideView.startSlideShow();
            } else {
                mSlideView.stopSlideShow();
                mSlidePlayBtn.setBackgroundResource(R.drawable.btn_slideshow);
            }
        }
    };
    
    /* Video URLs */
    private String m700Url = null;
    private String mIphoneWifiUrl = null;
    
    private View.OnClickListener mVideoPlayBtnListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {  
            // Starting a video stops playback tracking and the bar auto-hide so the bar stays
            // visible, then fetches the URLs.
            if(mPlayOrNot) {
            	//set false, then stop the auto dismiss of the bottom bar
            	mPlayOrNot = false;
            	showBottomBarUpdated(mCurrentPhoto);
            	mHandler.removeCallbacks(mDisapperBottomBar);
            }
            getVideoUrl();                             
        }
    };
}
