package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Data loader used to load a data list from an active API
 */
public abstract class BaseDataLoader<ItemData> {
	
	/** Class log identifier */
	private static final String LOG_TAG = "BaseDataLoader";
	/** Number of items that can be displayed per page */
	public static final int COUNT_PER_PAGE = 100;
	/**
	 * Total reported by the source, which can exceed the number of cached items.
	 */
	protected int mTotalNum = 0;
	protected Context mContext;

	/**
	 * Indicates if data loading has started.  Also used to indicate that if data is loading to the
	 * caller asking if data is currently being loaded
	 */
	protected boolean mIsLoading = false;
	/** Number of the page that is currently being loaded */
	protected int mCurrentPage = 0;
	/** Number of pages to prefetch beyond the current one */
	private final int PREFETCH_PAGE_COUNT = 2;

	/**
	 * Data load action listener for data load events such as begin and completed data loading
	 * events.  It acts as a bi-directional interface with the UI.
	 *
	 */
	public interface DataLoadActionListener<S>{
		public void onBeginLoad();
		public void onCompleteLoad(int total, List<S> dataList);
	}

	protected DataLoadActionListener<ItemData> mDataLoadActionListener;

	/** Listing of items that have been loaded in by the data loader */
	private ArrayList<ItemData> mDataList = new ArrayList<ItemData>();  //For showing on screen.

	/**
	 * Constructor for performing base initialization of a data loader
	 */
	public BaseDataLoader() {
	}
	
	/**
	 * Assign the listener for data load activities 
	 */
	public void setDataLoadActionListener(DataLoadActionListener<ItemData> l){
		mDataLoadActionListener = l;
	}	

	/**
	 * Remove the currently assigned data load action listener
	 */
	public void removeDataLoadActionListener(){
		mDataLoadActionListener = null;
	}
	
	/**
	 * Init all data to default for reloading. 
	 * The derived class may need override this method for own specific parameters init.
	 */
	public void init(Context context){
		mContext = context;
		mCurrentPage = 0;
		this.clear();
	}
	
	/**
	 * Load the next page of search data
	 */
	public void loadNextSearchPage(){
		if(!mIsLoading){
			// The page counter is advanced only when no load is running, so a second call during a
			// load is dropped rather than queued.
			mCurrentPage++;
			loadCurrentPage();	
		}
	}
	
	/**
	 * Derived implementation for loading the current search page of data
	 */
	protected abstract void loadCurrentPage();
	
	/**
	 * Event handler for data load begin
	 */
	protected void onLoadBegin(){
		// Subclasses must call this from loadCurrentPage; otherwise mIsLoading stays false and the
		// same page can be requested repeatedly.
		this.mIsLoading = true;
		if(mDataLoadActionListener!=null){
			mDataLoadActionListener.onBeginLoad();
		}
	}
	
	/**
	 * Event handler for data load complete.  
	 * @param totalNum Total number of items that are available
	 * @param resultList Complete result list
	 */
	protected void onLoadComplete(int totalNum, List<ItemData> resultList){
		// The loading flag is cleared before the listener runs, so the listener may start the next
		// page at once.
		this.mIsLoading = false;
		mTotalNum = totalNum;
		if(resultList != null){
			appendData(resultList);
		}

		Log.d(LOG_TAG, "loading:" + mIsLoading);

		if(mDataLoadActionListener!=null){
			mDataLoadActionListener.onCompleteLoad(mTotalNum, resultList);
		}
	}
	
	/**
	 * Make sure that the data view has the next page of items
	 * @param currentPosition Position of the current selected item 
	 * in view
	 */
	public void tryPrefetchNextPages(int currentPosition){
		// Keeps up to PREFETCH_PAGE_COUNT pages beyond the page being viewed. Example: position
		// 250 is page 2; loading continues while mCurrentPage < 5 and fewer than the total are
		// cached. Each call asks for at most one page.
		int currentPage = currentPosition / BaseDataLoader.COUNT_PER_PAGE;
		if(mCurrentPage < currentPage+ PREFETCH_PAGE_COUNT + 1 && getCachedCount() < getTotal()){
			loadNextSearchPage();	  
		}
	}


	/**
	 * Gets a boolean that indicates if in data is currently being loaded
	 * @return "True" if data is being loaded.  "False" otherwise.
	 */
	public boolean isLoading(){
		return mIsLoading;
	}
	
	/**
	 * Get the total number of items that are available
	 * @return Number of items that are available
	 */
	public int getTotal(){
		return mTotalNum;
	}
	
	/**
	 * Sets the total number of items that are available
	 * @param num Number of items that are available
	 */
	public void setTotal(int num){
		mTotalNum = num;
	}
	
	/**
	 * Get the folder type that will hold the results of data requested
	 * @return Folder type that will hold the results of data requested
	 */
	public int getFolderType(){
		return 3;
	}

	/**
	 * Add an existing data list to the list of items currently available
	 * @param dataList List of items to append
	 */
	public void appendData(List<ItemData> dataList){
		if(dataList!=null){
			mDataList.addAll(dataList);				
		}
	}
	
	/**
	 * Clears the list of data items
	 */
	public void clear(){
		mDataList.clear();
		// mCurrentPage is not reset here; only init(Context) resets it.
		mTotalNum = 0;
	}

	/**
	 * Gets an item from the currently loaded data based on the specified index
	 * @param index Position of the item to retrieve
	 * @return Item at the given position
	 */
	public ItemData getItem(int index){
		// Returns null for an out-of-range index instead of throwing.
		ItemData ret = null;
		if(mDataList != null && 0 <= index && index < mDataList.size()){
			ret = mDataList.get(index);
		}
		return ret;
	}

	/**
	 * Get the number of currently cached data items
	 * @return Number of currently cached data items
	 */
	public int getCachedCount(){
		return mDataList.size();
	}
	
	/**
	 * Remove an item from the currently loaded data based on 
	 * the provided index
	 * @param index Position of the item to remove
	 */
	public void removeItemAt(int index){
		if(index >= 0 && index < mDataList.size()){
			mDataList.remove(index); 
		}
	}
	
}
