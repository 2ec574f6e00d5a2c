/*
 * A list adapter that holds only a sliding window of pages from a paged data source, and fetches
 * neighbouring pages as the list scrolls. Scroll callbacks decide whether to request the next
 * page, request earlier pages, or show a loading indicator. The loader answers through dataLoaded,
 * which splices each page into mList and recomputes the window bounds mFirstPage and mLastPage. A
 * runnable posted to the UI thread then publishes the new total through bufferTotal and notifies
 * the list. Bitmaps held by tracked image views are recycled in stop, which cleanup calls after
 * dropping the loader and the list.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;

/**
 * Base data provider for listviews. It will load only a portion of total data to catch,
 * based on the position of current data. And it will reload data when needed automatically.
 *
 */
public abstract class AbsPageAdapter<T> extends BaseAdapter implements 
		AbsListView.OnScrollListener, DataLoadedCallback<T>
{
    private static final String LOG_TAG = "AbsPageAdapter";
    /**
     * Unlike mCountPerPage, this constant is also used directly in onScroll as the threshold for
     * showing the loading indicator, even when a custom page size is set.
     */
    public static final int DEFAULT_COUNT_PER_PAGE = 100; ;

    public static final int DEFAULT_PAGE_COUNT = 10;
    public int mCountPerPage = 0;
    private int mBufferPageCount = 0;
    /**
     * Total positions the list sees: the positions of the pages before the window plus the size of
     * mList. It is only written on the UI thread, together with notifyDataSetChanged.
     */
    private int bufferTotal = 0;

    private int mLastPage = 0;
    /**
     * Starts at MAX_VALUE so that the first delivered page is always smaller and is inserted at
     * the head. This also means that before any data arrives, the window bounds describe an empty
     * range.
     */
    private int mFirstPage = Integer.MAX_VALUE;

    private int maxPage = 0;
    private int mPage = 0;
    private int mMaxPage = 0;
    private int mCurPage = 0;
    private int firstPosition = 0;

    /**
     * Starts at MAX_VALUE, so the first scroll callback is always treated as backward movement.
     */
    private int lastFirstVisibleItem=Integer.MAX_VALUE;
    private boolean scrollup = true;

    /**
     * While set, the next dataLoaded clears the whole buffer before inserting, so stale pages are
     * not kept. It is reset at the end of dataLoaded.
     */
    private boolean mIsRefresh = false;
    private boolean mbInited = false;
    /**
     * Position passed to PageLoadHandler.relocate once, after the first successful load.
     */
    private int mRelocatePosition = 0;
    
    public interface PageLoadHandler{
    	void showLoading();
    	void dismissLoading();
    	void relocate(int searchPosition);
    }
    
    private PageLoadHandler mCallback=null;
    
    private AbsDataLoadHandler mDataLoaderHandler;
    

    protected Context mContext;
    
    protected Handler mWorkerHandler;
    protected Handler mDecodeHandler;
    protected Handler mUIHandler = new Handler();
    
    public ArrayList<ImageView> mIvArray = new ArrayList<ImageView>();
    protected Bitmap mDefaultIcon;
    protected Animation mFadeinAnimation;
    
    protected int mCacheThubmnailCount = 40;
    
    private View mLoadingView;
    private AbsListView mListView;

    /**
     * Constructor for normal usage.
     */
    public AbsPageAdapter(Context context, AbsDataLoadHandler handler) {
        mContext = context;
        mDataLoaderHandler = handler;
        mCountPerPage = DEFAULT_COUNT_PER_PAGE;
        mBufferPageCount = DEFAULT_PAGE_COUNT;
        init();
    }

    
    /**
     * Request will start from startPageNo, instead of 1.
     * @param context
     * @param handler
     * @param startPageNo page to start loading from
     */
    public AbsPageAdapter(Context context, AbsDataLoadHandler handler, int countPerPage, int pageCount, int startPageNo, PageLoadHandler pageLoadedCallback) {
        mContext = context;
        mDataLoaderHandler = handler;
        mCountPerPage = countPerPage;
        mBufferPageCount = pageCount;
        mPage = startPageNo;
        mCallback = pageLoadedCallback;
        mIsRefresh = true;
        mbInited = false;
        init();
    }
    
    /**
     * Derives the first page to request from the target position. For example, startPosition 250
     * with 100 items per page gives page 250/100+1 = 3.
     */
    public AbsPageAdapter(Context context, AbsDataLoadHandler handler, int startPosition, PageLoadHandler pageLoadedCallback){
    	mContext = context;
        mDataLoaderHandler = handler;
        mCountPerPage = DEFAULT_COUNT_PER_PAGE;;
        mBufferPageCount = DEFAULT_PAGE_COUNT;
        mRelocatePosition = startPosition;
        mPage = mRelocatePosition / mCountPerPage + 1;
        mCallback = pageLoadedCallback;
        mIsRefresh = true;
        mbInited = false;
        init();
    }
    
    private void init(){
    	// Requests the starting page as soon as the adapter is built. The cast below means the
    	// context must be an Activity.
    	mDataLoaderHandler.queryPages(this, mPage, mCountPerPage, 1, true);
        IconDownloadQueue.getInstance().resumeLoad((Activity)mContext);
    }

    /**
     * Cleanup, releases the loader, data and icons.
     */
    public void cleanup() {
    	// Nulling the loader makes onScroll, onScrollStateChanged and refreshPage return early.
    	// Nulling mList makes getItem return null and dataLoaded ignore late results.
    	mDataLoaderHandler = null;
    	mList.clear();
    	mList = null;
    	stop();
    }
    
    /**
     * Refresh data, load data starting from pageNo.
     * @param pageNo
     */
    public void refreshPage(int pageNo){
    	// Does nothing while a load is running. Otherwise it resets the page counters and flags a
    	// refresh, so the reply replaces the whole buffer.
    	if(mDataLoaderHandler != null && !mDataLoaderHandler.isLoading()) {
	    	mIsRefresh = true;
	    	Log.d(LOG_TAG, "refresh page:" + mPage);
	    	mLastPage = 0;
	    	mCurPage = 0;
	    	if(!mDataLoaderHandler.isLoading()) {
	    		mDataLoaderHandler.queryPages(this, pageNo, mCountPerPage, 1, true);
	    	}
    	}else{
    		Log.d(LOG_TAG, "mDataLoaderHandler is null or is loading");
    	}
    }
    
    /**
     * Refresh current page
     */
    public void refreshCurrentPage(){
    	// Maps the first visible position to its page. For example, 250 maps to page 3 at 100 per
    	// page.
    	mPage = firstPosition / mCountPerPage + 1;
		Log.d(LOG_TAG, "refresh current page:" + mPage);
		refreshPage(mPage);
    }
    
    /**
     * Return data loaded.
     */
    @Override
    public int getLoadedCount(){
    	return bufferTotal;
    }

    final public Context getContext() {
        return mContext;
    }

    /**
     * Get Items total count in the collection.
     */
    @Override
    final public int getCount() {
        return bufferTotal;
    }

    /**
     * Get first visible position.
     * @return
     */
    public int getFirstVisiblePosition(){
    	return firstPosition;
    }

    /**
     * Return first Item.
     * @return
     */
	public T getFirstItem(){
		return getItem(firstPosition);
	}
	
    /**
     * Get item at specific position.
     * @return
     */
    @Override
    public T getItem(int position) {
    	// Converts the global list position into an index within the buffered window. For example,
    	// with mFirstPage 5 and 100 per page, position 420 reads mList[20]. Positions outside the
    	// window return null.
    	T ret = null;
    	if ( mList != null ){
	    	synchronized (mList) {
		    	int size = mList.size();
		    	if(mFirstPage == 1){
		    		if(position<size)
		    			ret = mList.get(position);
		    		else Log.v(LOG_TAG, "position:" + position + " not exsit in mList size of "+size);
		    	}else{
		    		int tmpPosition = position -(mFirstPage - 1)*mCountPerPage;
					if(tmpPosition >= 0){
		    			if(tmpPosition < size)
		    				ret = mList.get(tmpPosition);
		    			else Log.v(LOG_TAG, "tmpposition:" + tmpPosition + " not exsit in mList size of "+size);
		    		}
		    	}
	    	}
    	}
    	return ret;
    }

    /**
     * Uses the item's hashCode as its id, or -1 when the position is not buffered.
     */
    @Override
    public long getItemId(int position) {
        T data = getItem(position);
        if ( data != null ) {
            return data.hashCode();
        } else {
            Log.v(LOG_TAG, "get item id error, item is null");
        }
        
    	return -1;
    }
    
    /**
     * Loads the next or previous page when the list scrolls near the edge of the buffered data.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    	mListView = view;
    	if(mDataLoaderHandler == null){
    		Log.d(LOG_TAG, "mDataLoaderHandler is null");
    		return;
    	}
    	
    	int maxItems = mDataLoaderHandler.getMaxItems();
		int first = firstVisibleItem;
		int last = view.getLastVisiblePosition();
		
    	// Number of pages the source holds. For example, 250 items at 100 per page gives 249/100+1
    	// = 3.
    	mMaxPage = (maxItems-1) / mCountPerPage  + 1;
		firstPosition = first;
		
		Log.d(LOG_TAG, "first:"+firstPosition);


		// Direction is judged only by comparing with the previous first visible item. An unchanged
		// position counts as forward.
		if(lastFirstVisibleItem>first)
			scrollup = false;//down
		else
			scrollup = true;//up
		
		lastFirstVisibleItem = first;
		
		if(scrollup){
			if(mDataLoaderHandler.isLoading()) {
				Log.d(LOG_TAG, "data load handler is loading.......");
        		Log.d(LOG_TAG, "last="+last+";getLoadedCount="+getLoadedCount());
        		// last + 1 == total base on current page; if last + 1 == total, 
        		// we will host loading until new page is loaded
        		if ((last+1 >= getLoadedCount() || getLoadedCount() < DEFAULT_COUNT_PER_PAGE) && mCallback != null){
					mCallback.showLoading();
				}			
			}else if(last >= getLoadedCount() - mCountPerPage && getLoadedCount() < maxItems && mLastPage < mMaxPage){
				Log.d(LOG_TAG, "loading new data");
				mDataLoaderHandler.queryPages(this, mLastPage + 1, 
				mCountPerPage, 1, true);
			}
			
		}else{
			if(mDataLoaderHandler.isLoading()){
				Log.d(LOG_TAG, "data load handler is loading.......");
				// first is less than mFirstPage and load full page from server, hold page loading
				if((firstPosition < (mFirstPage - 1) * mCountPerPage || getLoadedCount() < DEFAULT_COUNT_PER_PAGE) && mCallback != null){
					mCallback.showLoading();
				}
			}else if(first < mFirstPage * mCountPerPage && mFirstPage > 1){
				// c is how many pages lie between the visible page and the window's start, capped
				// at mBufferPageCount. For example, first 350 and mFirstPage 5 give startPageNo 4
				// and c 1, so page 4 is requested. With first 50 and mFirstPage 8, c is 7, so
				// pages are requested from page 1.
				int startPageNo = first / mCountPerPage + 1;
				int c = mFirstPage - startPageNo;
				if(c > mBufferPageCount)
					c = mBufferPageCount;
				if(c < 0)
					c = 0;
				Log.d(LOG_TAG, "loading old data:" + (startPageNo + c - 1));
				if(c < 3)
					mDataLoaderHandler.queryPages(this, startPageNo + c - 1, 
							mCountPerPage, c, false);
				else
					mDataLoaderHandler.queryPages(this, startPageNo, 
							mCountPerPage, c, true);
			}
		}
    }


    
    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        // Only the idle state is handled. The visible range is recomputed here so icons are loaded
        // for where the scroll stopped.
        switch ( scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                if(mDataLoaderHandler == null){
                    Log.d(LOG_TAG, "mDataLoaderHandler is null");
                    return;
                }

                int maxItems = mDataLoaderHandler.getMaxItems();
                int first = listView.getFirstVisiblePosition();
                int last = listView.getLastVisiblePosition();
                int visibleItemCount = listView.getChildCount();

                mMaxPage = (maxItems - 1) / mCountPerPage  + 1;
                firstPosition = first;

                Log.d(LOG_TAG, "first:" + firstPosition);


                if(lastFirstVisibleItem > first) {
                    scrollup = false;//down
                } else {
                    scrollup = true;//up
                }

                lastFirstVisibleItem = first;

                // Icon loading starts from the top of the screen after forward movement, and from
                // the bottom after backward movement.
                final int start = scrollup ? first : last;
                
                
                // The flag is set inside the new thread, so it only skips a request while an
                // earlier icon thread is still running.
                if ( !mIsLoadingIcon ) {
	                // load this screen's icon
	                new Thread(new Runnable() {
	
	                    @Override
	                    public void run() {
	                        mIsLoadingIcon = true;
	                        loadIcon(start, scrollup);
	                        mIsLoadingIcon = false;
	                    }
	                }).start();
                }
            }
                break;
        }
    }
    
    protected abstract void setIcon(String photoSID);
    
    protected abstract void loadIcon(final int startPosition, final boolean isScrolling);
    
    /**
     * Routes each finished icon download to the subclass's setIcon by photo id.
     */
    protected IconDownloadQueue.IconDownloadQueueController mIconDownloadController = new IconDownloadQueue.IconDownloadQueueController() {
        
        @Override
        public void onDownloadPhotoIconFinish(String photoSID) {
            setIcon(photoSID);
        }
    };
    
    private boolean mIsLoadingIcon = false;

    /**
     * Detaches the bitmap from the view before recycling it. The shared default and placeholder
     * icons of IconDownloadQueue are skipped, because other views still draw them.
     */
    public void recycleBitmap(ImageView iv) {
        if ( iv != null ) {
            BitmapDrawable bd = (BitmapDrawable) iv.getDrawable();
            if ( bd != null ) {
                iv.setImageBitmap(null);
                Bitmap bp = bd.getBitmap();
                if ( bp != null && bp.isRecycled() == false ) {
                    if ( !bp.equals(IconDownloadQueue.getInstance().mDefaultPhotoIcon)
                            && !bp.equals(IconDownloadQueue.getInstance().mFuzzyPhotoIcon)
                            && !bp.equals(IconDownloadQueue.getInstance().mDefaultPeopleIcon) ) {
                        bp.recycle();
                    }
                }
            }
        }
    }
    
    /**
     * Stop this adapter. Clean up downloading task and icon.
     */
    public void stop(){
    	// Stops icon downloads first, then releases the bitmaps of every tracked view and the
    	// default icon.
    	IconDownloadQueue.getInstance().stopLoad((Activity) mContext);
        
        for ( ImageView iv : mIvArray ) {
            recycleBitmap(iv);
        }
        mIvArray.clear();
        
        if ( mDefaultIcon != null && mDefaultIcon.isRecycled() == false ) {
            mDefaultIcon.recycle();
            mDefaultIcon = null;
        }
    }

    public ArrayList<T> mList = new ArrayList<T>();

    /*
     * Load all pages which are down from server, need to check for available
     * ones.
     */
    @Override
    public void dataLoaded(ArrayList<T> values, int pageNo) {
    	// Returns early after cleanup and for empty results, leaving the buffer unchanged.
    	if(mList == null)return;
    	Log.d(LOG_TAG, "before load mlist size:"+mList.size() + ";pageNo:" + pageNo + ";lastPage:" + mLastPage + ";firstPage:" + mFirstPage + ";value size:"+values.size() + ";total:" + mDataLoaderHandler.getMaxItems());
    	if(values.size() == 0){
    		Log.d(LOG_TAG, "query faild...");
    		return;
    	}
    	// The buffer is rebuilt on a refresh, or when the page is not adjacent to the window's
    	// head. In the first-50 example above, page 1 against mFirstPage 8 clears it, and the
    	// later pages then append at the tail.
    	if(mIsRefresh || mFirstPage - pageNo > 1){
    		mList.clear();
    		mFirstPage = Integer.MAX_VALUE;
        	mLastPage = 0;
    	}
    	if(values.size() < mCountPerPage){
    		if(getCount() + values.size() < mDataLoaderHandler.getMaxItems()){
    			Log.d(LOG_TAG, "page not complete...");
    		}
    	}
		ArrayList<T> tmpList = new ArrayList<T>();
    	
        // Tail insert. Once the buffer already holds more than mBufferPageCount-1 pages, one page
        // is dropped from the front. For example, at 10 pages of 100, 1000 items become 900 plus
        // the new 100.
        if(mLastPage < pageNo){
        	//insert at tail
			int keepCount = (mBufferPageCount-1)*mCountPerPage;
         	if(keepCount < mList.size())
          		tmpList.addAll(mList.subList(mCountPerPage, mList.size()));
         	else
        		tmpList.addAll(mList);
        	tmpList.addAll(values);
        	mList = tmpList;
     		mLastPage = pageNo;	
        	Log.d(LOG_TAG, "loading new page:"+mLastPage);
        }else if(pageNo < mFirstPage){
        	//insert at head
        	tmpList.addAll(values);
        	int oldPosition = tmpList.size();

        	int keepCount = (mBufferPageCount-1)*mCountPerPage;
        	int totalCount = mList.size();
        	
        	if(keepCount <= totalCount)
        		tmpList.addAll(mList.subList(0, keepCount));
        	else
        		tmpList.addAll(mList);
        	
        	mList = tmpList;
        	
        	Log.d(LOG_TAG, "scroll to :"+oldPosition);
			// The new last page is derived from the buffer size. For example, 1000 items starting
			// at page 5 give 999/100+5 = 14.
			mLastPage = (mList.size()-1)/mCountPerPage + pageNo;

        }else if(mLastPage == pageNo) {
        	int totalCount = mList.size();
        	int keepCount = (mLastPage-mFirstPage)*mCountPerPage;
        	
        	if(keepCount < totalCount)
        		tmpList.addAll(mList.subList(0, keepCount));
        	
			tmpList.addAll(values);
			mList = tmpList;
			mLastPage = pageNo;
        	Log.d(LOG_TAG, "reload last page:"+mLastPage);
        }else if(mFirstPage == pageNo){
        	int keepCount = mCountPerPage;
        	int totalCount = mList.size();
        	if(keepCount > totalCount)
        		keepCount=totalCount;
        	
			tmpList.addAll(values);
			tmpList.addAll(mList.subList(keepCount, totalCount));
        	mList = tmpList;
        }
        
        
        mCurPage = pageNo;
        // The first page is derived backwards from mLastPage and the buffer size. For example,
        // 14+1-10 = 5. It is clamped to 1.
        mFirstPage = mLastPage + 1 - ((mList.size()-1) / mCountPerPage + 1);
		if(mFirstPage <1){
			Log.v(LOG_TAG, "mFirstPage wrong");
			mFirstPage = 1;
		}
		
		final int newTotal;
		if(mFirstPage > 1){
			// For example, mFirstPage 5 with 1000 buffered gives 400+1000 = 1400 positions, so
			// items before the window still occupy their positions.
			newTotal = (mFirstPage -1) * mCountPerPage + mList.size();
		}else
			newTotal = mList.size();
		
		Log.d(LOG_TAG, "after load mlist size:"+mList.size() +"; last page:" +mLastPage+ ";mFirstPage:" + mFirstPage +";lastPage:"+ mLastPage + ";buffetTotal:" + newTotal  + ";mBufferPageCount:" + mBufferPageCount);

		// Publishing on the UI thread keeps getCount and notifyDataSetChanged in step. It also
		// fires the one-time relocate after the first load.
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				bufferTotal = newTotal;
				notifyDataSetChanged();

				if(!mbInited){
					if(mCallback != null)
						mCallback.relocate(mRelocatePosition);
					mbInited = true;
				}
			}});
		if(mIsRefresh) mIsRefresh= false;
	}

	@Override
	public void loadFinished() {
		// Both loader notifications are posted to the UI thread before they reach the
		// PageLoadHandler.
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				if(mCallback != null)
					mCallback.dismissLoading();
			}});
	}

	@Override
	public void loadBegin() {
		mUIHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if(mCallback != null)
					mCallback.showLoading();
			}});
	}


    
}
