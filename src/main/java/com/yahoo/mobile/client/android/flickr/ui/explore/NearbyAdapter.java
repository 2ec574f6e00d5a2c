/*
 * Feeds photo search results from a SearchPhotoDataLoader into a list view, either as detailed
 * list rows or as thumbnail-only cells, chosen by setViewMode. Each row binds a RelationItemData
 * and asks the shared IconDownloadQueue for its thumbnail, showing the default icon until the
 * download callback reaches setIcon. setIcon then searches every thumbnail view registered in
 * mIvArray for the one tagged with the matching sid. When scrolling stops, the scroll listener
 * asks the loader for the next page near the end of the cached results and starts a background
 * thread that queues thumbnails from the visible edge in the scroll direction. stop() ends loading
 * and forgets the tracked views.
 */
package com.yahoo.mobile.client.android.flickr.ui.explore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseData;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;
import com.yahoo.mobile.client.android.flickr.ui.GridLikeListViewAdapter;
import com.yahoo.mobile.client.android.flickr.ui.search.photo.SearchPhotoDataLoader;
import com.yahoo.mobile.client.android.flickr.util.StartActivityUtil;
import com.yahoo.mobile.client.android.flickr.util.Util;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;

/**
 * Adapter whose rows come from the loader's cached results; as a View.OnClickListener it also
 * opens a photo from views tagged with GridItemData.
 */
public class NearbyAdapter extends GridLikeListViewAdapter implements View.OnClickListener{
    public static final String LOG_TAG = "NearbyAdapter";
    private final int GRIDVIEW_WIDTH = 292;
    private final int mNumColumns = 1;
    private int mColumnPadding = 0;
    /**
     * Column width in dp; the constructor scales it by display density into mColumnWidth.
     */
    private final int COLUMN_WIDHT = 67;
    private final int PADDING_LEFT_RIGHT = 16;
    /**
     * Ids of the four image cells in the nearby_grid_view_item layout, filled in by the
     * constructor.
     */
    private int[] mGridItemIds = new int[4];
    private int mPaddingLeftRight = 0;
    private int mColumnWidth = 0;
    
    protected Context mContext;
    protected ArrayList<DatabaseData.RelationItemData> mPhotoList;
    protected SearchPhotoDataLoader mSearchPhotoDataLoader;
    /**
     * Routes each finished thumbnail download to setIcon, which redraws the view now showing that
     * photo.
     */
    protected IconDownloadQueue.IconDownloadQueueController mIconDownloadController = new IconDownloadQueue.IconDownloadQueueController() {
        @Override
        public void onDownloadPhotoIconFinish(String photoSID) {
            setIcon(photoSID);
        }
    };
    protected boolean mIsListMode = false;
    /**
     * Only views inflated by this adapter are added, once each, so the list grows with the number
     * of rows the list view creates, not with the item count.
     */
    protected ArrayList<ImageView> mIvArray = new ArrayList<ImageView>();    // Thumbnail views, updated when an icon download finishes
    /**
     * Upper bound on how many positions a single loadIcon call walks and queues.
     */
    protected int mCacheThubmnailCount = 40;    // The count of photo for loading thumbnail
    /**
     * When non-null, asked to show progress while the loader is busy and the user has scrolled to
     * the end or near the top.
     */
    private GridLikeListViewAdapter.OnDataLoaderListener mDataLoaderListener = null;
    /**
     * Tag object read by onClick; pairs a photo with its adapter position so the photo view can
     * open at that index.
     */
    static public class GridItemData
    {
        DatabaseData.RelationItemData itemData;
        int position;
    }
    
    /**
     * Stored as a list row's tag so a reused row skips findViewById; mData also lets the item
     * click listener recover the photo.
     */
    private class ListItemViewHolder {
        ImageView mThumbnail;
        TextView mTitleView;
        TextView mAuthorNameView;
        TextView mViewCountView;
        TextView mCommentsCountView;
        TextView mFavoriteCountView;
        DatabaseData.RelationItemData mData;
    }
    /**
     * Captured once per adapter and used for getView icon loads and photo clicks; loadIcon,
     * setIcon and author clicks read the active account again instead.
     */
    private long mAccountId = FlickrApplication.getInstance().getActiveAccountId();
    /**
     * The loader is cleared first, so counts and items reflect only pages loaded after this
     * adapter exists.
     */
    public NearbyAdapter(Context context, SearchPhotoDataLoader searchDataLoader) {
        mContext = context;
        mSearchPhotoDataLoader =  searchDataLoader;
        mSearchPhotoDataLoader.clear();
        
        mGridItemIds[0] = R.id.nearby_grid_item_1;
        mGridItemIds[1] = R.id.nearby_grid_item_2;
        mGridItemIds[2] = R.id.nearby_grid_item_3;
        mGridItemIds[3] = R.id.nearby_grid_item_4;
        
        // Converts COLUMN_WIDHT to pixels; with density 1.5, 67 * 1.5 = 100.5 truncates to 100 px.
        WindowManager wmg = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wmg.getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        //calc column width in pixels
        mColumnWidth = (int) (COLUMN_WIDHT * dm.density);
        //calc padding left and right in pixels
        int paddingPixels = (int) (PADDING_LEFT_RIGHT * dm.density);
    }

    /**
     * Switches between list and grid display
     * @param isListMode
     */
    public void setViewMode(boolean isListMode)
    {
        // Only changes which builder getView uses; rows already on screen keep their layout until
        // the list asks for them again.
        mIsListMode = isListMode;
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // Rows exist only for results already cached by the loader, not for the search's full
        // total.
        return mSearchPhotoDataLoader.getCachedCount();
    }

    @Override
    public int getRealCount()
    {
        // The scroll listener compares this with the loader's total to decide whether another page
        // is needed, and loadIcon uses it as its upper bound.
        return mSearchPhotoDataLoader.getCachedCount();
    }
    protected View getListItemView(View view, ViewGroup parent, DatabaseData.RelationItemData itemData)
    {
        ListItemViewHolder holder;
        // A convert view left over from grid mode is an ImageView, so it fails this check and a
        // fresh list row is inflated.
        if (view == null || !(view instanceof LinearLayout)) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.search_photo_item_list, parent, false);
            holder = new ListItemViewHolder();
            holder.mThumbnail = (ImageView) view.findViewById(R.id.search_photo_thumbnail);
			holder.mTitleView = (TextView) view.findViewById(R.id.search_photo_title);
            holder.mAuthorNameView = (TextView) view.findViewById(R.id.search_photo_author_username);
            holder.mViewCountView = (TextView) view.findViewById(R.id.search_photo_view_count);
            holder.mCommentsCountView = (TextView) view.findViewById(R.id.search_view_comment_count);
            holder.mFavoriteCountView = (TextView) view.findViewById(R.id.search_photo_favorite_count);
            
            view.setTag(holder);
            // Registering the thumbnail lets setIcon find and update it when its download
            // completes.
            mIvArray.add(holder.mThumbnail);
        } else {
            holder = (ListItemViewHolder) view.getTag();
        }
        
        holder.mData = itemData;
        // setIcon matches on the thumbnail's tag, so it must point to the row's current photo or a
        // finished download would land in the wrong row.
        holder.mThumbnail.setTag(itemData);
        // The reused row's previous bitmap is released before a new one is bound.
        recycleBitmap(holder.mThumbnail);
        // A null item gets blank text and zero counts, so a reused row never shows the previous
        // photo's details.
        if (itemData == null) {
            holder.mTitleView.setText("");
            holder.mAuthorNameView.setText("");
            holder.mViewCountView.setText("0");
            holder.mCommentsCountView.setText("0");
            holder.mFavoriteCountView.setText("0");
                
        } else {
            FlickrApplication.getInstance().getActiveAccountId();
            // A returned bitmap is shown at once; on null the default icon stays until the
            // controller's callback reaches setIcon.
            Bitmap icon = IconDownloadQueue.getInstance().loadPhotoIcon(mContext,
                    mIconDownloadController, mAccountId, itemData,
                    FileManager.PhotoIconStorageType.PHOTOICON_SEARCH,
                    FlickrAPIConstants.PhotoSize.SmallSquare, false);
            if (icon != null) {
                holder.mThumbnail.setImageBitmap(icon);
            } else {
                holder.mThumbnail.setImageBitmap(IconDownloadQueue.getInstance().mDefaultPhotoIcon);
            }
            
            String title = itemData.getPhotoCommonData().getAsString("title");
            if (title != null) {
                holder.mTitleView.setText(title);
            } else {
                holder.mTitleView.setText("");
            }
            
            String author = itemData.getPhotoCommonData().getAuthorName();
            if (author != null) {
                // The author text is clickable; its tag carries the photo so
                // mAuthornameClickListener can find the author.
                holder.mAuthorNameView.setText(
                        Util.makeGrayBlueText(
                                mContext.getString(R.string.member_profile_by_author)
                                , author));
                holder.mAuthorNameView.setTag(itemData);
                holder.mAuthorNameView.setOnClickListener(mAuthornameClickListener);
            } else {
                holder.mAuthorNameView.setText("");
            }
            int viewCount = itemData.getPhotoCommonData().getAsInt("count_views");
            // getAsInt yields -1 here for a missing count, which is shown as "0" rather than "-1".
            if (viewCount != -1) {
                holder.mViewCountView.setText(viewCount + "");
            } else {
                holder.mViewCountView.setText("0");
            }
            int commentsCount = itemData.getPhotoCommonData().getAsInt("count_comments");
            if (commentsCount != -1) {
                holder.mCommentsCountView.setText(commentsCount + "");
            } else {
                holder.mCommentsCountView.setText("0");
            }
            int favoriteCount = itemData.getPhotoCommonData().getAsInt("count_faves");
            if (favoriteCount != -1) {
                holder.mFavoriteCountView.setText(favoriteCount + "");
            } else {
                holder.mFavoriteCountView.setText("0");
            }
        }
        return view;
    }
    /**
     * Inflates a new grid-like row view when no view can be reused
     * @param convertView view to reuse, or null
     * @param parent parent view group
     */
    protected View getGridLikeListItemView(View convertView, ViewGroup parent) {
        // Inflates a row only when there is no view to reuse; a non-null convertView is returned
        // as it is.
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            v = inflater.inflate(R.layout.nearby_grid_view_item, parent, false);
            Log.d("NearbyAdapter", "width=" + v.getMeasuredWidth());
            for (int i = 0; i < 0; i++) {
                ImageView iv = (ImageView)v.findViewById(mGridItemIds[i]);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(mColumnWidth,
                        mColumnWidth);
                //set column margin
                param.rightMargin = mColumnPadding;
                iv.setLayoutParams(param);
            }
        }
        
        return v;
    }
    /**
     * Returns the grid cell view for one photo
     * @param view view to reuse, or null
     * @param parent parent view group
     * @param itemData photo data, may be null
     * @return the image view of the cell
     */
    private View getGridItemView(View view, ViewGroup parent, DatabaseData.RelationItemData itemData) {
        ImageView imageView;
        // A list row left over from list mode is not an ImageView, so a new cell is inflated
        // instead of cast.
        if (view == null || !(view instanceof ImageView)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.search_photo_item_grid, parent, false);
            mIvArray.add((ImageView) view);
        } else {
            // Only reused cells carry an old bitmap to release; freshly inflated ones are
            // registered instead.
            recycleBitmap((ImageView) view);
        }
        
        imageView = (ImageView) view;
        // The tag is set even to null so setIcon and the item click listener skip a cell with no
        // photo.
        view.setTag(itemData);
        if (itemData != null) {
            Bitmap icon = IconDownloadQueue.getInstance().loadPhotoIcon(mContext,
                    mIconDownloadController, mAccountId, itemData,
                    FileManager.PhotoIconStorageType.PHOTOICON_SEARCH,
                    FlickrAPIConstants.PhotoSize.SmallSquare, false);
            if (icon != null) {
                imageView.setImageBitmap(icon);
            } else {
                imageView.setImageBitmap(IconDownloadQueue.getInstance().mDefaultPhotoIcon);
            }
        }
        
        return view;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DatabaseData.RelationItemData itemData = (DatabaseData.RelationItemData) getItem(position);
        // The view mode alone picks the builder; both builders reject a convert view of the other
        // kind.
        return mIsListMode ? getListItemView(convertView, parent,itemData) : getGridItemView(convertView, parent,itemData);
   }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across changes to the loaded results.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mSearchPhotoDataLoader.getItem(position);
    }
    
    /**
     * Grid cells are tagged with the photo and list rows with their holder; both resolve to a
     * photo, which opens at the clicked position with the loader's folder type.
     */
    public AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> listview, View v, int position, long id) {
            DatabaseData.RelationItemData item = null;
            Object obj = v.getTag();
            if (obj instanceof DatabaseData.RelationItemData)
            {
                item = (DatabaseData.RelationItemData)obj;
            }
            else if (obj instanceof ListItemViewHolder)
            {
                item = ((ListItemViewHolder)obj).mData;
            }
            if (item != null) {
                int mFolderId = mSearchPhotoDataLoader.getFolderType();
                Log.d(LOG_TAG, "click position:" + position);
                StartActivityUtil.startPhotoActivity(mContext, mAccountId, 1, item,
                        1, mFolderId, position, false);
            }
        }
    };
    
    /**
     * Opens the profile of the photo's author using the account that is active at click time.
     */
    private View.OnClickListener mAuthornameClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            DatabaseData.RelationItemData data = (DatabaseData.RelationItemData)v.getTag();
            if (data == null) {
                Log.d(LOG_TAG, "data is null");
            } else {
                long accountId = FlickrApplication.getInstance().getActiveAccountId();
                StartActivityUtil.startPeopleActivity(mContext, accountId, data.getPhotoCommonData().getAuthor());
            }
        }
    };
    
    /**
     * Cancels this controller's pending icon requests, then steps from startPosition by one in the
     * given direction, queuing up to mCacheThubmnailCount thumbnails and stopping at either end of
     * the cached results. Starting at 10 downward with a limit of 40 queues positions 10 to 0,
     * only 11 items. Null items are skipped but still use up the limit. Runs on the background
     * thread started by the scroll listener.
     */
    protected void loadIcon(int startPosition, boolean isIncreaseOrder) {
        Log.d(LOG_TAG, "loadIcon start count=" + mCacheThubmnailCount + ";start position="
                + startPosition + ";increase=" + isIncreaseOrder);
        int i = mCacheThubmnailCount;
        int diff = isIncreaseOrder ? 1 : -1;
        long accountId = FlickrApplication.getFlickrApplication().getActiveAccountId();
        
        IconDownloadQueue.getInstance().cancelPhotoIcon(mContext, mIconDownloadController);
        
        while (i > 0 && startPosition >= 0 && startPosition < getRealCount()) {
            DatabaseData.RelationItemData relationData = (DatabaseData.RelationItemData)getItem(startPosition);
            if (relationData != null) {
                IconDownloadQueue.getInstance().loadPhotoIcon(mContext, mIconDownloadController,
                        accountId, relationData,
                        FileManager.PhotoIconStorageType.PHOTOICON_SEARCH,
                        FlickrAPIConstants.PhotoSize.SmallSquare, true);
            }
            
            startPosition += diff;
            i--;
        }
    }
    
    /**
     * Linear search over every registered view; only the first view whose photo sid equals sid is
     * updated, and sid must be non-null because equals is called on it.
     */
    protected void setIcon(String sid) {
        Log.d(LOG_TAG, "set icon photo id = " + sid);
        for (ImageView iv : mIvArray) {
            DatabaseData.RelationItemData data = (DatabaseData.RelationItemData)iv.getTag();
            if (data == null) {
                continue;
            }
            
            String mSid = data.getPhotoCommonData().getAsString("sid");
            if (!sid.equals(mSid))
            {
                continue;
            }
            Bitmap icon = IconDownloadQueue.getInstance().loadPhotoIcon(mContext,
                    mIconDownloadController,
                    FlickrApplication.getFlickrApplication().getActiveAccountId(), data,
                    FileManager.PhotoIconStorageType.PHOTOICON_SEARCH,
                    FlickrAPIConstants.PhotoSize.SmallSquare, false);
            // If the icon is still unavailable the view keeps its current image; the search still
            // stops here.
            if (icon != null) {
                recycleBitmap(iv);
                iv.setImageBitmap(icon);
            }
            Log.d(LOG_TAG, "iv found");
            break;
        }
    }
    
    public void stop() {
        // The context is cast to Activity, so this adapter must be built with an Activity;
        // clearing mIvArray stops later callbacks from touching old views.
        IconDownloadQueue.getInstance().stopLoad((Activity)mContext);
        mIvArray.clear();
    }
    
    /*
     * Recycle the bitmap in ImageView( for the memory)
     */
    protected void recycleBitmap(ImageView iv) {
        if (iv != null) {
            // Assumes any drawable on the view is a BitmapDrawable; another drawable type would
            // throw ClassCastException.
            final BitmapDrawable draw = (BitmapDrawable)iv.getDrawable();
            if (draw != null) {
                // The view is detached from the bitmap first so it never draws one that has been
                // recycled.
                iv.setImageBitmap(null);
                Bitmap bp = draw.getBitmap();
                // The default and fuzzy icons are shared by many views, so recycling them would
                // blank every view showing them.
                if (bp != null && !bp.isRecycled()
                        && !bp.equals(IconDownloadQueue.getInstance().mDefaultPhotoIcon)
                        && !bp.equals(IconDownloadQueue.getInstance().mFuzzyPhotoIcon)) {
                    bp.recycle();
                }
            }
        }
    }
    
    /**
     * Photo Icon Click event handler
     */
    @Override
    public void onClick(View root) {
        // Expects a GridItemData tag; a view tagged with anything else would throw
        // ClassCastException here.
        GridItemData itemData = (GridItemData)root.getTag();
        if (itemData != null) {
            DatabaseData.RelationItemData item = itemData.itemData;
            int mFolderId = mSearchPhotoDataLoader.getFolderType();
            Log.d(LOG_TAG, "click position:" + itemData.position);
            StartActivityUtil.startPhotoActivity(mContext, mAccountId, 1, item,
                    1, mFolderId, itemData.position, false);
        }
       
    }
	/**
	 * @see com.yahoo.mobile.client.android.flickr.ui.GridLikeListViewAdapter#getOnScrollListener()
	 */
	@Override
	public AbsListView.OnScrollListener getOnScrollListener() {
		return mOnScrollLister;
	}
	 /**
	  * Does its work only when scrolling stops: it records the scroll direction, requests more
	  * results and prefetches thumbnails.
	  */
	 public AbsListView.OnScrollListener mOnScrollLister = new AbsListView.OnScrollListener() {
	        // Direction of the last completed scroll, derived by comparing first visible
	        // positions.
	        private boolean mbIncreaseOrder = true;// true for increase;false for decrease
	        // Keeps a new prefetch thread from starting while the previous one is flagged as
	        // running.
	        private boolean mIsLoadingIcon = false;
	        
	        @Override
	        public void onScrollStateChanged(AbsListView view, int scrollState) {
	            final int state = scrollState;
	            
	            switch (state) {
	                // Moving from first position 30 to 45 sets increasing order; staying at 30 or
	                // moving back counts as decreasing.
	                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
	                    Log.v(LOG_TAG, "onScrollStateChanged, state idle");
	                        int first = view.getFirstVisiblePosition();
	                        int last = view.getLastVisiblePosition();
	                        
	                        if (first > getFirstVisiblePosition())
	                        {
	                        	mbIncreaseOrder = true;
	                        }
	                        else
	                        {
	                        	mbIncreaseOrder = false;
	                        }
	                        
	                        // Stored in the base adapter so the next idle event can compare
	                        // against it.
	                        setFirstVisiblePosition(first);
	                        int count = view.getChildCount();
	                        
	                        // While a page is loading, progress is shown only if the last visible
	                        // row is at or past the cached end or within the first 20 rows.
	                        if (mSearchPhotoDataLoader.isLoading()){
	                            Log.d(LOG_TAG, "last=" + last +"; loader count="+ getCount());
	                            if ((last + 1 >= getCount() || last < 20) && mDataLoaderListener != null)
	                            {
	                            	mDataLoaderListener.showProgress();
	                            }
	                        } else if (first + count >= getCount() - 100 && getRealCount() < mSearchPhotoDataLoader.getTotal()) {
	                            Log.v(LOG_TAG, "onScrollStateChanged, load more data");
	                            mSearchPhotoDataLoader.loadNextSearchPage();
	                        }
	                        
	                        // prefetch thumbnails from the visible edge in the scroll direction
	    					int startPosition = (mbIncreaseOrder) ? first * mNumColumns : last * 2 - 1;
	    					// Scrolling down starts at the first visible position and walks
	    					// forward; scrolling up starts at last * 2 - 1, so last 20 gives 39,
	    					// and walks back.
	    					if (!mIsLoadingIcon)
	    					{       
	    						new Thread(new Runnable() {
	    							@Override
	    							public void run() {
										mIsLoadingIcon = true;
						            	loadIcon(startPosition, mbIncreaseOrder);
						            	mIsLoadingIcon = false;
	    							}
	    							
	    						}).start();
	    					}
	                    
	                    break;
	                // Touch scrolling and flinging do nothing, so no loading runs while the list
	                // is moving.
	                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
	                default:
	                    break;
	            }
	        }
	        
	        // Left empty because all loading waits for the idle state.
	        @Override
	        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
	                int totalItemCount) {
	        }
	    };
}
