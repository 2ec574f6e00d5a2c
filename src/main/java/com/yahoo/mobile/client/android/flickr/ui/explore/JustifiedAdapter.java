/*
 * Lays out the loader's cached search photos in justified rows and binds each row to a horizontal
 * strip of image views. measureViews walks the photos in order and groups them into RowData
 * entries, each stretched to fill the view width at a common height. getView then sizes one
 * ImageView per photo from its row height and aspect ratio. Thumbnails come from
 * IconDownloadQueue. When a download finishes, the controller callback finds the matching view in
 * mIvArray and swaps the bitmap in. When scrolling stops, the scroll listener may ask the loader
 * for the next page and preloads icons on a background thread.
 */
package com.yahoo.mobile.client.android.flickr.ui.explore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseData;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;
import com.yahoo.mobile.client.android.flickr.ui.GridLikeListViewAdapter;
import com.yahoo.mobile.client.android.flickr.ui.search.photo.SearchPhotoDataLoader;
import com.yahoo.mobile.client.android.flickr.util.StartActivityUtil;

import java.util.ArrayList;

public class JustifiedAdapter extends GridLikeListViewAdapter implements View.OnClickListener {

	public final static String LOG_TAG = "JustifiedAdapter";
	
	/**
	 * Horizontal padding in dp on each side of the list, subtracted twice from the screen width to
	 * get the row width.
	 */
	public static int PADDING_LEFT_RIGHT = 16;
	
	/**
	 * Minimum whole-number height-to-width ratio for a photo that is too narrow to get any width
	 * at the default row height.
	 */
	private final static int RATE_THRESHOLD = 5;

	private final int DEFAULT_ROW_HEIGHT_DP = 120;
	
	protected Context mContext;
	
	/**
	 * Computed rows in display order; the list adapter's positions are indexes into this list, not
	 * photo indexes.
	 */
	private ArrayList<RowData> mDataList;
	
	/**
	 * Row width in pixels that measured photos and gaps must fill.
	 */
	private int mWidth;
	
	private int mDefaultHeight;
	
	/**
	 * Index of the next cached photo that has not yet been placed in a row.
	 */
	private int mMeasuredPosition = 0;
	
	/**
	 * Gap in pixels counted before each photo after the first in a row, matching the right margin
	 * of 10 that getView sets.
	 */
	private int mPadding = 10;
	
	protected SearchPhotoDataLoader mSearchPhotoDataLoader;
	
	protected boolean mIsListMode = false;
	
	protected ArrayList<DatabaseData.RelationItemData> mPhotoList;
	
	/**
	 * Shared placeholder bitmap; recycleBitmap never recycles it because many views may show it at
	 * once.
	 */
	private Bitmap mDefaultIcon;
	
	/**
	 * Set while loadIcon runs, so the scroll listener starts at most one preload thread at a time.
	 */
	private boolean mIsLoadingIcon = false;
	
	/**
	 * The context is cast to Activity here and in destory. With a 720px screen at density 2, the
	 * width is 720-2*16*2=656px and the default row height is 240px.
	 */
	public JustifiedAdapter(Context context, SearchPhotoDataLoader loader){
		mContext = context;
		mSearchPhotoDataLoader = loader;
		// Empties the loader so measuring starts from an empty cache.
		mSearchPhotoDataLoader.clear();
		WindowManager wmg = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	    DisplayMetrics dm = new DisplayMetrics();
	    wmg.getDefaultDisplay().getMetrics(dm);
	    int screenWidth = dm.widthPixels;
	    mWidth = screenWidth-(int)(PADDING_LEFT_RIGHT*dm.density*2);
	    mDefaultHeight = (int)(DEFAULT_ROW_HEIGHT_DP*dm.density);
	    mDataList = new ArrayList<RowData>();
	    IconDownloadQueue.getInstance().resumeLoad((Activity)mContext);
	    mDefaultIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_thumb);
	}
	
	/**
	 * Each setter discards every row and measures again from photo 0, because rows depend on both
	 * width and height.
	 */
	public void setViewWidth(int width){
		mWidth = width;
		mMeasuredPosition = 0;
		mDataList.clear();
		measureViews();
	}
	
	public void setRowHeight(int height){
		mDefaultHeight = height;
		mMeasuredPosition = 0;
		mDataList.clear();
		measureViews();
	}
	
	public void setBounds(int width, int rowHeight){
		mWidth = width;
		mDefaultHeight = rowHeight;
		mMeasuredPosition = 0;
		mDataList.clear();
		measureViews();
	}
	
	/**
	 * Unlike the setters, this does not re-measure, so getCount returns 0 until
	 * notifyDataSetChanged runs.
	 */
	public void clear(){
		mMeasuredPosition = 0;
		mDataList.clear();
		mIvArray.clear();
	}
	
	/**
	 * Stops pending downloads for this activity and frees the placeholder, so the adapter is not
	 * meant to bind views afterwards.
	 */
	public void destory(){
		clear();
		IconDownloadQueue.getInstance().stopLoad((Activity)mContext);
		if (mDefaultIcon != null && !mDefaultIcon.isRecycled()){
			mDefaultIcon.recycle();
			mDefaultIcon = null;
		}
	}
	
	/**
	 * Packs photos into rows by scaling each one to the default height and adding photos until the
	 * row is full, then scales the whole row to the exact width. It appends to mDataList rather
	 * than rebuilding it, and resumes after the last row.
	 */
	private void measureViews(){
		if(mDataList.size()==0){
			mMeasuredPosition = 0;
		}else{
			RowData lastData = mDataList.get(mDataList.size()-1);
			// A row covers startPosition through startPosition+count inclusive, so the next photo
			// comes one after that.
			mMeasuredPosition = lastData.startPosition + lastData.count + 1;
			Log.d(LOG_TAG, "re measure mMeasurePosition=" + mMeasuredPosition + ";mDatalist.size=" + mDataList.size());
		}
		
		while(mMeasuredPosition<mSearchPhotoDataLoader.getCachedCount()){
			int startPosition = mMeasuredPosition;
			int height = mDefaultHeight;
			DatabaseData.RelationItemData itemData = mSearchPhotoDataLoader.getItem(mMeasuredPosition);
			String w = itemData.getPhotoCommonData().getAsString("smallsquare_path");
			String h = itemData.getPhotoCommonData().getAsString("size240_path");
			Log.d(LOG_TAG, "measure: " +mMeasuredPosition+"; w="+w+"; h="+h);
			int widthInt = mDefaultHeight;
			int heightInt = mDefaultHeight;
			// Without both stored sizes, the photo is treated as square.
			if(w==null || h==null){
			}else{
				widthInt = Integer.parseInt(w);
				heightInt = Integer.parseInt(h);
			}
			// Width of this photo at the default height. For example, 240x180 at height 120 gives
			// 160.
			int mWinWidth = mDefaultHeight*widthInt/heightInt;
			// A photo wider than the row fills the row on its own, with its height shrunk to keep
			// its aspect ratio and at least 1px.
			if(mWinWidth>mWidth){
				height = Math.max(1, mWidth*heightInt/widthInt);
				mWinWidth = mWidth;
			}else if(mWinWidth==0 && heightInt/widthInt>=RATE_THRESHOLD){
				height = heightInt/widthInt;
			}else{
				// Greedy fill that stops before the last cached photo so that index stays valid.
				// Continuing the example with a 288px row: padding gives 170, and a square next
				// photo adds 120 to reach 290.
				while(mWinWidth<mWidth && mMeasuredPosition<mSearchPhotoDataLoader.getCachedCount()-1){
					mMeasuredPosition++;
					mWinWidth+=mPadding;
					DatabaseData.RelationItemData itemData2 = mSearchPhotoDataLoader.getItem(mMeasuredPosition);
					String w2 = itemData2.getPhotoCommonData().getAsString("smallsquare_path");
					String h2 = itemData2.getPhotoCommonData().getAsString("size240_path");
					Log.d(LOG_TAG, "measure: " +mMeasuredPosition+"; w="+w2+"; h="+h2);
					widthInt = mDefaultHeight;
					heightInt = mDefaultHeight;
					if(w2==null || h2==null){
					}else{
						widthInt = Integer.parseInt(w2);
						heightInt = Integer.parseInt(h2);
					}
					int tempwidth = mDefaultHeight*widthInt/heightInt;
					// When the next photo overflows, it is dropped if more than two thirds of its
					// width would spill over. Otherwise it is kept and the row is scaled down. In
					// the example, the overflow of 2 is not above 80, so the total becomes 290.
					if(mWinWidth + tempwidth<=mWidth){
						mWinWidth += tempwidth;
					}else if((mWinWidth+tempwidth-mWidth)>(tempwidth*2/3)){
						mMeasuredPosition--;
						mWinWidth-=mPadding;
						break;
					}else{
						mWinWidth += tempwidth;
						break;
					}
				}
				// A row that reaches the last cached photo keeps the default height, since later
				// pages may still fill it. Otherwise the height scales so that mWinWidth matches
				// mWidth: (int)(120*288/290+0.5)=119.
				if(mMeasuredPosition<(mSearchPhotoDataLoader.getCachedCount()-1)){
					height = (int)((double)mDefaultHeight*mWidth/mWinWidth + 0.5);
				}
			}
			// Count stores how many photos follow the first one, not the total number of photos in
			// the row.
			mDataList.add(new RowData(startPosition, mMeasuredPosition-startPosition, height));
			mMeasuredPosition++;
		}
		Log.d(LOG_TAG, "list count:"+mDataList.size());
	}
	
	/**
	 * Detaches the view's bitmap and frees it, except for the placeholder and the fuzzy icon,
	 * which other views may share. The cast assumes the view holds a BitmapDrawable.
	 */
	private void recycleBitmap(ImageView iv){
		if(iv==null){
			return;
		}
		BitmapDrawable drawable = (BitmapDrawable)iv.getDrawable();
		if(drawable==null){
			return;
		}
		// Clears the view before recycling so it is never left drawing a recycled bitmap.
		iv.setImageBitmap(null);
		Bitmap bp = drawable.getBitmap();
		if(bp!=null && !bp.isRecycled()){
			if (!bp.equals(mDefaultIcon)
					&& !bp.equals(IconDownloadQueue.getInstance().mFuzzyPhotoIcon)) {
				bp.recycle();
			}
		}
	}
	
	/**
	 * Drops the last row before re-measuring, because that row may be unfinished and kept at the
	 * default height. New photos can then join it and stretch it.
	 */
	public void notifyDataSetChanged(){
		if(mDataList.size()>0){
			mDataList.remove(mDataList.size()-1);
		}
		measureViews();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public int getRealCount() {
		return mSearchPhotoDataLoader.getCachedCount();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout v = (LinearLayout)convertView;
		LayoutInflater inflater =  LayoutInflater.from(mContext);
		if(v==null){
			v = (LinearLayout) inflater.inflate(R.layout.justified_row, parent, false);
		}
		RowData row = mDataList.get(position);
		int start = row.startPosition;
		int end = start + row.count;
		int index = 0;
		while(start<=end){
			ImageView iv = (ImageView) v.getChildAt(index);
			// A reused child's bitmap is freed before it is rebound to a different photo.
			if(iv!=null){	//recycle the bitmap
				recycleBitmap(iv);
			}else{	//need to create a new ImageView
				iv = (ImageView)inflater.inflate(R.layout.justified_item, v, false);
				v.addView(iv);
				// Newly created views are tracked so that setIcon can find them when a download
				// completes.
				mIvArray.add(iv);
			}
			
			DatabaseData.RelationItemData itemData = mSearchPhotoDataLoader.getItem(start);
			// Stops filling the row if the loader has no item at this index; the remaining
			// children are then removed below.
			if(itemData==null){
				break;
			}
			String w = itemData.getPhotoCommonData().getAsString("smallsquare_path");
			String h = itemData.getPhotoCommonData().getAsString("size240_path");
			int widthInt = mDefaultHeight;
			int heightInt = mDefaultHeight;
			if(w!=null && h!=null){
				widthInt = Integer.parseInt(w);
				heightInt = Integer.parseInt(h);
			}
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.rightMargin = 10;
			// Width keeps the photo's stored aspect ratio at the row's computed height.
			param.width = row.height*widthInt/heightInt;
			param.height = row.height;
			iv.setLayoutParams(param);
			GridItemData tag = new GridItemData();
			tag.itemData = itemData;
			tag.position = start;
			iv.setTag(tag);
			iv.setOnClickListener(this);
			// Takes whatever bitmap is available now; the placeholder stays until mController
			// reports the finished download.
			Bitmap bitmap = IconDownloadQueue.getInstance().loadPhotoIcon(
					mContext, mController,
					FlickrApplication.getFlickrApplication().getActiveAccountId(),
					itemData, FileManager.PhotoIconStorageType.PHOTOICON_SEARCH,
					FlickrAPIConstants.PhotoSize.Size240, false);
			if(bitmap!=null){
				iv.setImageBitmap(bitmap);
			}else{	//set default value
				iv.setImageBitmap(mDefaultIcon);
			}
			start++;
			index++;
		}
		// Removes children left over from a longer row this view showed before, and untracks and
		// frees them.
		while(index<v.getChildCount()){
			ImageView iv = (ImageView)v.getChildAt(index);
			mIvArray.remove(iv);
			recycleBitmap(iv);
			v.removeViewAt(index);
		}
		return v;
	}

	@Override
	public void onClick(View view) {
		GridItemData itemData = (GridItemData) view.getTag();
		if(itemData==null){
			return;
		}
		DatabaseData.RelationItemData data = itemData.itemData;
        int folderType = mSearchPhotoDataLoader.getFolderType();
        FlickrApplication flickrApplication = FlickrApplication.getFlickrApplication();
        long accountId = flickrApplication.getActiveAccountId();
        Log.d(LOG_TAG, "click position:" + itemData.position);
        StartActivityUtil.startPhotoActivity(mContext, accountId, 1L, data, 1, folderType, itemData.position, false);
	}
	
	/**
	 * One justified row: the first photo index, the number of photos after it, and the row height
	 * in pixels.
	 */
	private class RowData{
		public int startPosition;
		public int count;
		public int height;
		
		public RowData(int start, int count, int height){
			startPosition = start;
			this.count = count;
			this.height = height;
		}
	}
	
	/**
	 * Expects the view's tag to be the item data itself, not a GridItemData, and opens the
	 * author's profile.
	 */
	private View.OnClickListener mPhotoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            DatabaseData.RelationItemData data = (DatabaseData.RelationItemData) tag;
            if (data == null) {
                Log.d(LOG_TAG, "data is null");
                return;
            }
            FlickrApplication flickrApplication = FlickrApplication.getFlickrApplication();
            long id = flickrApplication.getActiveAccountId();
            StartActivityUtil.startPeopleActivity(mContext, id, data.getPhotoCommonData().getAuthor());
        }
    };
    
    /**
     * Download callback that pushes finished thumbnails into the views that are on screen.
     */
    IconDownloadQueue.IconDownloadQueueController mController = new IconDownloadQueue.IconDownloadQueueController() {

        @Override
        public void onDownloadPhotoIconFinish(String photoSID) {
            setIcon(photoSID);
        }
    };
    
    
    /**
     * Tag attached to each photo view so that clicks and download callbacks can find its photo and
     * index.
     */
    public static class GridItemData {
        DatabaseData.RelationItemData itemData;
        int position;
    }
   
    /**
     * All its work happens when scrolling becomes idle.
     */
    public AbsListView.OnScrollListener mOnScrollLister = new AbsListView.OnScrollListener() {

        private boolean mbIncreaseOrder = true;
        
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            boolean increaseOrder = false;
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    int headers = ((ListView) view).getHeaderViewsCount();
                    int footers = ((ListView) view).getFooterViewsCount();
                    // Visible list positions are rows, minus any header views. They are mapped to
                    // the first photo of the first row and the last photo of the last row.
                    int firstPosition = Math.max(0, view.getFirstVisiblePosition() - headers);
                    int endPosition = Math.max(0, view.getLastVisiblePosition() - headers - footers);
                    firstPosition = mDataList.get(firstPosition).startPosition;
                    endPosition = mDataList.get(endPosition).startPosition + mDataList.get(endPosition).count;
                    // Compares against the previous first visible photo to tell whether the user
                    // scrolled forward or back.
                    if (firstPosition > getFirstVisiblePosition()) {
                        increaseOrder = true;
                    } else {
                        increaseOrder = false;
                    }
                    mbIncreaseOrder = increaseOrder;
                    setFirstVisiblePosition(firstPosition);
                    
                    // Requests the next page when the first visible photo is within 100 of the end
                    // of the cache and the loader reports more results.
                    if (!mSearchPhotoDataLoader.isLoading() && firstPosition > mSearchPhotoDataLoader.getCachedCount()-100
                            && mSearchPhotoDataLoader.getCachedCount() < mSearchPhotoDataLoader.getTotal()) {
                    	Log.v(LOG_TAG, "onScrollStateChanged, load more data");
					mSearchPhotoDataLoader.loadNextSearchPage();
					}
                    
                    // Preloading starts at the edge the user is moving toward: the first photo
                    // going forward, the last going back.
                    int startLoadPosition = increaseOrder ? firstPosition : endPosition;
                    if (!mIsLoadingIcon) {
                        final int finalStartPosition = startLoadPosition;
                        new Thread(new Runnable() {
                            public void run() {
                                loadIcon(finalStartPosition, mbIncreaseOrder);
                            }
                        }).start();
                    }
                    
                    break;
                    
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
                    
                default:
                    break;
            }
        }
        
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            
        }
    };
    
    
    /**
     * Runs off the UI thread. It cancels this controller's queued downloads, then queues up to 30
     * thumbnails from startPosition, moving forward or backward and stopping at either end of the
     * cache.
     */
    private void loadIcon(int startPosition, boolean increaseOrder) {
        long startTime = System.currentTimeMillis();
        mIsLoadingIcon = true;
        Log.d(LOG_TAG, "loadIcon start");
        final int loadNum = 30;
        int step = 1;
        if (!increaseOrder) {
            step = -1;
        }
        
        IconDownloadQueue.getInstance().cancelPhotoIcon(mContext, mController);
        
        int index  = startPosition;
        long accountID = FlickrApplication.getFlickrApplication().getActiveAccountId();
        for (int i = loadNum;  i > 0 && index >= 0 && index < mSearchPhotoDataLoader.getCachedCount(); 
                i--, index += step) {
            
            DatabaseData.RelationItemData relationData = mSearchPhotoDataLoader.getItem(index);
            IconDownloadQueue.getInstance().loadPhotoIcon(
                    mContext, mController, accountID, relationData,
                    FileManager.PhotoIconStorageType.PHOTOICON_SEARCH,
                    FlickrAPIConstants.PhotoSize.Size240, true);
            Log.d(LOG_TAG, "loadIcon index:" + (index + step) + "   " + (System.currentTimeMillis() - startTime));
        }
        
        mIsLoadingIcon = false;
        Log.d(LOG_TAG, "loadIcon end:" + (System.currentTimeMillis() - startTime));
    }
    

	//iv stored all the image view in the view port.
	private ArrayList<ImageView> mIvArray = new ArrayList<ImageView>();
	/**
	 * Looks up the first tracked view showing the finished photo by its sid and fetches the
	 * now-available bitmap. If the photo is not on screen, nothing changes.
	 */
	private void setIcon(String photoSid) {
		for (ImageView iv : mIvArray) {
			GridItemData itemData = (GridItemData) iv.getTag();
			if (itemData == null) {
				continue;
			}
			
			DatabaseData.RelationItemData data = itemData.itemData;
			if (data == null) {
				continue;
			}
			
			String sid = data.getPhotoCommonData().getAsString("sid");
			if (sid.equals(photoSid)) {
				Bitmap bitmap = IconDownloadQueue.getInstance().loadPhotoIcon(
				                mContext, mController,
				                FlickrApplication.getFlickrApplication().getActiveAccountId(),
				                data, FileManager.PhotoIconStorageType.PHOTOICON_SEARCH,
				                FlickrAPIConstants.PhotoSize.Size240,
				                false);
                if (bitmap != null) {
                    // Frees the placeholder or old bitmap before showing the new one;
                    // recycleBitmap leaves shared icons alone.
                    recycleBitmap(iv);
                    iv.setImageBitmap(bitmap);
				}
				break;
			}
		}
	}
	
	public AbsListView.OnScrollListener getOnScrollListener() {
	    return mOnScrollLister;
	}
}
