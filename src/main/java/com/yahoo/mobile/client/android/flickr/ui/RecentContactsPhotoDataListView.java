/*
 * Shows recent photos from a DataSourceFactory using the Recent justified and grid adapters. It
 * follows the same initDataSource, setViewMode and count-label flow as the other photo list, but
 * always starts in justified mode. Empty views carry no question text and use larger empty-state
 * images. For the owner's type-4 directory, the empty view adds a take-photo button wired to
 * RecentTakePhotoListener. onRefresh copies a pending query into the current query before the base
 * refresh runs.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataContextProxy;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoDetailActivity;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;
import com.yahoo.mobile.client.share.logging.Logger;

import java.text.NumberFormat;
import java.util.ArrayList;

public class RecentContactsPhotoDataListView extends NewBaseDataListView<DataSourceFactory, String, DataItem.PhotoCommonDataItem> {
    /**
     * Static and non-final, so a change applies to every instance.
     */
    public static int defaultColumns = 6;

	/**
	 * Base thumbnail height in dp, scaled by density in initLayoutMetrics.
	 */
	private final int imageSize = 110;
    int stripWidth, thumbHeight, thumbSpacing;
    ArrayList<RecentItemSpan> spanList;

	private Context context;

    public RecentContactsPhotoDataListView(Context context) {
        super(context);
        this.context = context;
        initLayoutMetrics();
    }

    public RecentContactsPhotoDataListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayoutMetrics();
    }

    public RecentContactsPhotoDataListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayoutMetrics();
    }

    /** Shows the photos of the source (see init). */
    public void bindLoader(DataSourceFactory source, boolean adapterChangeOnly) {
        // Delegates to the base class init, which passes the source on to initDataSource.
        init(source, adapterChangeOnly);
    }

    int scrollPosition = 0;

    String query = null;
    /**
     * A non-null pending query is copied into query at the next onRefresh.
     */
    String pendingQuery = null;
    
    @Override
    protected boolean initDataSource(DataSourceFactory source) {
        loadingView.setVisibility(View.GONE);

        contentView.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.VISIBLE);
        toolbarView.setVisibility(View.VISIBLE);
        optionsBar.setVisibility(View.GONE);
        totalNumberText.setVisibility(View.VISIBLE);
        
        // The proxy becomes dataContext, which every directory-type check below reads.
        dataContext = DataContextProxy.createPhotoContextProxy(null, null, source, 100, false);
        if(supportsJustified()){
            adapter = new RecentJustifiedAdapter(this, getContext());
        }else{
            adapter = new RecentGridAdapter(this, getContext());
        }
        listMode = false;
        // Justified mode is set no matter what supportsJustified returns, so setViewMode replaces
        // the adapter built above with a RecentJustifiedAdapter.
        setViewMode(ViewMode.JUSTIFIED);
        setDefaultViewMode(ViewMode.JUSTIFIED);
        // 3: search, 2: feed, 4: photostream
        if (source.type == 3) {
        	optionsBar.setVisibility(View.GONE);
        } else if (source.type == 2) {
            // INVISIBLE hides the count for type 2 (feed) and the owner's own type 4 (photostream)
            // but keeps the label's space.
            totalNumberText.setVisibility(View.INVISIBLE);
        } 
        else if(source.type == 4 
        		&& AccountUtils.isOwner(dataContext.getDirectoryId().owner)){
        	totalNumberText.setVisibility(View.INVISIBLE);
        }
        
        return true;
    }

	@Override
	public void setViewMode(ViewMode viewMode) {
	     if(viewMode == ViewMode.JUSTIFIED){
	       adapter = new RecentJustifiedAdapter(this, getContext());
	     }else{	 
	    	adapter = new RecentGridAdapter(this, getContext());   
	     }
		super.setViewMode(viewMode);
	}
	
	 public int getVisiblePosition(){
		 // Reads from the justified view and returns 0 until that view exists.
		 if(justifiedView != null){
			 return justifiedView.getFirstVisiblePosition();
		 }else{
			 return 0;
		 }
	 }
	 
	 public void setVisiblePosition(int position){
		 if(justifiedView != null){
			 justifiedView.setSelection(position);
		 }
	 }
	 
	 @Override
	    protected boolean isContactListUnowned() {
	        // Type 3 is search per the note in initDataSource; createEmptyView then falls back to
	        // the base view.
	        return dataContext.getDirectoryId().type == 3;
	    }
	 
	private void initLayoutMetrics() {
		if(supportsJustified()){
	        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	        DisplayMetrics dm = new DisplayMetrics();
	        windowManager.getDefaultDisplay().getMetrics(dm);
	        int width = dm.widthPixels;
	        int height = dm.heightPixels;

	        // The strip spans the full screen width with no margin taken off.
	        stripWidth = width;
	        thumbSpacing = (int) (4 * dm.density);
	        thumbHeight = (int) (imageSize * dm.density);
	        
	        //avoid too many rows. max rows = 6
	        if ((height/thumbHeight) > 6) {
	        	thumbHeight = height/6;
	        }
	        spanList = new ArrayList<RecentItemSpan>();
		}
	}

	@Override
	protected String getNoResultString() {
		// Non-owners of types 4, 5 and 10 all get the same other-screen string. Types other than
		// 3, 4, 5 and 10 return null.
		if (dataContext.getDirectoryId().type == 3) {
			return getContext().getString(R.string.search_no_photo_found);
		} else if (dataContext.getDirectoryId().type == 4) {
			if (AccountUtils.isOwner(dataContext.getDirectoryId().owner)) {
	            return getContext().getString(R.string.empty_owner_photostream);
	        } else {
	            return getContext().getString(R.string.empty_other_screen);
	        }
	    } else if (dataContext.getDirectoryId().type == 5) {
	        if (AccountUtils.isOwner(dataContext.getDirectoryId().owner)) {
	            return getContext().getString(R.string.empty_owner_favorite_suggestion);
	        } else {
	            return getContext().getString(R.string.empty_other_screen);
	        }
	    } else if (dataContext.getDirectoryId().type == 10) {
	        if (AccountUtils.isOwner(dataContext.getDirectoryId().owner)) {
	            return getContext().getString(R.string.empty_owner_photosof_suggestion);
	        } else {
	            return getContext().getString(R.string.empty_other_screen);
	        }
	    } 
	    return null;
	}

    @Override
    protected DataListEmptyView createEmptyView() {
        // The question slot is null in every view built here, so only the suggestion and the image
        // show.
        if (isContactListUnowned()) {
            return super.createEmptyView();
        }
        if (dataContext.getDirectoryId().type == 4) {
        	if (AccountUtils.isOwner(dataContext.getDirectoryId().owner)) {
	            // Only the owner's type-4 view gets a button, labelled with the take-photo string
	            // and handled by RecentTakePhotoListener bound to this view.
	            return DataListEmptyView.create(getContext(), null, getNoResultString(), R.drawable.img_you_empty, getContext().getResources().getString(R.string.recent_activity_take_photo), new RecentTakePhotoListener(this));
	        }else {
	            return DataListEmptyView.create(getContext(), null, getNoResultString(), R.drawable.img_you_empty);
			}        
        }else if (dataContext.getDirectoryId().type == 5) {
        	if (AccountUtils.isOwner(dataContext.getDirectoryId().owner)) {
	            // Types 5 and 10 build the same view whether or not the account owns the
	            // directory.
	            return DataListEmptyView.create(getContext(), null, getNoResultString(), R.drawable.img_favorite_empty);
	        } else {
	            return DataListEmptyView.create(getContext(), null, getNoResultString(), R.drawable.img_favorite_empty);
	        }
        }else if (dataContext.getDirectoryId().type == 10) {
        	if (AccountUtils.isOwner(dataContext.getDirectoryId().owner)) {
	            return DataListEmptyView.create(getContext(), null, getNoResultString(), R.drawable.img_photosof_empty);
	        } else {
	            return DataListEmptyView.create(getContext(), null, getNoResultString(), R.drawable.img_photosof_empty);
	        }
        }
        
        return super.createEmptyView();
    }
    
	@Override
	protected void setNumberText(int count) {
	    // Negative counts become 0, and types 3 and 2 leave the label untouched. A count of 1 uses
	    // the singular string, and anything else uses the locale-grouped plural.
	    if(count < 0){
	        count = 0;
	    }
	    
	    int type = dataContext.getDirectoryId().type;
		if(type == 3
				|| type == 2)
		    return;
        String number_str = "";
        if(count == 1){
            number_str = getContext()
                    .getString(R.string.member_profile_photo_count,
                            count);
        }else{
            number_str = getContext()
                    .getString(R.string.member_profile_photo_counts,
                            NumberFormat.getIntegerInstance().format(count));
        }
        totalNumberText.setText(number_str);
	}

	@Override
	public void onDestroy() {
	    // Empties and drops the span list before the base class tears down.
	    if (spanList != null) {
	        spanList.clear();
	        spanList = null;
	    }
	    super.onDestroy();
	}
 

    @Override
    protected void onItemPlay(DataItem.PhotoCommonDataItem currentDataItem,
            int activeItemIndex) {
	    // Opens the detail screen with auto_play set and the whole proxy attached as the photo
	    // context.
	    Intent intent = new Intent();
        intent.setClass(getContext(), FlickrPhotoDetailActivity.class);
        intent.putExtra("auto_play", true);
        intent.putExtra("INTENT_PARA_PHOTO_CONTEXT", (DataContextProxy)dataContext);
        getContext().startActivity(intent);
	}
    
    @Override
    public void onRefresh(boolean isAuto){
    	Logger.warn("RecentContactsPhotoDataListView", "onRefresh");
    	// pendingQuery is not cleared, so every later refresh copies it into query again.
    	if(pendingQuery != null){
    		query = pendingQuery;
    	}
        // The query is updated before super runs, so a reload started by the base refresh sees the
        // new value.
        super.onRefresh(isAuto);
    }
    
    private void openPhotoDetail(int position) {
        // Unlike the other photo list's version, this one makes no null or enabled check and logs
        // no analytics. It sets the selected index and then passes the shared proxy.
        dataContext.setSelectedIndex(position);
        Intent intent = new Intent();
        intent.setClass(context, FlickrPhotoDetailActivity.class);
        intent.putExtra("INTENT_PARA_PHOTO_CONTEXT", (DataContextProxy)dataContext);
        context.startActivity(intent);
	}
 	
}
