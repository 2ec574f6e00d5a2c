package com.yahoo.mobile.client.android.flickr.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseData;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;
import com.yahoo.mobile.client.android.flickr.ui.explore.JustifiedAdapter;
import com.yahoo.mobile.client.android.flickr.util.Util;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * View that contains data that can be viewed in list or grid mode
 */
public abstract class BaseDataListView<S> extends FrameLayout implements View.OnClickListener {

	private static final String LOG_TAG = "BasePhotoListView";
	//Pull to refresh view components
	protected PullToRefreshGridView mPTRGridView;
	protected GridView mGridView;
	
	protected PullToRefreshListView mPTRListView;
	protected ListView mListView;
	
	protected PullToRefreshListView mPTRJustifiedView;
	protected ListView mJustifiedView;
	
	protected ImageView mBtnPlay;
	protected LinearLayout mProgress;
	protected View mNoResultView;
	protected LinearLayout mControlBar;
	protected TextView mSearchNumberTextView;
	protected View mSearchResultWrapper;
	
	protected ImageView mBtnGridView;
	protected ImageView mBtnListView;
	
	protected BaseDataAdapter<S> mAdapter;
	protected JustifiedAdapter mJustifiedAdapter;
	protected BaseDataLoader<S> mDataLoader;
	
	protected boolean mEnableProgress = true;
	protected long mAccountID = FlickrApplication.getInstance().getActiveAccountId();
	
	protected boolean mIsListViewMode = true;

	/**
	 * Indicates if this data list view has had search started on it
	 */
	public boolean mSearchStarted = false;
	
	/**
	 * @see android.view.View#View(Context)
	 */
	public BaseDataListView(Context context) {
		// The layout is inflated into this view but no child references are taken here;
		// init(boolean) must run before any other method, or the view fields stay null.
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.search_result_view, this, true);

	}

	/**
	 * @see android.view.View#View(Context, AttributeSet)
	 */
	public BaseDataListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.search_result_view, this, true);
	}

	/**
	 * @see android.view.View#View(Context, AttributeSet, int)
	 */
	public BaseDataListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(R.layout.search_result_view, this, true);
	}

	/**
	 * Applies the given listener to the {@link PullToRefreshGridView} and 
	 * {@link PullToRefreshListView} views
	 * @param listener listener to set activated when the {@link PullToRefreshGridView} or
	 * {@link PullToRefreshListView} performs one of their supported actions
	 */
	public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener listener) {
		if(null != mPTRGridView) {
			mPTRGridView.setOnRefreshListener(listener);
		}
		
		if(null != mPTRListView) {
			mPTRListView.setOnRefreshListener(listener);
		}
		
		if(null != mPTRJustifiedView) {
			mPTRJustifiedView.setOnRefreshListener(listener);
		}
		
	}
	
	/**
	 * Gets the account identifier of the account that is being used to service
	 * any flickr api calls
	 * @return identifier for the account being used to service any flickr api
	 * calls
	 */
	public long getAccountID(){
		return mAccountID;
	}
	
	/**
	 * Starts loading by registering a {@link BaseDataLoader.DataLoadActionListener}
	 * @return "True" if the starting process began successfully.  "False" 
	 * otherwise.
	 */
	public boolean beginLoading(){
		
      Log.v(LOG_TAG, "beginLoading");
		clearNumberText();
		hideNoResultView();
		// Replaces any earlier listener, so only the most recent beginLoading call receives load
		// events.
		mDataLoader.setDataLoadActionListener(new BaseDataLoader.DataLoadActionListener<S>() {
         
			@Override
			public void onBeginLoad(){
			   Log.v(LOG_TAG, "DataLoadActionListener.onBeginLoad");
				onLoadBegin();
			}
			
			@Override
			public void onCompleteLoad(int totalnum, List<S> arrayList){
			   Log.v(LOG_TAG, "DataLoadActionListener.onCompleteLoad");
				//Make sure that the load is no longer in progress
				showProgress(false);
				// Progress is re-enabled after every completed load, so a caller that disabled it
				// for one load does not keep it disabled.
				enableProgressDlg(true);
				onLoadComplete(totalnum);
				// Exactly one pull-to-refresh view is expected to be shown; if neither the grid
				// nor the list is shown, the justified view is told the refresh finished, even
				// when it is hidden too.
				if(mPTRGridView.isShown()){
					mPTRGridView.onRefreshComplete();
				} else if(mPTRListView.isShown()) {
					mPTRListView.onRefreshComplete();
				} else {
					mPTRJustifiedView.onRefreshComplete();
				} 
			}
		});
		
		//Show that the load is in progress
		showProgress(true);
		//Tell the data loader to load the first page
		mDataLoader.loadNextSearchPage();
		
		//Set the display mode
		setListViewDisplayMode(mIsListViewMode);
		
		// The justified adapter is cleared after the first page request has been issued and after
		// the display mode is applied.
		if(null != mJustifiedAdapter) {
			mJustifiedAdapter.clear();
		}

		mSearchStarted = true;
		
		return true;
	}

	/**
	 * Shows the search indeterminate progress bar in the parent view
	 */
	protected void showProgress(boolean isShow){
		// Showing requires both the request and mEnableProgress; hiding always happens, even when
		// progress is disabled.
		if((true == isShow) && mEnableProgress) {
			if(mProgress != null && !mProgress.isShown()) {
				mProgress.setVisibility(VISIBLE);
				mProgress.bringToFront();
			}
		} else {
			// mProgress is not null-checked on this branch, so it must have been set by
			// init(boolean) first.
			mProgress.setVisibility(GONE);
		}
	}
	
	/**
	 * Enables or disables the whole screen progress dialog
	 * @param enable whether or not to enable the whole screen progress 
	 * dialog
	 */
	public void enableProgressDlg(boolean enable){
		mEnableProgress = enable;
	}

	/**
	 * Displays the search results in grid mode or list mode.
	 * @param isListViewMode "True" within list mode.  "False" within grid mode.
	 * @see #isListViewDisplayMode() isListViewDisplayMode()
	 */
	public void setListViewDisplayMode(boolean isListViewMode){
		mIsListViewMode = isListViewMode;
		if(mIsListViewMode){
			//Stop the grid view
			mGridView.setAdapter(null);
			mGridView.setOnItemClickListener(null);
			mGridView.setOnScrollListener(null);
			mPTRGridView.setVisibility(View.GONE);			
			
			//Stop the justified view
			mJustifiedView.setAdapter(null);
			mJustifiedView.setOnItemClickListener(null);
			mJustifiedView.setOnScrollListener(null);
			mPTRJustifiedView.setVisibility(View.GONE);
			
			//Turn on the list view and setup its settings
			mPTRListView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
			
			if(null != mAdapter) {
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(mAdapter.getOnItemClickListener());
				mListView.setOnScrollListener(mAdapter.getOnScrollListener());
				// Restores the scroll position that the shared adapter recorded the last time
				// scrolling went idle, in either mode.
				mListView.setSelection(mAdapter.getFirstVisiblePosition());				
			}
			
			android.util.Log.d(LOG_TAG, "set list mode");
		} else {
			//Stop the list view
			mListView.setAdapter(null);
			mListView.setOnItemClickListener(null);
			mListView.setOnScrollListener(null);
			mPTRListView.setVisibility(View.GONE);
			
			// In grid mode the justified adapter takes priority; the plain grid is used only when
			// no justified adapter exists.
			if(null != mJustifiedAdapter) {
				//Turn off the grid view so only the justified view is shown
				mPTRGridView.setVisibility(View.GONE);
				
				mPTRJustifiedView.setVisibility(View.VISIBLE);
				mJustifiedView.setVisibility(View.VISIBLE);
				
				mJustifiedView.setAdapter(mJustifiedAdapter);
			
				// No item click listener is set on the justified view.
				mJustifiedView.setOnScrollListener(mJustifiedAdapter.mOnScrollLister);
			} else if(null != mAdapter) {
				mPTRGridView.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.VISIBLE);
				
				mGridView.setAdapter(mAdapter);
				mGridView.setOnItemClickListener(mAdapter.getOnItemClickListener());
				mGridView.setOnScrollListener(mAdapter.getOnScrollListener());
				mGridView.setSelection(mAdapter.getFirstVisiblePosition());				
			}
		}
	}
	
	/**
	 * Gets a value which indicates which layout mode is currently active
	 * @return "True" if the current mode is displaying a list of items.  "False"
	 * otherwise.
	 */
	public boolean isListViewDisplayMode(){
		return mIsListViewMode;
	}
	
	/**
	 * Sets up the view to display the search results, with the 
	 * specified setting being used to determine if only a view refresh should occur
	 * @param isOriChange "True" to only refresh the existing data after an
	 * orientation change.  "False" to fully initialize the view and data loader.
	 */
	public void init(boolean isOriChange) {
	   Log.v(LOG_TAG, "init  isOrigChange:" + isOriChange);
		// On re-initialization the old views are detached from adapters first, so the adapters and
		// listeners are not left attached to views that are about to be replaced.
		if(mGridView != null){
			mGridView.setAdapter(null);
			mGridView.setOnItemClickListener(null);
			mGridView.setOnScrollListener(null);			
		}		
		mPTRGridView = (PullToRefreshGridView) findViewById(R.id.search_result_gridview);
		mGridView = mPTRGridView.getRefreshableView();
		
		if(mListView != null){
			mListView.setAdapter(null);
			mListView.setOnItemClickListener(null);
			mListView.setOnScrollListener(null);
		}		
		mPTRListView = (PullToRefreshListView) findViewById(R.id.search_result_listview);
		mListView = mPTRListView.getRefreshableView();
		
		if(mJustifiedView != null){
			mJustifiedView.setAdapter(null);
			mJustifiedView.setOnItemClickListener(null);
			mJustifiedView.setOnScrollListener(null);
		}		
		mPTRJustifiedView = (PullToRefreshListView) findViewById(R.id.search_result_justifiedview);
		mJustifiedView = mPTRJustifiedView.getRefreshableView();

		mBtnPlay = (ImageView) findViewById(R.id.search_play_btn);
		mBtnPlay.setOnClickListener(this);

		mProgress = (LinearLayout) findViewById(R.id.progress);
		mProgress.setVisibility(View.GONE);
		
		mNoResultView = findViewById(R.id.search_no_result_view);
		mSearchResultWrapper = findViewById(R.id.search_result_wrapper);
		
		mSearchNumberTextView = (TextView) findViewById(R.id.search_result_number);
		mControlBar = (LinearLayout) findViewById(R.id.controlbar);

		mBtnGridView = (ImageView) findViewById(R.id.search_btn_grid);
		mBtnGridView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view){
				setListViewDisplayMode(false);
				mBtnListView.setEnabled(true);
				mBtnGridView.setEnabled(false);				
			}			
		});

		mBtnListView = (ImageView) findViewById(R.id.search_btn_list);
		mBtnListView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setListViewDisplayMode(true);
				mBtnListView.setEnabled(false);
				mBtnGridView.setEnabled(true);
			}
			
		});
		// An orientation change keeps the existing adapter and loader data and only refreshes
		// them; nothing is reloaded.
		if(isOriChange){
			//If orientation changed, only update the list	
			if(mAdapter != null && mDataLoader != null){
				mAdapter.notifyDataSetChanged();
				if(mJustifiedAdapter!=null){
					mJustifiedAdapter.notifyDataSetChanged();	
				}

				// While a load is running the count text is left alone; onLoadComplete sets it
				// when the load finishes.
				if(!mDataLoader.isLoading()){
					setNumberText(mDataLoader.getTotal());
				}
			}else{
				Log.e(LOG_TAG,"init  mAdapter and mDataLoader should not be null");
			}
		} else {
			//If not orientation changed, then initiate it
			this.init();
			mDataLoader.init(getContext());
			setListViewDisplayMode(mIsListViewMode);
		}
		// Only the button for the mode that is not active stays enabled.
		mBtnGridView.setEnabled(isListViewDisplayMode());
		mBtnListView.setEnabled(!isListViewDisplayMode());		
	}
	
	/**
	 * Clears the text within the view that displays the total number of items being
	 * displayed
	 */
	protected void clearNumberText(){
		mSearchNumberTextView.setText("");
	}

	/**
	 * Notifies the user that a network error has occurred in an invasive manner
	 */
	protected void handleNetworkError() {
		Toast toast = Toast.makeText(getContext(), getContext().getResources().getString(R.string.network_unavailable_error), Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * Event handler for completing loading
	 * @param number the number of items being displayed in the data view
	 */
	public void onLoadComplete(int number) {
		
		Log.v(LOG_TAG, "onLoadComplete  number:" + number);
		// Adapters are notified only if one of the three result views is visible.
		if(mPTRGridView.getVisibility() == View.VISIBLE || mPTRListView.getVisibility() == View.VISIBLE || mPTRJustifiedView.getVisibility() == View.VISIBLE) {
			if(null != mAdapter) {
				mAdapter.notifyDataSetChanged();
			}
			
			if(null != mJustifiedAdapter){
				mJustifiedAdapter.notifyDataSetChanged();
			}
		}
		
		//No items may mean that the load failed
		if(0 >= number) {
			if(!Util.checkNetwork(getContext())){
				//Network error
				handleNetworkError();
				return;				
	         }
		}

		setNumberText(number);
		//Make sure that the next page more photos are loaded
		mDataLoader.tryPrefetchNextPages(mListView.getFirstVisiblePosition());
		
		return;
	}

	/**
	 * Event handler for beginning loading of data
	 */
	public void onLoadBegin(){
		
	}
	
	/**
	 * Sets the text of the view that displays the total number of items
	 * being displayed
	 */
	protected abstract void setNumberText(int number);
	
	/**
	 * Displays a search result view for situations where a search fails to
	 * return any new results
	 */
	protected void showNoResultView(){
		Log.v(LOG_TAG, "showNoResultView");
		mSearchResultWrapper.setVisibility(View.GONE);
		mNoResultView.setVisibility(View.VISIBLE);		
		mBtnListView.setEnabled(false);
		mBtnGridView.setEnabled(false);
	}
	
	/**
	 * Hides the search result view for situations where a search returns some
	 * new results
	 */
	private void hideNoResultView(){
		Log.v(LOG_TAG, "hideNoResultView");
		mNoResultView.setVisibility(View.GONE);
		mSearchResultWrapper.setVisibility(View.VISIBLE);
		// Only the grid and list views are toggled here; the justified view keeps its current
		// visibility.
		if(!isListViewDisplayMode()){
			mPTRGridView.setVisibility(View.VISIBLE);
			mPTRListView.setVisibility(View.GONE);
			mBtnGridView.setEnabled(false);
			mBtnListView.setEnabled(true);
		} else {
			mPTRGridView.setVisibility(View.GONE);
			mPTRListView.setVisibility(View.VISIBLE);
			mBtnGridView.setEnabled(true);
			mBtnListView.setEnabled(false);
		}
	}
	
	/**
	 * Re-synchronizes the items that are be displayed by the data viewer
	 */
	public void refreshData(){
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
			if(mJustifiedAdapter!=null){
				mJustifiedAdapter.notifyDataSetChanged();	
			}
			
			// The count text is rewritten only when it is already non-empty, so text cleared by
			// beginLoading stays empty until a load completes.
			if(mSearchNumberTextView.getText().toString().length() > 0 ){
				mSearchNumberTextView.setText(getResources().getString(R.string.search_photo_match_number, mDataLoader.getTotal()));
			}
		}

	}
	
	/**
	 * Stop this view from executing and null out the adapters
	 */
	public void release() {
		stop();
		mSearchStarted = false;
	}
	
	/**
	 * Stop the various components of this view from functioning
	 */
	public void stop() {
		
		mGridView.setAdapter(null);
		mGridView.setOnItemClickListener(null);
		mGridView.setOnScrollListener(null);
		
		mListView.setAdapter(null);
		mListView.setOnItemClickListener(null);
		mListView.setOnScrollListener(null);
		// The adapter is stopped and dropped after the views are detached from it; the next
		// setListViewDisplayMode attaches nothing until a new adapter is assigned.
		if(mAdapter != null)
		{
			mAdapter.stop();
			mAdapter = null;
		}
		
		mJustifiedView.setAdapter(null);
		mJustifiedView.setOnItemClickListener(null);
		mJustifiedView.setOnScrollListener(null);
		
		if(mJustifiedAdapter!=null){
			mJustifiedAdapter.destory();
			mJustifiedAdapter = null;
		}
		
		// The loader keeps its page counter; init(Context) must reset it before loading again.
		mDataLoader.clear();
		mDataLoader.removeDataLoadActionListener();

	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.search_play_btn){
			onPlay();
		}
	}

	/**
	 * Event handler for play button clicks
	 */
	public void onPlay(){
		Log.v(LOG_TAG, "onPlay");
		int firstPosition = 0;
		if(!isListViewDisplayMode()){
			firstPosition = mGridView.getFirstVisiblePosition();
		}else{
			firstPosition = mListView.getFirstVisiblePosition();
		}

		S item;
		int count = mDataLoader.getCachedCount();
		// Out-of-range positions are logged and ignored, such as a view with no rows where the
		// first position may be invalid.
		if(firstPosition >= 0 && firstPosition < count){

			item = mDataLoader.getItem(firstPosition);
			beginPlay(item, firstPosition);
		}else{
			Log.e(LOG_TAG, "failed to get the current first item");
		}
	}
	
	/**
	 * Begin the play activity for data
	 * @param item item to display in play mode
	 * @param index item position in list
	 */
	protected void beginPlay(S item, int index) {
		
	}

	/**
	 * Initialize the various sub-components
	 * @return "True" if initialized correctly.  "False" otherwise.
	 */
	protected abstract boolean init();
	

	/**
	 * Adapter for browsing lists of items in list or grid mode
	 */
	public abstract class BaseDataAdapter<T> extends BaseAdapter{

		/** Handler for processing item click events */
		protected AdapterView.OnItemClickListener mOnItemClickListener;
		/** Position of first visible item */
		private int mFirstVisiblePosition = 0;
		/** List of image views */
		protected ArrayList<ImageView> mIvArray = new ArrayList<ImageView>();
		/** Number of thumbnails to load */
		protected int mCacheThubmnailCount = 40;
		/**
		 * Handler for list scrolling events 
		 */
		private AbsListView.OnScrollListener mOnScrollLister = new AbsListView.OnScrollListener(){

			//Bool flag for indicating which direction to scroll
			private boolean mbIncreaseOrder = true;
			//Bool flag for indicating if icons are currently being loaded
			private boolean mIsLoadingIcon = false;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mDataLoader.tryPrefetchNextPages(firstVisibleItem);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			   Log.v(LOG_TAG, "onScrollStateChanged: " + mDataLoader.isLoading());
				switch(scrollState){
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:{
				   Log.v(LOG_TAG, "onScrollStateChanged, state idle");
					int first = view.getFirstVisiblePosition();
					int last = view.getLastVisiblePosition();

					// Scroll direction is found by comparing against the first position at the
					// previous idle; an equal position counts as scrolling up.
					if(first > mFirstVisiblePosition){
						mbIncreaseOrder = true;
					}else{
						mbIncreaseOrder = false;
					}

					mFirstVisiblePosition = first;

					int count = view.getChildCount();
					Log.v(LOG_TAG, "onScrollStateChanged, first is:" + first);
					Log.v(LOG_TAG, "onScrollStateChanged, count is:" + count);
					
					//Show the loading progress bar when the end of the loaded items is reached or fewer than 20 are shown
					if(mDataLoader.isLoading()){
						Log.d(LOG_TAG, "last=" + last + "; loader count=" + view.getAdapter().getCount());
						// Example: with 100 rows adapted and last = 99, 99 + 1 >= 100 shows
						// progress. Any last below 20 also shows it.
						if((last + 1 >= view.getAdapter().getCount()) || last < 20){
							showProgress(true);
						}
					}
					
					//Use new thread to load icon later
				   	int loadStart = !mbIncreaseOrder ? last : first;
					
					// mIsLoadingIcon is checked here and set inside the new thread, so two idle
					// events in quick succession can both start threads.
					if(!mIsLoadingIcon){
						final int startLoadPosition = loadStart;
						new Thread(new Runnable(){
							@Override
							public void run() {
								mIsLoadingIcon = true;
								loadIcon(startLoadPosition, mbIncreaseOrder);
								mIsLoadingIcon = false;
							}		
						}).start();
					}
				}
				}
			}

		};

		//Regular context for use with adapter
		protected Context mContext;
		
		/**
		 * Constructor that initializes a data adapter
		 * @param context UI activity context
		 */
		public BaseDataAdapter(Context context) {
			mContext = context;
			// The context must be an Activity, or this cast throws.
			IconDownloadQueue.getInstance().resumeLoad((Activity) mContext);
			mDefaultIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_thumb);
		}
		
		/** Default icon resource */
		protected Bitmap mDefaultIcon ;

		protected IconDownloadQueue.IconDownloadQueueController mIconDownloadController = new IconDownloadQueue.IconDownloadQueueController(){

			@Override
			public void onDownloadPhotoIconFinish(String photoSID) {
				//If SID match, then refresh the item
				setIcon(photoSID);
			}

		};

		@Override
		public int getCount() {
			return mDataLoader.getCachedCount();
		}
		
		@Override
		public Object getItem(int position) {
			return mDataLoader.getItem(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			T item = (T) getItem(position);
			// Both modes share one adapter; the row type is chosen from the outer view's current
			// mode when each row is built.
			return (mIsListViewMode) ? getListItemView(convertView, parent, item) : getGridItemView(convertView, parent, item);
		}

		/**
		 * Create the view for viewing an item that has been added to the list mode browser
		 * @param convertView Old view to reuse, if possible. 
		 * @param parent Parent that this view will eventually be attached to
		 * @param data Data that should be used so display the icon
		 */
		protected abstract View getListItemView(View convertView, ViewGroup parent, T data);
		
		/**
		 * Create the view for viewing an item that has been added to the grid mode browser
		 * @param convertView Old view to reuse, if possible. 
		 * @param parent Parent that this view will eventually be attached to
		 * @param data Data that should be used so display the icon
		 */
		protected abstract View getGridItemView(View convertView, ViewGroup parent, T data);
		
		/**
		 * Get the listener that will be activated when an item is clicked
		 * @return Handler for item clicked events
		 */
		public AdapterView.OnItemClickListener getOnItemClickListener(){
			return mOnItemClickListener;
		}
		
		/**
		 * Get the listener for scroll events
		 * @return listener that will be activated when the user scrolls
		 * around the item view
		 */
		public AbsListView.OnScrollListener getOnScrollListener(){
			return mOnScrollLister;
		}
		
		/**
		 * Get the position of the first item that is visible
		 * @return Position of the first item that is visible
		 */
		public int getFirstVisiblePosition() {
			return mFirstVisiblePosition;
		}
		
		/**
		 * Load the icon for an item in the list
		 * @param startPosition Starting position of the icon to download 
		 * @param isIncreaseOrder Indicates if the order of the data icons to download
		 * is from lowest to highest.  "True" for from lowest to highest.  "False" for
		 * from highest to lowest.
		 */
		protected void loadIcon(int startPosition, boolean isIncreaseOrder) {
		   Log.d(LOG_TAG, "loadIcon start");
			int count = mCacheThubmnailCount;
			int step;
			if(isIncreaseOrder){
				step = 1;
			}else{
				step = -1;
			}

			// Pending icon requests for this controller are cancelled before the new range is
			// queued.
			IconDownloadQueue.getInstance().cancelPhotoIcon(mContext, mIconDownloadController);
			// Loads at most mCacheThubmnailCount icons, stopping early at either end of the cached
			// data. Example: start 95, step -1, count 40 covers rows 95 down to 56.
			for(; count > 0 && startPosition >= 0 && startPosition < mDataLoader.getCachedCount(); startPosition += step, count--) {
				S item = mDataLoader.getItem(startPosition);
				// Items must be DatabaseData.RelationItemData; any other item type throws
				// ClassCastException here.
				DatabaseData.RelationItemData relationData = (DatabaseData.RelationItemData) item;
				IconDownloadQueue.getInstance().loadPhotoIcon(
						mContext, 
						mIconDownloadController, 
						getAccountID(), 
						relationData, 
						FileManager.PhotoIconStorageType.PHOTOICON_SEARCH, 
						FlickrAPIConstants.PhotoSize.SmallSquare, 
						true);
			}

		}
		
		/**
		 * Set the icon for a photo item based on the photo SID
		 * @param sid Photo SID for which to set the icon
		 */
		protected void setIcon(String sid) {
			for(ImageView iv : mIvArray)
			{
				DatabaseData.RelationItemData data = (DatabaseData.RelationItemData) iv.getTag();
				if(data != null)
				{
					String photoSid = data.getPhotoCommonData().getAsString("sid");

					// Only the first image view whose tag matches the SID is updated.
					if(sid.equals(photoSid)){
						//Set its icon
						Bitmap bt = IconDownloadQueue.getInstance().loadPhotoIcon(
								mContext, 
								mIconDownloadController, 
								FlickrApplication.getFlickrApplication().getActiveAccountId(), 
								data, 
								FileManager.PhotoIconStorageType.PHOTOICON_SEARCH,
								FlickrAPIConstants.PhotoSize.SmallSquare,
								false);
						if(bt != null){
							// The old bitmap is recycled only when a new one was returned, so the
							// view is never left empty.
							recycleBitmap(iv);
							iv.setImageBitmap(bt);
						}
						break;
					}
				}
			}		
		}

		/**
		 * Cleans up resources used in storing bitmap data
		 * @param iv ImageView that contains the bitmap
		 */
		protected void recycleBitmap(ImageView iv) {
			if(iv != null){
				BitmapDrawable bd = (BitmapDrawable) iv.getDrawable();
				if(bd != null)
				{
					iv.setImageBitmap(null);
					Bitmap bp = bd.getBitmap();
					// The shared default icon and the queue's fuzzy icon are never recycled,
					// because other views still draw them.
					if(bp != null && !bp.isRecycled() 
							&& !bp.equals(mDefaultIcon) 
							&& !bp.equals(IconDownloadQueue.getInstance().mFuzzyPhotoIcon))
						bp.recycle();
				}
			}
		}
		
		/**
		 * Stop this adapter 
		 */
		public void stop() {
			mIvArray.clear();
		}
	}

}
