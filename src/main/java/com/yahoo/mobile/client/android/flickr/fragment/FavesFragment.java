/*
 * Shows a paged list of the people who favorited a photo. onCreate reads the photo id, owner, gp
 * code and source screen from the arguments, and it finishes the host activity when the photo id
 * is missing. onViewCreated builds a person feed from the favorites and person-info caches through
 * AdapterFactory, registers this fragment on it as the EditorCallback and wraps it in a
 * PeopleFilterAdapter. The feed then calls back: onProgress refreshes the rows and onCommit
 * toggles the loading dots. The registration follows the lifecycle: tryEdit when the view is
 * created and on resume, tryRevert on pause and when the view is destroyed. The host activity must
 * implement RichTextListener, which onAttach checks.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.PeopleFilterAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.adapter.paging.request.BaseRequest;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * Lists the people who marked a photo as a favorite.
 */
public class FavesFragment extends FlickrBaseFragment implements EditorCallback {

    @SuppressWarnings("unused")
	private static final String TAG = "FavesFragment";
    
    private String photoId;
    private String ownerId;
    private String gpCode;
    
    /**
     * Screen the list was opened from; it defaults to LIGHTBOX when the argument is absent.
     */
    private TelemetryScreen fromScreen;

	/** 
	 * The list view on this page. 
	 */
	private ListView list;


	/**
	 * The adapter backing the list.
	 */
	private PeopleFilterAdapter adapter;
	private FlickrDataHub app;
	
    /**
     * Built only once, guarded by adapter == null, so when the view is recreated the same feed and
     * adapter are reused instead of being rebuilt.
     */
    DiskCacheBackend<FlickrPerson> personFeed;
    RichTextListener personClickListener;

	/**
	 * Returns a new instance of this fragment for the given photo.
	 */
	public static FavesFragment newInstance(String photoId, String ownerId, String gpCode, TelemetryScreen fromScreen) {
	    FavesFragment f = new FavesFragment();
	    Bundle args = new Bundle();
	    args.putString("EXTRA_PHOTO_ID", photoId);
	    args.putString("EXTRA_PHOTO_GP_OWNER", ownerId);
	    args.putString("EXTRA_PHOTO_GP_CODE", gpCode);
	    // Stored as a Serializable and cast back in onCreate.
	    args.putSerializable("EXTRA_FROM_SCREEN", fromScreen);
	    
	    f.setArguments(args);
	    return f;
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
		if (args != null) {
			photoId = args.getString("EXTRA_PHOTO_ID");
			ownerId = args.getString("EXTRA_PHOTO_GP_OWNER");
			gpCode = args.getString("EXTRA_PHOTO_GP_CODE");

			fromScreen = (TelemetryScreen)args.getSerializable("EXTRA_FROM_SCREEN");
			if (fromScreen == null) {
				fromScreen = TelemetryScreen.LIGHTBOX;
			}
		
			// A missing photo id ends the host activity, but onCreate still returns normally; the
			// fragment keeps running until the activity finishes.
			if (this.photoId == null) {
				Activity activity = getActivity();
				if (activity != null) {
					activity.finish();
				}
			}
		}
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_faves, container, false);

		list = (ListView)v.findViewById(R.id.fragment_faves_list);
		// Uses the inherited toolbarHeight as both left and right padding and keeps the existing
		// top and bottom padding.
		list.setPadding(toolbarHeight, list.getPaddingTop(), toolbarHeight, list.getPaddingBottom());
		list.setRecyclerListener(new FavesRecycleListener(this));
        list.setOnItemClickListener(new FavesItemClickListener(this));
        setDotsView((FlickrDotsView)v.findViewById(R.id.fragment_faves_loading_dots));
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        
		app = FlickrConfig.getLoaderForUser(getActivity());
		
		//Stream feed
        if (adapter == null) {
	        personFeed = AdapterFactory.getInstance().getStreamById(new BaseRequest(photoId, ownerId, gpCode), app.photoFavoritesCache, app.personInfoCache);
	    	// Pairs with tryRevert in onPause and onDestroyView, so the feed stops calling back
	    	// into this fragment while it is paused or has no view.
	    	personFeed.tryEdit(this);
	    	
	        //View adapter
	        adapter = new PeopleFilterAdapter(app, personFeed, TelemetryScreen.FAVES_LIST);
        }
        list.setAdapter(adapter);
        // The adapter also serves as the scroll listener.
        list.setOnScrollListener(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
        //Verifies that the host activity implements the callback interface
        try {
            // Fails fast when attached to an activity that is not a RichTextListener, and rethrows
            // with a message naming that activity.
            personClickListener = (RichTextListener) activity;
        } catch (ClassCastException e) {
            //The host activity does not implement our interface!
            throw new ClassCastException(activity.toString() + " must implement OnPersonClicked");
        }
    }
    @Override
    public final void onCommit(DiskCacheBackend backend, boolean isLoading) {
    	// The dots show while the feed reports it is still loading.
    	setLoadingVisible(isLoading);
    }
    @Override
    public final void onProgress(DiskCacheBackend backend, boolean isLoading, int last, int total, int current) {
        // Refreshes the rows on each page of progress, so people appear as they arrive; the count
        // arguments are not used.
        if (adapter != null) {
        	adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    	if (personFeed != null) {
    		personFeed.tryRevert(this);
    	}
    }
    @Override
    public void onResume() {
        super.onResume();
        if (personFeed != null) {
            personFeed.tryEdit(this);
        }
    }
    @Override
    public void onDestroyView() {
    	// The callback is released before the superclass tears down the view.
    	if (personFeed != null) {
    		personFeed.tryRevert(this);
    	}
    	super.onDestroyView();
    }
}
