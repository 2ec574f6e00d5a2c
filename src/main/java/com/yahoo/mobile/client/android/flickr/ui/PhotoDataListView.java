/*
 * Shows photos from a DataSourceFactory in a justified or grid layout and opens the photo detail
 * screen for a tapped position. initDataSource wraps the source in a DataContextProxy and picks an
 * adapter kind by supportsJustified, and setViewMode swaps the adapter each time the mode changes.
 * The empty-state texts, empty view and count label all branch on the directory type and on
 * whether the current account owns the directory. Searches reach the SearchDataContext held inside
 * the proxy. Picker mode keeps selected adapter positions, which getSelectedPhotos turns into
 * photo ids.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataContextProxy;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.app.data.SearchDataContext;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoDetailActivity;
import com.yahoo.mobile.client.android.flickr.ui.search.PhotoSearchParams;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.share.logging.Logger;
import com.yahoo.uda.yi13n.AnalyticsParams;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PhotoDataListView extends NewBaseDataListView<DataSourceFactory, String, DataItem.PhotoCommonDataItem> {
    /**
     * Holds the inverse of the flag passed to setLoadingPlaceholder.
     */
    boolean hideLoadingPlaceholder = true;
	/**
	 * Base thumbnail height in dp, which initLayoutMetrics scales by screen density.
	 */
	private final int imageSize = 150;
    /**
     * Pixel sizes, set only when supportsJustified is true; otherwise they stay 0.
     */
    int stripWidth, thumbHeight, thumbSpacing, listSpacing, gridSpacing;
    ArrayList<PhotoSpan> spanList;
    LoginStatusListener scrollListener;
    /**
     * Returned only for directory type 12, by getQuestionString and getNoResultString
     * respectively.
     */
    private String questionText, emptyText;
    PhotoSelectStateListener selectStateListener;
    private boolean photoDetailEnabled = true;
    private boolean lightPhotoDetail = false;

    private Context context;

    public PhotoDataListView(Context context) {
        super(context);
        this.context = context;
        // The context field is assigned first because initLayoutMetrics reads it to get the window
        // service.
        initLayoutMetrics();
    }

    public PhotoDataListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayoutMetrics();
    }

    public PhotoDataListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayoutMetrics();
    }

    int scrollPosition = 0;

	public void onViewReady() {
	}

    @Override
    protected boolean initDataSource(DataSourceFactory source) {
        // Swaps the loading view for the content and resets the header, toolbar and count label
        // before the per-type tweaks below.
        loadingView.setVisibility(View.GONE);

        contentView.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.VISIBLE);
        toolbarView.setVisibility(View.VISIBLE);
        optionsBar.setVisibility(View.GONE);
        totalNumberText.setVisibility(View.VISIBLE);
        
        // The proxy becomes dataContext, which every later directory-type check reads.
        dataContext = DataContextProxy.createPhotoContextProxy(null, null, source, 100, true);
        if(supportsJustified()){   
            adapter = new JustifiedPhotoAdapter(this, getContext());
            
        }else{        	
            adapter = new GridPhotoAdapter(this, getContext());
        }
        listMode = false;
        // setViewMode builds a new adapter of the same kind as the one made just above.
        ViewMode mode = supportsJustified() ? ViewMode.JUSTIFIED : ViewMode.GRID;
        setViewMode(mode);
        setDefaultViewMode(mode);

        // 3: search, 2: feed, 4: photostream
        if (source.type == 3) {
        	optionsBar.setVisibility(View.GONE);
        } else if (source.type == 2) {
            // INVISIBLE hides the count but keeps its layout space, unlike GONE.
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
	     // The adapter is replaced before super runs, so anything the base class does with adapter
	     // sees the one that matches the new mode.
	     if(viewMode == ViewMode.JUSTIFIED){
	    	 adapter = new JustifiedPhotoAdapter(this, getContext());
	     }else{
	          adapter = new GridPhotoAdapter(this, getContext());
	     }
		super.setViewMode(viewMode);
	}
	
	public void setEnalblePhotoDetail(boolean enable){
	    // When false, openPhotoDetail returns without opening anything.
	    photoDetailEnabled = enable;
	}

	public void setLinkLightPhotoDetail(boolean light) {
	    // When true, openPhotoDetail sends a proxy for the current item only, plus the
	    // light-detail flag.
	    lightPhotoDetail = light;
    }

	 public void setLoadingPlaceholder(boolean showHolder) {
		 hideLoadingPlaceholder = !showHolder;
		 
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
	        // Type 3 is search per the note in initDataSource; createEmptyView then uses the base
	        // empty view.
	        return dataContext.getDirectoryId().type == 3;
	    }
	 
	private void initLayoutMetrics() {
		if(supportsJustified()){
	        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	        DisplayMetrics dm = new DisplayMetrics();
	        windowManager.getDefaultDisplay().getMetrics(dm);
	        int width = dm.widthPixels;
	        int height = dm.heightPixels;

	        // Worked example at density 2 with a 1080×1920 screen: stripWidth = 1080 − 16 = 1064
	        // and thumbHeight = 300.
	        stripWidth = width - (int) (8 * dm.density);
	        listSpacing = (int) (0 * dm.density);
	        thumbHeight = (int) (imageSize * dm.density);

	        //avoid too many rows. max rows = 6
	        if ((height/thumbHeight) > 6) {
	        	thumbHeight = height/6;
	        }
	        
	        // Both spacings derive from the final thumbHeight: 300 gives thumbSpacing 450 and
	        // gridSpacing 150.
	        thumbSpacing = thumbHeight*3/2;
	        gridSpacing = thumbHeight*5/10;

	        spanList = new ArrayList<PhotoSpan>();
		}
	}

	 public void setQuestionString(String questionText) {
		 this.questionText = questionText;
	 }

	 public void setEmptyString(String str) {
		 this.emptyText = str;
	 }

	@Override
	protected String getQuestionString() {
		// Each directory type maps to its own question. Types 4, 5 and 10 split on ownership. Type
		// 12 returns whatever setQuestionString stored, which may be null, and unlisted types
		// return null.
		if (dataContext.getDirectoryId().type == 3) {
			return getContext().getString(R.string.search_no_photo_found);
		} else if (dataContext.getDirectoryId().type == 4) {
	        if (AccountUtils.isOwner(dataContext.getDirectoryId().owner)) {
	            return getContext().getString(R.string.empty_owner_photostream_question);
	        }else {
	        	return getContext().getString(R.string.contact_strip_no_photo);
			}
	    } else if (dataContext.getDirectoryId().type == 5) {
	        if(AccountUtils.isOwner(dataContext.getDirectoryId().owner)) {
	            return getContext().getString(R.string.empty_owner_favorite_question);
	        }else{
	            return getContext().getString(R.string.empty_other_screen);
	        }
	    } else if (dataContext.getDirectoryId().type == 11) {
	        return getContext().getString(R.string.photos_nearby_empty_text);
        } else if (dataContext.getDirectoryId().type == 10) {
		    if (AccountUtils.isOwner(dataContext.getDirectoryId().owner)) {
		        return getContext().getString(R.string.empty_owner_photosof_question);
		    }else {
			    return getContext().getString(R.string.empty_other_screen);
			}
		} else if (dataContext.getDirectoryId().type == 12) {
		    return questionText;
		}
		
		return null;
	}
	
	@Override
    protected String getNoResultString() {
		// Follows the same type order as getQuestionString. Type 12 returns the text from
		// setEmptyString, and unlisted types return null.
		if (dataContext.getDirectoryId().type == 3) {
			return getContext().getString(R.string.search_no_photo_found);
		} else if (dataContext.getDirectoryId().type == 4) {
			if (AccountUtils.isOwner(dataContext.getDirectoryId().owner)) {
	            return getContext().getString(R.string.empty_owner_photostream);
	        } else {
	            return getContext().getString(R.string.empty_other_photostream_suggestion);
	        }
	    } else if (dataContext.getDirectoryId().type == 5) {
	        if (AccountUtils.isOwner(dataContext.getDirectoryId().owner)) {
	            return getContext().getString(R.string.empty_owner_favorite_suggestion);
	        } else {
	            return getContext().getString(R.string.empty_other_screen);
	        }
	    } else if (dataContext.getDirectoryId().type == 11) {
	        return getContext().getString(R.string.photos_nearby_empty_text);
	    } else if (dataContext.getDirectoryId().type == 10) {
	        if (AccountUtils.isOwner(dataContext.getDirectoryId().owner)) {
	            return getContext().getString(R.string.empty_owner_photosof_suggestion);
	        } else {
	            return getContext().getString(R.string.empty_other_screen);
	        }
	    } else if (dataContext.getDirectoryId().type == 12) {
	        return emptyText;
	    }

	    return null;
	}

    @Override
    protected DataListEmptyView createEmptyView() {
        // Types 4 and 12 always get the photo icon with both strings. Types 5 and 10 give
        // non-owners no suggestion line. Type 3, type 6 and any other type use the base view.
        if (isContactListUnowned()) {
            return super.createEmptyView();
        }

        if (dataContext.getDirectoryId().type == 4) {
        	if (AccountUtils.isOwner(dataContext.getDirectoryId().owner)) {
	            return DataListEmptyView.create(getContext(), getQuestionString(), getNoResultString(), R.drawable.icn_empty_photo);
	        }else {
				return DataListEmptyView.create(getContext(), getQuestionString(), getNoResultString(), R.drawable.icn_empty_photo);
			}
        
        }else if (dataContext.getDirectoryId().type == 5) {
        	if (AccountUtils.isOwner(dataContext.getDirectoryId().owner)) {
	            return DataListEmptyView.create(getContext(), getQuestionString(), getNoResultString(), R.drawable.icn_empty_fave);
	        } else {
	            return DataListEmptyView.create(getContext(), getQuestionString(), null, R.drawable.icn_empty_fave);
	        }
        }else if (dataContext.getDirectoryId().type == 10) {
        	if (AccountUtils.isOwner(dataContext.getDirectoryId().owner)) {
	            return DataListEmptyView.create(getContext(), getQuestionString(), getNoResultString(), R.drawable.icn_empty_buddy);
	        } else {
	            return DataListEmptyView.create(getContext(), getQuestionString(), null, R.drawable.icn_empty_buddy);
	        }
        }else if(dataContext.getDirectoryId().type == 6){
          return super.createEmptyView();
        }else if(dataContext.getDirectoryId().type == 12){
          return DataListEmptyView.create(getContext(), getQuestionString(), getNoResultString(), R.drawable.icn_empty_photo);
        }
        
        return super.createEmptyView();
    }
    
	@Override
	protected void setNumberText(int count) {
	    // Negative counts are clamped to 0. Types 3 and 2 never set the label, so its text stays
	    // as it was.
	    if(count < 0){
	        count = 0;
	    }
	    
	    int type = dataContext.getDirectoryId().type;
		if(type == 3
				|| type == 2)
		    return;
		
        String number_str = "";
        // Only exactly 1 uses the singular string. Zero and larger counts use the plural with
        // locale grouping, for example 12345 shown as "12,345" in a US locale.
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

	public void setPhotoPickerMode(boolean photoPickerMode) {
	    this.photoPickerMode  = photoPickerMode;
	}
	
	public int getSelectedCount() {
	    return selectedPositions.size();
	}

	 /**
	  * Each selected position is looked up in the current adapter, so positions must still be
	  * valid there. Equal photo ids collapse in the set.
	  */
	 public Set<String> getSelectedPhotos() {
		 Set<String> set = new HashSet<String>();

		 for (Integer position : selectedPositions) {
			 DataItem.PhotoCommonDataItem item = (DataItem.PhotoCommonDataItem)adapter.getItem(position);
			 set.add(item.getPhotoId());
		 }

		 return set;
	 }
	 
    public void setPhotoSelectStateChangedListener(PhotoSelectStateListener l) {
    	this.selectStateListener = l;
    }
    
    public void beginSearch(boolean remote, String keyword, PhotoSearchParams params) {
    	Logger.debug("PhotoDataListView", "beginSearch  key:" + keyword);
    	// The query is stored on the search context before loading starts, so the load uses the
    	// new keyword.
    	search(keyword, params);
    	super.beginLoading(remote);
    }

    /** Sets the search the list shows; it loads when next drawn or refreshed. */
    public void setSearchParams(String key, PhotoSearchParams params) {
        search(key, params);
    }

    /** Shows or hides the list's loading progress. */
    public void setLoading(boolean loading) {
        showProgress(loading);
    }

    /** Drops the loaded photos; the list loads them again when it is next drawn. */
    public void refresh() {
        resetData();
        invalidate();
    }

    public void search(String key, PhotoSearchParams params) {
		 // Requires dataContext to be a DataContextProxy wrapping a SearchDataContext; any other
		 // kind makes the cast throw ClassCastException.
		 SearchDataContext mDataContext = (SearchDataContext)((DataContextProxy)dataContext).getDataContextImpl();
		 mDataContext.search(key, params);
	}
    	
	boolean photoPickerMode = false;
	/**
	 * Holds adapter positions, not photo ids, and getSelectedPhotos resolves them.
	 */
	HashSet<Integer> selectedPositions = new HashSet<Integer>();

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
	
	void openPhotoDetail(int position) {
	    // Does nothing when no data context exists yet or detail opening is disabled.
	    if (dataContext == null || !photoDetailEnabled) {
	        return;
	    }
	    
        // The selected index is set on the shared context first, so the detail screen opens at
        // this position.
        dataContext.setSelectedIndex(position);
        Intent intent = new Intent();
        intent.setClass(context, FlickrPhotoDetailActivity.class);
        if (lightPhotoDetail) {
            // Below Honeycomb, light mode logs a warning and opens nothing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                Logger.warn("PhotoDataListView", "startPhotoDetailAt  do not supoort in low level");
                return;
            } 
            
            // Light mode builds a fresh proxy from the default source around only the current
            // item, instead of sharing this list's context.
            intent.putExtra("INTENT_PARA_PHOTO_CONTEXT", DataContextProxy.createPhotoContextProxy(null, null, DataSourceFactory.createDefault(), dataContext.getCurrentItem()));
            Bundle extra = new Bundle();
            extra.putBoolean("show_light_photo_detail", true);
            intent.putExtras(extra);
        } else {
            intent.putExtra("INTENT_PARA_PHOTO_CONTEXT", (DataContextProxy)dataContext);
        }
        
       	int dataType = dataContext.getDirectoryId().type;
        // Types not listed here log a null source.
        String sourceValue = dataType == 12 ? "group"
                 : dataType == 2 ? "interesting"
                 : dataType == 10 ? "set"
                 : dataType == 3 ? "search"
                 : dataType == 4 ? "photostream"
                 : null;
        AnalyticsParams params = new AnalyticsParams();
        params.put("type", "photo");
        params.put("source", sourceValue);
        Analytics.logEvent("View", params); /* Analytics collection */
        
        context.startActivity(intent);
	}

    public int dpToPx(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) ((dp * scale) + 0.5f);
    }

    public void setScrollStateListener(LoginStatusListener l) {
        // Only stored here.
        this.scrollListener = l;
    }
}
