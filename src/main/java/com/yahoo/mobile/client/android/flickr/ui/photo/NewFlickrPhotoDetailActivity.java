/*
 * Shows one photo at a time in a swipeable slide view with a header bar and a bottom bar, over an
 * observable scroll view that lifts the photo and reveals an info panel below it as the user
 * scrolls up. initFromIntent builds the data proxy and a presenter that the slide view, bottom bar
 * and info view all share; initLayout wires the views and listeners, and refreshPhoto rebinds them
 * to the proxy's current item. One Handler carries both the slide show step, posted 4000 ms ahead,
 * and the auto hide of the bars, posted 2000 ms ahead, and the lifecycle methods remove or repost
 * them. The scroll offset moves the header and photo, stops the slide show, loads details lazily,
 * and opens a pending comments or share panel once the scroll is back at the top.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataContextProxy;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.PhotoAlsoInDataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.PhotoCanShareDataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.PhotoCommonDataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.PhotoDetailDataItem;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.PhotoInfoTask;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.FlickrPhotoSlideView;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.SlideGestureCallback;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;
import com.yahoo.mobile.client.android.flickr.util.EventTracker;

/**
 * Full screen photo view: a slide view on top and an observable scroll view that
 * brings up the info panel below the photo.
 */
@SuppressLint("NewApi")
public class NewFlickrPhotoDetailActivity extends FlickrBaseActivity implements ScrollCallbacks {
	
	/**
	 * Index read from the "intent_para_left_position" extra, -1 when absent; restorePosition
	 * selects it again in the proxy before the activity is left.
	 */
	public int leftPosition = -1;
	
	private PhotoDetailPresenter photoDataHolder;
	/**
	 * Created once in initFromIntent from the launching intent; it supplies the current item and
	 * counts, and is resumed, stopped and destroyed along with the activity.
	 */
	DataContextProxy<DataSourceFactory, String, PhotoCommonDataItem> dataProxy;
	
	FlickrPhotoSlideView slideView;
	PhotoDetailHeaderBar headerBar;
	PhotoDetailBottomBar bottomBar;
	PhotoInfoView photoInfoView;
	ObservableScrollView scrollView;
	
	/**
	 * Both runnables are posted through this one handler, so removeCallbacks on it cancels a
	 * pending slide show step or auto hide.
	 */
	Handler handler = new Handler();
	
	/**
	 * 0 when the proxy was still loading at init, otherwise 1; in mode 0 the play button gets no
	 * click listener.
	 */
	private int navigationMode;
	
	private LinearLayout scrollContainer;
	private View placeHolder;

	private int screenHeight = 0;
	private int bottomBarHeight = 0;
	
	private DisallowInterceptScrollView photoInfoWrapper;
	/**
	 * Height of the info panel and the farthest the photo is moved up; for example a 1920 px
	 * screen with a 300 px remain height gives 1620.
	 */
	int scrollAreaHeight;
	
	private int remainHeight = 0;
	
	/** which panel is currently expanded **/
	PanelState panelState = PanelState.NORMAL;
	
	/**
	 * Can already be true before layout when the intent asks for auto play; the first step is then
	 * posted only once a photo is loaded.
	 */
	private boolean slideShowPlaying = false;
	
	protected Runnable slideShowRunnable = new SlideShowRunnable(this);
	protected Runnable hideRunnable = new HideControlsRunnable(this);
	
	/**
	 * called when the user click the play button
	 */
	private View.OnClickListener playClickListener = new SlideShowPlayListener(this);
	
	private boolean pendingReload = false;
	
	/**
	 * Set by result code 2000; onResume then restores the left position and finishes instead of
	 * refreshing.
	 */
	private boolean exitRequested = false;
	
	/**
	 * Set when the current photo is shown; the slide show waits for it.
	 */
	boolean photoLoaded = false;
	boolean infoLoaded = true;
	
	/**
	 *  Whether the info panel data was already requested for the current photo.
	 */
	private boolean infoLoadedFlag = false;
	
	/**
	 * Track if the comments panel should be expanded after start
	 */
	boolean showAllComments = false;
	/**
	 * Hides the info panel, the bottom bar and the play button
	 */
	boolean lightPhotoDetail = false;
	
	private SlideGestureCallback slideListener = new SlideViewListener(this);

	/**
	 * Only the first refreshPhoto shows the bars and schedules their auto hide; later photo
	 * changes leave visibility alone.
	 */
	boolean firstShow = true;
	
	/**
	 * Set when an edit result brings new data; onResume redraws the info view once if the same
	 * photo is still current.
	 */
	boolean needsInfoRefresh = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_detail_new);

		EventTracker.trackPageView("lightbox");
		
		// The layout is set up only after a successful init, because initLayout needs the
		// presenter that init creates.
		if(!initFromIntent()){
			Log.e("NewFlickrPhotoDetailActivity", "onCreate  init fail, just finish the activity");
			this.finish();
		}else{
			initLayout();
			slideView.updatePhotos(true, false);
			// Comments open at start only in portrait and with detail data already present; the
			// flag is then cleared so they are not opened again.
			if (showAllComments && !isLandscape() && photoDataHolder.detailData != null) {
				bottomBar.openComments(true);
				showAllComments = false;
			}

			if (this.lightPhotoDetail) {
				this.bottomBar.setVisibility(View.INVISIBLE);
				this.scrollView.setVisibility(View.INVISIBLE);
				this.headerBar.setPlayButtonVisibleState(false);
			}
		}
	}

	final boolean isSlideShowRunning(){
		return this.slideShowPlaying;
	}
	
	/**
	 * Stop the slide show if is currently playing.
	 * Do nothing if it is not playing.
	 */
	final void stopSlideShow(){
		// Removing the callback stops a step already queued from advancing the photo; the header
		// play state is updated to match.
		if(!slideShowPlaying)
			Log.e("NewFlickrPhotoDetailActivity", "stopSlideShow  mPalyOrNot is false, error");
		else{
			slideShowPlaying = false;
			handler.removeCallbacks(slideShowRunnable);
			Log.d("NewFlickrPhotoDetailActivity", "stopSlideShow remove runnable");
			this.headerBar.setPlayState(this.slideShowPlaying);
		}
	}
	
	/**
	 * Begin slide show if not playing currently.
	 * Do nothing if it is playing now.
	 */
	final void startSlideShow(){
		if(slideShowPlaying)
			Log.e("NewFlickrPhotoDetailActivity", "startSlideShow mPlayOrNot is true, error");
		else{
			slideShowPlaying = true;
			// Without a loaded photo only the flag is set; refreshPhoto posts the first step when
			// a photo switch completes.
			if(photoLoaded){
				Log.d("NewFlickrPhotoDetailActivity", "startSlideShow  post runnanble");
				// Removing before posting keeps at most one step pending.
				handler.removeCallbacks(slideShowRunnable);
				handler.postDelayed(slideShowRunnable, 4000L);
			}else{
				Log.d("NewFlickrPhotoDetailActivity", "startSlideShow  wait load media photo");
			}
			this.headerBar.setPlayState(this.slideShowPlaying);
		}
	}
	
	
	/**
	 * Returns false when no proxy can be created or it has no current item; the presenter is only
	 * built on success, so later code relies on a true result.
	 */
	private boolean initFromIntent(){
		boolean result = false;
		Intent intent = this.getIntent();
		if(dataProxy == null){
			dataProxy = DataContextProxy.createPhotoContextProxy(this.getIntent(), null, null, 100, true);
			if(dataProxy == null){
				Log.e("NewFlickrPhotoDetailActivity", "init  the proxy is null");
				return result;
			}
		}
		
		// Initialize the position if the position is passed in
		leftPosition = intent.getIntExtra("intent_para_left_position", -1);
		
		// The current position is only changed when both extras are given and it is below the item
		// count; with left 3, current 7 and 10 items, index 7 is selected, while current 12 leaves
		// the proxy's own sequence.
		if (leftPosition != -1) {
			// Reset the current position to the passed in value.
			int intentPosition = intent.getIntExtra("intent_para_current_position", -1);
			if (intentPosition != -1) {
				int currPos = dataProxy.getSequence();
				if (intentPosition < dataProxy.getItemCount()) {
					dataProxy.setSelectedIndex(intentPosition);
					Log.e("NewFlickrPhotoDetailActivity","init  position:" + intentPosition + "  currentSequence:" + currPos + " reset sequence."
							+ "   sequence:" + dataProxy.getSequence());
					
				}
			}		
		}		
		/**Init the navigation mode to local mode or remote mode**/
		navigationMode = dataProxy.isLoading() ? 0 : 1;
        // The playing flag is set before any view exists; refreshPhoto passes it to the header
        // through bind.
        boolean showSlideShow = intent.getBooleanExtra("auto_play", false);
        if (showSlideShow){
        	this.slideShowPlaying = true;
        }
		
		PhotoCommonDataItem dataItem = dataProxy.getCurrentItem();
		// A missing current item leaves result false, so onCreate finishes the activity.
		if(dataItem == null){
			Log.e("NewFlickrPhotoDetailActivity", "Failed to get current photo data!");
		}else{
			this.photoDataHolder = new PhotoDetailPresenter(this, dataProxy);
			Bundle b = getIntent().getExtras();
	        if(b!=null && b.getBoolean("Show_all_comments", false)== true){
	        	showAllComments = true;
	        }
	        if (b != null && b.getBoolean("show_light_photo_detail", false) == true) {
	        	lightPhotoDetail = true;
	        }
			result = true;
		}
		
		return result;
	}

	public boolean isLandscape() {
		return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/**
	 * Also called from onConfigurationChanged, so all sizes are read again for the new orientation
	 * before views are sized.
	 */
	private void initLayout(){
		bottomBarHeight = (int)this.getResources().getDimension(R.dimen.photo_detail_bottom_bar_height);
		remainHeight = (int)this.getResources().getDimension(R.dimen.photo_detail_lightbox_remain_height);
		screenHeight = this.getResources().getDisplayMetrics().heightPixels;
		
		scrollAreaHeight = screenHeight - remainHeight;
		
		slideView = (FlickrPhotoSlideView)this.findViewById(R.id.photo_slider);
		slideView.setup(this.slideListener, dataProxy, photoDataHolder);
		
		headerBar = (PhotoDetailHeaderBar)this.findViewById(R.id.photo_detail_header_bar);

		// make the touch event of header bar disabled on photo detail page
		headerBar.setOnClickListener(null);
		// In mode 0 the play button is left without a listener, and with a single photo it is
		// hidden.
		if(this.navigationMode == 0){
			headerBar.setPlayClickListener(null);
		}else{
			headerBar.setPlayClickListener(playClickListener);
		}
		if (lightPhotoDetail) {
			headerBar.setPlayButtonVisibleState(false);
		}
		if(dataProxy.getTotalCount() == 1){
			headerBar.setPlayButtonVisibleState(false);
		}
		
		scrollView = (ObservableScrollView)this.findViewById(R.id.scroll_view);

		// The info panel scroll view is hidden in landscape and in light mode, so scrolling to it
		// is not offered there.
		if (isLandscape() || lightPhotoDetail) {
			Log.d("NewFlickrPhotoDetailActivity", "initLayout  it is in landscape mode");
			scrollView.setVisibility(View.INVISIBLE);
		} else {
			scrollView.setVisibility(View.VISIBLE);
		}
		
		scrollView.setCallbacks(this);
		
		/**Init the place holder**/
		scrollContainer = (LinearLayout)this.findViewById(R.id.scroll_container);
		placeHolder = this.findViewById(R.id.place_holder);
		// The place holder takes the screen height less the bottom bar height inside the scroll
		// container.
		placeHolder.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, screenHeight - bottomBarHeight));
		
		/**Init the bottombar**/
		bottomBar = (PhotoDetailBottomBar)this.findViewById(R.id.photo_detail_bottom_bar);
		bottomBar.bindPresenter(this.photoDataHolder);
		
		bottomBar.setOnClickListener(null);
		bottomBar.setShowInfoButtonListener(new ShowInfoClickListener(this));
		bottomBar.setPhotoDetailBottomBarCallBack(new BottomBarCallback(this));

		/**Init the info panel**/
		
		photoInfoWrapper = (DisallowInterceptScrollView)this.findViewById(R.id.photo_info_wrapper_scrollview);
		photoInfoView = (PhotoInfoView)this.findViewById(R.id.photo_info);
		photoInfoView.setBackgroundColor(0xFF0000FF);
		// The info view and its wrapper are both held to scrollAreaHeight, the same distance the
		// photo is moved up in onScrollChanged.
		photoInfoView.setMinimumHeight(scrollAreaHeight);
		photoInfoView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		photoInfoWrapper.setMinimumHeight(scrollAreaHeight);
		photoInfoWrapper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scrollAreaHeight));
		
		photoInfoView.setPhotoData(photoDataHolder);
		
		// Each listener is built with this activity, so presenter events reach back into it.
		this.photoDataHolder.addListener(new PhotoInfoListener(this));
		
		this.photoDataHolder.addListener(new PhotoDataListener(this));

		this.photoDataHolder.addListener(new PhotoHolderLoadListener(this));
		
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
		
	}

	@Override
	public void onScrollStart() {
	}


	@Override
	@SuppressLint("NewApi")
	public void onScrollChanged() {
		// Any scroll shows both bars and cancels a pending auto hide.
		this.applyVisibility(ControlAction.SHOW);
		
		// Past half the screen the header moves up by the excess; with a 1920 px screen and
		// scrollY 1100 it moves -140. Before Honeycomb it is hidden instead.
		if(scrollView.getScrollY() > screenHeight/2){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				int transfrom = scrollView.getScrollY() - screenHeight/2;
				headerBar.setTranslationY(-1*transfrom);
			}else{
				headerBar.setVisibility(View.GONE);
			}
		}else{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				headerBar.setTranslationY(0);
			}else{
				headerBar.setVisibility(View.VISIBLE);
			}
		}
		
		// Scrolling away from the top ends a running slide show.
		if(this.isSlideShowRunning() && scrollView.getScrollY() != 0){
			this.stopSlideShow();
		}
		
		// The first scroll after each photo change redraws the info view and requests details;
		// refreshPhoto clears the flag again.
		if(!this.infoLoadedFlag){
			this.infoLoadedFlag = true;
			this.photoInfoView.updateAllViews();
			this.photoDataHolder.loadDetails();
		}
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			// The photo moves up with the scroll but never farther than the info panel height. A
			// zero offset puts the photo back in place.
			int slideTransform = Math.min(scrollAreaHeight, scrollView.getScrollY());
			// With scrollAreaHeight 1620 and scrollY 2000 the offset stops at 1620, so the photo
			// moves no farther than the panel height.
			if(slideTransform != 0){
				slideView.setTranslationY(slideTransform*-1);
				slideView.setTranslationYAll(slideTransform);
			}else{
				slideView.setTranslationY(0);
				slideView.setTranslationYAll(0);
			}
		}

		// A panel state set while scrolled away is acted on only once the scroll is back at 0,
		// reset to NORMAL first so it runs once.
		if(scrollView.getScrollY() == 0){
			if(this.panelState == PanelState.SHOW_COMMENTS){
				panelState = PanelState.NORMAL;
				scrollView.setDiscardTouchEvent(false);
				bottomBar.openComments();
			}else if(this.panelState == PanelState.SHOW_SHARING){
				panelState = PanelState.NORMAL;
				scrollView.setDiscardTouchEvent(false);
				bottomBar.showShareDialog();
			}
		}
		
	}

	/**
	 * refresh: Update the photo data related UI 
	 */
	final void refreshPhoto(boolean photoSwitched) {
		// Binds the presenter to the proxy's current item before any view reads it.
		PhotoCommonDataItem dataItem = dataProxy.getCurrentItem();
		this.photoDataHolder.setPhoto(dataItem);

		// A photo counts as loaded only when a switch is reported; then the 4000 ms step timer
		// restarts so each photo gets a full interval.
		photoLoaded = false;
		if (photoSwitched) {
			photoLoaded = true;
			if (isSlideShowRunning()) {
				handler.removeCallbacks(slideShowRunnable);
				handler.postDelayed(slideShowRunnable, 4000L);
			}
		}

		// Cleared so the next scroll loads details for the new photo.
		this.infoLoadedFlag = false;

		String currentId = this.photoDataHolder.currentPhoto.title;
		this.headerBar.bind(photoDataHolder.currentPhoto.getOwner(), currentId,
				this.isSlideShowRunning());

		// not on landscape mode
		if (!isLandscape() && AccountUtils.isSignedIn()) {
			this.bottomBar.updateViews();
		}

		if (firstShow) {
			this.applyVisibility(ControlAction.SHOW_AND_DISAPPEAR);
			firstShow = false;
		}

		loadPhotoDetail(dataItem);

		EventTracker.trackPageView("photoDetail");
	}

	private void loadPhotoDetail(PhotoCommonDataItem dataItem) {
		// A PhotoInfoTask is submitted only when the owner is not yet loaded; the event is tracked
		// every time.
		if (!dataItem.getOwner().isLoaded()) {
			PhotoInfoTask fpt = PhotoInfoTask.create(null, dataItem.getId());
			TaskDispatcher.getInstance().submit(fpt);
		}
		Log.d("NewFlickrPhotoDetailActivity", "report event:_fullscreen");
		EventTracker.trackEvent("_fullscreen");
	}


	/**
	 * Short toast centered on screen for a string resource.
	 */
	public void showToast(int messageId){
		Toast toast = Toast.makeText(this, messageId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	
	 @Override
    public void onResume(){
    	super.onResume();
    	
    	// The proxy is resumed before it is queried; an empty proxy finishes the activity.
    	dataProxy.resume();
    	if(dataProxy.getTotalCount() == 0){
    		this.finish();
    		return;
    	}
		
    	if(this.exitRequested){
        	this.restorePosition();
			this.finish();
    	}else{
    		// When the proxy's current item changed while away, the slide view reloads; otherwise
    		// a pending info refresh is applied.
    		if(!this.photoDataHolder.getPhotoId().equals(dataProxy.getCurrentItem().getId())){
    			slideView.updatePhotos(true, false);
    		}else{
    			if(this.needsInfoRefresh){
    				this.needsInfoRefresh = false;
    				this.photoInfoView.updateAllViews();
    			}
    		}
    		// Reposts the step that onStop removed, only if playing with a loaded photo.
    		if(this.slideShowPlaying && this.photoLoaded){
    			handler.removeCallbacks(slideShowRunnable);
    			handler.postDelayed(slideShowRunnable, 4000L);
    		}

    	}
    	
    }
    
	@Override
    public void onStop(){
    	super.onStop();
    	
    	// A pending slide show step is dropped while stopped; the playing flag stays set and the
    	// step is posted again on resume.
    	this.handler.removeCallbacks(slideShowRunnable);
		// Pairs with dataProxy.resume in onResume.
		dataProxy.stop();    	
    }

    @Override
    public void onDestroy(){
    	super.onDestroy();
    	
       	// Null checks cover an activity finished in onCreate before initLayout, or one whose proxy
       	// could not be created.
       	if(slideView != null){
       		slideView.release();
       	}
       	if(dataProxy != null)
    		dataProxy.destroy();
       	
    	handler.removeCallbacks(this.slideShowRunnable);
    }

    final void applyVisibility(ControlAction visibility){
    	// REVERSE picks HIDE or SHOW from whether the header is shown; SHOW and HIDE cancel a
    	// pending auto hide, and SHOW_AND_DISAPPEAR schedules one.
    	switch(visibility){
    	case REVERSE:
    		if(this.headerBar.isShown()){
    			this.applyVisibility(ControlAction.HIDE);
    		}else{
    			this.applyVisibility(ControlAction.SHOW);
    		}
    		break;
    	case SHOW:
    		this.headerBar.setVisibility(View.VISIBLE);
    		this.bottomBar.setVisibility(View.VISIBLE);
    		this.cancelAutoHide();
    		break;
    	case HIDE:
    		this.headerBar.setVisibility(View.GONE);
    		this.bottomBar.setVisibility(View.INVISIBLE);
    		this.cancelAutoHide();
    		break;
    	case SHOW_AND_DISAPPEAR:
    		this.headerBar.setVisibility(View.VISIBLE);
    		this.bottomBar.setVisibility(View.VISIBLE);
    		this.scheduleAutoHide();
    		break;
    	}
    }
    
	/**
	 * Remove the auto hide controls animation and cancel the current scheduled runnable.
	 */
	public void cancelAutoHide(){
		headerBar.clearAnimation();
		// The bottom bar animation is cleared only in portrait.
		if (!isLandscape()) {
			bottomBar.clearAnimation();
		}
		handler.removeCallbacks(this.hideRunnable);
	}
	
	/**
	 * Schedule an auto hide action after specified milliseconds.
	 * This method will remove previous scheduled auto hide runnable first
	 * before setup a new runnable.
	 */
	public void scheduleAutoHide(){
		cancelAutoHide();
		// The hide runnable fires 2000 ms later unless cancelled first.
		handler.postDelayed(this.hideRunnable, 2000L);
	}
	
	private void restorePosition() {
		// The left position is applied only if it was given and is still below the item count.
		if(this.dataProxy != null && this.leftPosition != -1 && this.leftPosition < this.dataProxy.getItemCount()){
			this.dataProxy.setSelectedIndex(this.leftPosition);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The first back press scrolls the info panel away; only a press at the top restores the
		// position and leaves.
		if (this.scrollView.getScrollY() != 0) {
			this.scrollView.smoothScrollTo(0, 0);
		} else {
			this.restorePosition();
			super.onBackPressed();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("NewFlickrPhotoDetailActivity", "onConfigurationChanged " + this);
		super.onConfigurationChanged(newConfig);
		// The presenter is reset and the current screen saved before initLayout rebuilds the
		// layout, then the screen is restored.
		photoDataHolder.reset();

		int currentScreen = slideView.getCurrentScreen();

		initLayout();
		slideView.setCurrentScreen(currentScreen);

		// Translations are cleared because the scroll is reset to 0 below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			headerBar.setTranslationY(0);
			slideView.setTranslationY(0);
			slideView.setTranslationYAll(0);
		}

		slideView.resetLayout();
		scrollView.updateScreenHeight();
		scrollView.scrollTo(0, 0);
		scrollView.setDiscardTouchEvent(false);

		// The info wrapper is scrolled back only in portrait.
		if (!isLandscape()) {
			photoInfoWrapper.scrollTo(0, 0);
		}

		// reset the panel state to normal
		panelState = PanelState.NORMAL;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Result OK carries edit outcome extras; code 2000 and code 1000 are handled separately
		// below.
		case 101:
			if (resultCode == Activity.RESULT_OK) {
				boolean isEditSucceeded = data.getBooleanExtra(
						"intent_edit_detail_result", false);
				String errmsg = data
						.getStringExtra("intent_edit_detail_error_message");
				if (isEditSucceeded) {
					// Show a message telling user edit has succeeded
					Toast.makeText(NewFlickrPhotoDetailActivity.this,
							R.string.edit_info_edit_success,
							Toast.LENGTH_SHORT).show();

					PhotoCommonDataItem commonItem = (PhotoCommonDataItem) data
							.getSerializableExtra("photo_common_data");
					PhotoDetailDataItem detailItem = (PhotoDetailDataItem) data
							.getSerializableExtra("photo_detail_data");
					PhotoAlsoInDataItem alsoInItem = (PhotoAlsoInDataItem) data
							.getSerializableExtra("photo_alsoin_data");
					PhotoCanShareDataItem canShareItem = (PhotoCanShareDataItem) data
							.getSerializableExtra("photo_canshare_data");

					// The presenter is updated only if at least one item came back; the info
					// redraw is left to onResume through needsInfoRefresh.
					if (commonItem != null || detailItem != null
							|| alsoInItem != null || canShareItem != null) {
						photoDataHolder.updateData(commonItem, detailItem, alsoInItem,
								canShareItem, null);
						needsInfoRefresh = true;
						headerBar.bind(photoDataHolder.currentPhoto.owner,
								photoDataHolder.currentPhoto.title,
								isSlideShowRunning());
					}
				} else {
					// The returned error message is preferred, with a generic failure string
					// otherwise.
					if (errmsg != null) {
						Toast.makeText(NewFlickrPhotoDetailActivity.this,
								errmsg, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(NewFlickrPhotoDetailActivity.this,
								R.string.edit_info_edit_failed,
								Toast.LENGTH_SHORT).show();
					}
				}
			} else if (resultCode == 2000) {
				this.exitRequested = true;
			} else if (resultCode == 1000) {
				// Only the common item is refreshed and the slide view shows it.
				if (data != null) {
					PhotoCommonDataItem commonItem = (PhotoCommonDataItem) data
							.getSerializableExtra("photo_common_data");
					photoDataHolder.updateData(commonItem, null, null, null, null);
					this.slideView.showPhoto(commonItem);
				}
			}
			break;
		case 102:
			if (resultCode == Activity.RESULT_OK && data != null) {
				int comment_count = data.getIntExtra(
						"activity_result_intent_para_comment_count",
						-1);
				// A count of -1 means the extra is absent; the count is ignored while detail data
				// is missing.
				if (comment_count >= 0 && photoDataHolder.detailData != null) {
					photoDataHolder.detailData.commentCount = comment_count;
					this.bottomBar.updateViews();
				}
			}
			break;
		}
		// The base class sees every result after the cases above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * whether the detail data of the current photo is there
	 */
	@Override
	public boolean hasDetailData() {
		return photoDataHolder.detailData != null;
	}

}
