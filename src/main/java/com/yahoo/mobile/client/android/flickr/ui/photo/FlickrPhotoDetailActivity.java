/*
 * Full-screen photo viewer: a swipeable photo slider with header and bottom bars, plus a vertical
 * scroll view that pulls an info panel up over the photo. onCreate reads the intent into a shared
 * data proxy and a presenter (initData), then finds views and registers presenter listeners
 * (initLayout); the order matters because initLayout uses both. Scroll callbacks from
 * ObservableScrollView move the header and photo, and open comments or sharing once the view is
 * back at the top. One Handler runs a slide-show tick 4 s after each photo and a bar auto-hide
 * after 2 s. Results from edit, comment and people screens set flags that onResume applies.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataContextProxy;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.PhotoInfoTask;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.FlickrPhotoSlideView;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.SlideGestureCallback;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;
import com.yahoo.mobile.client.android.flickr.util.Analytics;

@SuppressLint("NewApi")
public class FlickrPhotoDetailActivity extends FlickrBaseActivity implements ScrollCallbacks{
	/**
	 * Index from the "intent_para_left_position" extra, -1 when absent; syncLeftPosition selects
	 * it in the proxy before leaving.
	 */
	public int leftPosition = -1;
	PhotoDetailHeaderBar headerBar;
	PhotoDetailBottomBar bottomBar;
	ObservableScrollView scrollView;
	private LinearLayout scrollContainer;
	private  View placeHolder;
	private DisallowInterceptScrollView infoScrollView;
	PhotoInfoView photoInfo;
	PhotoDetailPresenter presenter;
	FlickrPhotoSlideView slideView;
	DataContextProxy<DataSourceFactory, String, DataItem.PhotoCommonDataItem> dataProxy;
	/**
	 * 0 while the proxy is still loading, which leaves the play button without a click listener;
	 * otherwise 1.
	 */
	private int photoSourceMode;
	Handler handler = new Handler();
	/**
	 * Pixel sizes filled in by initLayout and read by onScrolled.
	 */
	private int screenHeight = 0;
	private int bottomBarHeight = 0;
	private int lightboxRemainHeight = 0;
	/**
	 * When the scroll returns to 0 while this is SHOW_COMMENTS or SHOW_SHARING, onScrolled opens
	 * that panel and resets this to NORMAL.
	 */
	PanelState panelState = PanelState.NORMAL;
	private boolean slideShowPlaying = false;
	protected Runnable slideShowRunnable = new SlideShowTask(this);
	protected Runnable autoHideRunnable = new AutoHideTask(this);
	private android.view.View.OnClickListener playClickListener = new PlayClickListener(this);
	private boolean pendingFlag = false;
	/**
	 * Set by result code 2000 for request 101; onResume then syncs the left position and finishes.
	 */
	private boolean finishOnResume = false;
	/**
	 * Set by refreshPhoto when the photo came from cache, so the slide-show tick may be posted
	 * before the media is ready.
	 */
	boolean waitingForMedia = false;
	boolean initialFlag = true;

	/**
	 * Cleared for each new photo; the first scroll afterwards refreshes the info views and loads
	 * comments and sharing, once per photo.
	 */
	private boolean layoutDone = false;
	boolean showAllComments = false;
	boolean lightPhotoDetail = false;
	/**
	 * Set when opened to show all comments in portrait; any result for request 102 then finishes
	 * this screen too.
	 */
	private boolean finishAfterResult = false;

	private SlideGestureCallback slideListener = new SlideGestureListener(this);
	boolean firstShow = true;
	/**
	 * commentsChanged and peopleChanged are set by activity results and cleared by onResume after
	 * it updates the info panel.
	 */
	boolean commentsChanged = false;
	boolean peopleChanged = false;
	/**
	 * Info panel height: screenHeight minus lightboxRemainHeight, e.g. 1920 - 400 = 1520.
	 */
	int photoInfoHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_detail_new);
        Analytics.trackPage("lightbox");
        // On failure initLayout never runs, so no view field is set before finish.
        if(!initData()){
        	Log.e("NewFlickrPhotoDetailActivity", "onCreate  init fail, just finish the activity");
            finish();
            return;
        }
        initLayout();
        slideView.updatePhotos(true, false);
        
        // In portrait the comments open at once if the detail item is already loaded, and the flag
        // is cleared; if it is not loaded, the flag stays set.
        if(showAllComments && !isLandscape()){
        	if (presenter.detailItem != null){
				bottomBar.openComments(true);
				showAllComments = false;
			}
			finishAfterResult = true;
        }
        // Light mode shows only the photo: bottom bar, info scroll view and play button are
        // hidden.
        if(lightPhotoDetail){
        	bottomBar.setVisibility(View.INVISIBLE);
        	scrollView.setVisibility(View.INVISIBLE);
        	headerBar.setPlayButtonVisibleState(false);
        }
    }
	
	final boolean isSlideShowPlaying()
    {
        return this.slideShowPlaying;
    }
    
    final void stopSlideShow()
    {
    	// Calling this when not playing only logs; otherwise it drops the pending tick and updates
    	// the header's play icon.
    	if(!slideShowPlaying){
    		 Log.e("NewFlickrPhotoDetailActivity", "stopSlideShow  mPalyOrNot is false, error");
    	}
    	else{
    		slideShowPlaying = false;
    		handler.removeCallbacks(slideShowRunnable);
    		Log.d("NewFlickrPhotoDetailActivity", "stopSlideShow remove runnable");
    		headerBar.setPlayState(slideShowPlaying);
    	}
    }
    
    
    final void startSlideShow()
    {
    	if(slideShowPlaying){
    		Log.e("NewFlickrPhotoDetailActivity", "startSlideShow mPlayOrNot is true, error");
    	}
    	else{
    		slideShowPlaying = true;
    		// If the media is not ready and the photo is not from cache, playing is set but no
    		// tick is posted; refreshPhoto or onResume posts it once media is ready.
    		if(!waitingForMedia && !Analytics.isMediaReady(presenter.currentPhoto.media)){
    			Log.d("NewFlickrPhotoDetailActivity", "startSlideShow  wait load media photo");
    		}
    		else{
    			Log.d("NewFlickrPhotoDetailActivity", "startSlideShow  post runnanble");
    			// Removing before posting keeps at most one tick pending.
    			handler.removeCallbacks(slideShowRunnable);
                handler.postDelayed(slideShowRunnable, 4000L);
    		}
    		headerBar.setPlayState(slideShowPlaying);
    	}
    }

	private boolean initData() {
		Intent srcIntent = getIntent();
		//which means we did not get the proxy from shared memory map yet
		if(dataProxy == null){
			dataProxy = DataContextProxy.createPhotoContextProxy(getIntent(), null, null, 100, true);
			if(dataProxy == null){
				Log.e("NewFlickrPhotoDetailActivity", "init  the proxy is null");
				return false;
			}
		}
		leftPosition = srcIntent.getIntExtra("intent_para_left_position", -1);
		// The current position is applied only when a left position was also passed, and only when
		// it is below the item count; otherwise the proxy keeps its selection.
		if(leftPosition != -1){
			int position = srcIntent.getIntExtra("intent_para_current_position",-1);
			if(position != -1){
				int old_sequence = dataProxy.getSequence();
				if(position < dataProxy.getCount()){
					dataProxy.setSelectedIndex(position);
					Log.e("NewFlickrPhotoDetailActivity", "init  position:" + position + "  currentSequence:"+ old_sequence + " reset sequence.   " + "sequence:" + dataProxy.getSequence());
				}
			}
		}
		
		// 0 hides the play button, 1 enables it
		photoSourceMode = dataProxy.isLoading() ? 0 : 1;
		
		// Only marks playing; the first tick is posted later by refreshPhoto or onResume.
		boolean autoPlay = srcIntent.getBooleanExtra("auto_play", false);
		if(autoPlay){
			slideShowPlaying = true;
		}
		DataItem.PhotoCommonDataItem srcData = dataProxy.getCurrentItem();
        // Without a current item there is nothing to show, so the caller finishes the activity.
        if(srcData == null){
        	Log.e("NewFlickrPhotoDetailActivity", "Failed to get current photo data!");
        	return false;
        }
        presenter = new PhotoDetailPresenter(this, dataProxy);
        
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
        	showAllComments = bundle.getBoolean("Show_all_comments", false);
        	lightPhotoDetail = bundle.getBoolean("show_light_photo_detail", false);
       }
        return true;
	}
	

	public boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/**
	 * Runs again on every configuration change, re-reading dimensions and screen height for the
	 * new orientation.
	 */
	private void initLayout(){
		bottomBarHeight = (int) getResources().getDimension(R.dimen.photo_detail_bottom_bar_height);
		lightboxRemainHeight = (int) getResources().getDimension(R.dimen.photo_detail_lightbox_remain_height);
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		photoInfoHeight = screenHeight - lightboxRemainHeight;
		
		slideView = (FlickrPhotoSlideView)findViewById(R.id.photo_slider);
		slideView.setup(slideListener, dataProxy, presenter);
		headerBar = (PhotoDetailHeaderBar)findViewById(R.id.photo_detail_header_bar);
		headerBar.setOnClickListener(null);
		if(photoSourceMode == 0)
			headerBar.setPlayClickListener(null);
		else
			headerBar.setPlayClickListener(playClickListener);
		if(lightPhotoDetail){
			headerBar.setPlayButtonVisibleState(false);
		}
		// A start index of 1 also hides the play button; onResume finishes the screen when it is
		// 0.
		if(dataProxy.getStartIndex() == 1){
			headerBar.setPlayButtonVisibleState(false);
		}
		
		scrollView = (ObservableScrollView)findViewById(R.id.scroll_view);
		// The info panel is not shown in landscape or light mode.
		if(isLandscape() || lightPhotoDetail){
			Log.d("NewFlickrPhotoDetailActivity", "initLayout  it is in landscape mode");
			scrollView.setVisibility(View.INVISIBLE);
		}
		else{
			scrollView.setVisibility(View.VISIBLE);
		}
		scrollView.setCallbacks(this);
		scrollContainer = (LinearLayout)findViewById(R.id.scroll_container);
		placeHolder = findViewById(R.id.place_holder);
		// The placeholder fills the screen down to the top of the bottom bar, e.g. 1920 - 150 =
		// 1770 px, so the info content sits below it.
		placeHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenHeight - bottomBarHeight ));
		
		bottomBar = (PhotoDetailBottomBar)findViewById(R.id.photo_detail_bottom_bar);
		bottomBar.bindPresenter(presenter);
		bottomBar.setOnClickListener(null);
		bottomBar.setShowInfoButtonListener(new ShowInfoListener(this));
		bottomBar.setPhotoDetailBottomBarCallBack(new FlickrPhotoDetailBottomBarCallback(this));
		
		infoScrollView = (DisallowInterceptScrollView)findViewById(R.id.photo_info_wrapper_scrollview);
		photoInfo = (PhotoInfoView)findViewById(R.id.photo_info);
		photoInfo.setBackgroundColor(Color.BLUE);
		photoInfo.setMinimumHeight(photoInfoHeight);
		photoInfo.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		infoScrollView.setMinimumHeight(photoInfoHeight);
		infoScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, photoInfoHeight));
		
		photoInfo.setPhotoData(presenter);
		// The four listeners share this activity through their constructor argument.
		presenter.addListener(new PhotoLoadListener(this));
		presenter.addListener(new CommentsLoadListener(this));
		presenter.addListener(new SharingLoadListener(this));
		presenter.addListener(new PhotoChangeListener(this));
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
	}
	
	@Override
	public void onScrolledToTop() {
		
	}

	@Override
	@SuppressLint("NewApi")
	public void onScrolled() {
		// Any scroll shows both bars and cancels a pending auto-hide.
		handleControlAction(ControlAction.SHOW);

		// Past half the screen, the header slides up by the overshoot, e.g. screen 1920 and
		// scrollY 1100 give -140; before Honeycomb it is hidden instead.
		if (scrollView.getScrollY() > screenHeight/2 ) {
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                int translate = scrollView.getScrollY() - screenHeight/2;
                headerBar.setTranslationY(translate * -1);
		    } else {
                headerBar.setVisibility(View.GONE);
		    }
		} else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                headerBar.setTranslationY(0);
            } else {
                headerBar.setVisibility(View.VISIBLE);
            }
		}
		// Any scroll away from the top stops a running slide show.
		if(isSlideShowPlaying() && scrollView.getScrollY() != 0){
			stopSlideShow();
		}
		if(!layoutDone){
			layoutDone = true;
			photoInfo.updateAllViews();
			presenter.loadComments();
			presenter.loadSharingInfo();
		}
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The photo moves up with the scroll, capped at the panel height; a zero translation
            // puts the photo back in place.
            int translate = Math.min(photoInfoHeight, scrollView.getScrollY());
            if (translate != 0) {
                slideView.setTranslationY(translate * -1);
                // The slider gets the opposite offset of its own translation, e.g. scrollY 2000
                // with panel 1520 gives -1520 and 1520.
                slideView.setTranslationYAll(translate);
            } else {
                slideView.setTranslationY(0);
                slideView.setTranslationYAll(0);
            }
        }
        // A comments or sharing request waits until the panel is scrolled fully down; touch
        // handling is turned back on before opening it.
        if(scrollView.getScrollY() == 0){
        	if(panelState == PanelState.SHOW_COMMENTS){
        		panelState = PanelState.NORMAL;
        		scrollView.setDiscardTouchEvent(false);
        		bottomBar.openComments();
        	}
        	else if(panelState == PanelState.SHOW_SHARING){
        		panelState = PanelState.NORMAL;
        		scrollView.setDiscardTouchEvent(false);
        		bottomBar.showShareDialog();
        	}
        }
	}

	/**
	 * Binds the proxy's current item to the presenter. waitingForMedia ends up true only for a
	 * cached photo, and the 4 s tick restarts only when the photo is cached or its media is ready.
	 */
	final void refreshPhoto(boolean fromCache) {
		DataItem.PhotoCommonDataItem dataItem = dataProxy.getCurrentItem();
		presenter.setPhoto(dataItem);
		waitingForMedia = false;
		if (fromCache || Analytics.isMediaReady(dataItem.media)) {
			waitingForMedia = fromCache;
			if(isSlideShowPlaying()){
				handler.removeCallbacks(slideShowRunnable);
                handler.postDelayed(slideShowRunnable, 4000L);
			}
		}

		// Makes the next scroll reload the info panel for this photo.
		layoutDone = false;

		String photoUrl = presenter.currentPhoto.title;
		headerBar.bind(presenter.currentPhoto.getOwner(), photoUrl, isSlideShowPlaying());

		if (!isLandscape() && AccountUtils.isSignedIn()) {
			bottomBar.updateViews();
		}
		// Only the first photo shown gets the briefly visible bars; later photos keep the current
		// bar state.
		if(firstShow){
			handleControlAction(ControlAction.SHOW_AND_DISAPPEAR);
			firstShow = false;
		}
		loadPhotoDetails(dataItem);
		Analytics.trackPage("photoDetail");
	}
	
	/**
	 * Fetches owner info in the background only when it is not loaded yet; the analytics event is
	 * sent on every call.
	 */
	private void loadPhotoDetails(DataItem.PhotoCommonDataItem photoData) {
        if (!photoData.getOwner().isLoaded()) {
			PhotoInfoTask task = PhotoInfoTask.create(null, photoData.getId());
			TaskDispatcher.getInstance().execute(task);
        }
		Log.d("NewFlickrPhotoDetailActivity", "report event:_fullscreen");
		Analytics.trackEvent("_fullscreen");
	}

	public void showToast(int resId) {
		Toast toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private static final String TAG = "NewFlickrPhotoDetailActivity";
    @Override
    public void onResume() {
        super.onResume();
        dataProxy.resume();
        // A start index of 0 on resume closes the screen at once.
        if(dataProxy.getStartIndex() == 0){
        	finish();
        	return;
        }
    	if(finishOnResume){
    		syncLeftPosition();
    		finish();
    	}
    	else{
    		// If the proxy's selection changed while away, the slider reloads; otherwise only the
    		// pending comment and people changes are applied.
    		if(!presenter.getPhotoId().equals(dataProxy.getCurrentItem().getId())){
				slideView.updatePhotos(true, false);
			}
			else{
				if(commentsChanged){
					commentsChanged = false;
					photoInfo.updateAllViews();
				}
				if(peopleChanged){
					peopleChanged = false;
					photoInfo.showPeopleCount();
				}
			}
			// Restarts the tick that onStop removed, with the same media-ready rule as
			// startSlideShow.
			if(slideShowPlaying && presenter.currentPhoto != null
					&& (waitingForMedia || Analytics.isMediaReady(presenter.currentPhoto.media))){
				handler.removeCallbacks(slideShowRunnable);
				handler.postDelayed(slideShowRunnable, 4000L);
			}
    	}
    }
    
    @Override
	public void onStop() {
		super.onStop();
		// Stops the slide show ticks while hidden; slideShowPlaying stays true and onResume posts
		// the next tick again.
		handler.removeCallbacks(slideShowRunnable);
		// Paired with dataProxy.resume() in onResume.
		dataProxy.stop();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
    	if (slideView != null) {
    		slideView.recycleViews();
    	}
    	if (dataProxy != null) {
    		dataProxy.destroy();
    	}

        handler.removeCallbacks(slideShowRunnable);
    }
    
    
	/**
	 * REVERSE toggles on the header's visibility by recursing once. HIDE makes the header GONE but
	 * the bottom bar INVISIBLE, so the bar keeps its layout space. Only SHOW_AND_DISAPPEAR leaves
	 * an auto-hide pending.
	 */
	final void handleControlAction(ControlAction direct) {

		switch (direct) {
		case REVERSE:
			if (headerBar.isShown())
				handleControlAction(ControlAction.HIDE);
			else
				handleControlAction(ControlAction.SHOW);
			break;
		case SHOW:
			headerBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			cancelAutoHide();
			break;
		case HIDE:
			headerBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.INVISIBLE);
			cancelAutoHide();
			break;
		case SHOW_AND_DISAPPEAR:
			headerBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			scheduleAutoHide();
			break;
		default:
			break;
		}
	}
	
	public void cancelAutoHide() {
		headerBar.clearAnimation();
		// The bottom bar's animation is cleared only in portrait.
		if (!isLandscape()) {
			bottomBar.clearAnimation();
		}
		handler.removeCallbacks(autoHideRunnable);
	}
	
	public void scheduleAutoHide() {
		// Cancelling first keeps a single auto-hide pending, due 2000 ms later.
		cancelAutoHide();
		handler.postDelayed(autoHideRunnable, 1000 * 2);
	}
	
	
	private void syncLeftPosition(){
		// Skips a missing proxy, the -1 default, or an index at or beyond the item count.
		if (dataProxy == null ||
            leftPosition == -1 ||
            leftPosition >= dataProxy.getCount()) {
			return ;
		}
		dataProxy.setSelectedIndex(leftPosition);
	}
	
	@Override
	public void onBackPressed(){
		// The first back press only scrolls the info panel closed; the press at the top syncs the
		// position and leaves.
		if(scrollView.getScrollY() != 0){
			scrollView.smoothScrollTo(0, 0);
			return;
		}
		syncLeftPosition();
		super.onBackPressed();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    Log.d(TAG, "onConfigurationChanged " + this);
		super.onConfigurationChanged(newConfig);
		// Keeps the slider page while the layout is rebuilt for the new orientation, then clears
		// all translations and scroll offsets and resets the panel state.
		presenter.reset();
		int currentScreen = slideView.getCurrentScreen();
		initLayout();
		slideView.setCurrentScreen(currentScreen);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			headerBar.setTranslationY(0);
			slideView.setTranslationY(0);
			slideView.setTranslationYAll(0);
		}
		slideView.resetLayout();
		// The scroll view's own screen height must be re-read, or its touch limits keep the old
		// orientation.
		scrollView.updateScreenHeight();
		scrollView.scrollTo(0, 0);
		scrollView.setDiscardTouchEvent(false);
		if(!isLandscape())
			infoScrollView.scrollTo(0, 0);
		panelState = PanelState.NORMAL;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 101 with RESULT_OK: on success, whichever items came back are pushed to the
		// presenter, and commentsChanged makes onResume redraw the info panel. On failure, the
		// returned message is shown, or a generic one.
		if (requestCode == 101) {
	        if (resultCode == RESULT_OK) {
	        	boolean isSuccess = data.getBooleanExtra("intent_edit_detail_result", false);
	        	String message = data.getStringExtra("intent_edit_detail_error_message");
	        	if (isSuccess) {
	        		Toast.makeText(this,
                           R.string.edit_info_edit_success, Toast.LENGTH_SHORT).show();
	        		DataItem.PhotoCommonDataItem resultItem = (DataItem.PhotoCommonDataItem)data.getSerializableExtra("photo_common_data");
	        		DataItem.PhotoDetailDataItem detailDataItem = (DataItem.PhotoDetailDataItem)data.getSerializableExtra("photo_detail_data");
	        		DataItem.PhotoAlsoInDataItem albumDataItem = (DataItem.PhotoAlsoInDataItem)data.getSerializableExtra("photo_alsoin_data");
	        		DataItem.PhotoCanShareDataItem canshareItem = (DataItem.PhotoCanShareDataItem) data.getSerializableExtra("photo_canshare_data");
	        		DataItem.PeopleTagInfo peopleInfo = (DataItem.PeopleTagInfo) data.getSerializableExtra("photo_people_data");
	        		// Any one non-null returned item is enough to refresh.
	        		boolean needRefresh = resultItem != null || detailDataItem != null || albumDataItem != null || canshareItem != null || peopleInfo != null;
	        		if(needRefresh){
	        			presenter.updateData(resultItem, detailDataItem, albumDataItem, canshareItem, peopleInfo);
	        			commentsChanged = true;
	        			headerBar.bind(presenter.currentPhoto.owner, presenter.currentPhoto.title, isSlideShowPlaying());
	        		}
	        	}
	        	else if (message != null) {
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	        	}
	        	else{
	        		Toast.makeText(this,
	        				R.string.edit_info_edit_failed, Toast.LENGTH_SHORT).show();
	        	}
	        }
	        else if( resultCode == 2000){
	        	finishOnResume = true;
	        }
	        else if(resultCode == 1000 && data != null){
	        	DataItem.PhotoCommonDataItem resultItem = (DataItem.PhotoCommonDataItem)data.getSerializableExtra("photo_common_data");
	        	presenter.updateData(resultItem, null, null, null, null);
	        	slideView.showPhoto(resultItem);
	        }
	    }
		else if(requestCode == 102){
			// Checked before the result data, so the screen closes whatever the comment screen
			// returned.
			if(finishAfterResult){
				finish();
				return;
			}
	        if (resultCode == RESULT_OK && data != null) {
	        	int commentsCount = data.getIntExtra("activity_result_intent_para_comment_count", -1);
	        	// A negative count (the default when the extra is missing) or no detail item
	        	// leaves the count unchanged.
	        	if (commentsCount >= 0 && presenter.detailItem != null){
					presenter.detailItem.commentCount = commentsCount;
					bottomBar.updateViews();
				}
	        }
		}
		else if(requestCode == 103 && data != null){
			DataItem.PeopleTagInfo peopleInfo = (DataItem.PeopleTagInfo)data.getParcelableExtra("intent_people_detail_result");
			if(peopleInfo != null){
				// onResume redraws the people count because peopleChanged is set.
				presenter.peopleTagInfo = peopleInfo;
				peopleChanged = true;
			}
		}
	    super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * True once the detail item has loaded; ObservableScrollView enables interception and snapping
	 * only while this holds.
	 */
	@Override
	public boolean hasComments() {
		return presenter.detailItem != null;
	}
}
