/*
 * Abstract base for the find-friends pages, each listing people from a feed that its subclass
 * creates. onAttach reads the user id, gets the data hub, registers for contact changes, and
 * creates the feed and its adapter if they do not exist yet. onCreateView finds the connect, empty
 * and list views and inflates a header holding a follow-all button. onViewCreated attaches the
 * header and the adapter, then hands off to the subclass through bindData. Feed callbacks switch
 * the page between the list and the empty state. Follow and unfollow taps are counted, saved
 * across recreation, and logged on detach when the activity is finishing. Subclasses supply the
 * title, the feed, the header, the empty state and the binding.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.FindFriendsActivity;
import com.yahoo.mobile.client.android.flickr.adapter.FollowStateListener;
import com.yahoo.mobile.client.android.flickr.adapter.PeopleFilterAdapter;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.ContactListener;
import com.yahoo.mobile.client.android.flickr.cache.ContactOperation;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;
import com.yahoo.mobile.client.android.flickr.ui.BaseFollowButton;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

public abstract class FindFriendsBasePageFragment extends FlickrBaseFragment 
		implements FollowStateListener, ContactListener, EditorCallback {

    private static final String TAG = "FindFriendsBasePageFragment";
	
	/** Containers for ways to turn on contacts sharing. */
	private ViewGroup connectView;
	private Button connectButton;
	
	protected ImageView iconView;
	/** Text containers with instructional messages. */
	protected TextView headerText;
	protected TextView subheaderText;
	
	/** Container shown when the list is empty. */
	private ViewGroup emptyView;
	protected TextView emptyText;
	
	/** The list of contact view on this page. */
	protected ListView listView;
	private View listContainer;
	private ViewGroup headerContainer;
	
	/**
	 * Adapter backing the list.
	 */
	private PeopleFilterAdapter adapter;
	
	/**
	 * Button to follow everyone.
	 */
	protected BaseFollowButton followAllButton;

	protected FlickrDataHub app;
	protected ConnectivityManager connectivityManager;
	
	protected DiskCacheBackend<FlickrPerson> personFeed;

	/**
	 * User who is active on this fragment.
	 */
	protected String userId;

	protected boolean isCurrentUser;
	
	// Whether the page was opened from sign in.
	private boolean fromSignIn;
	/**
	 * Taps counted by onFollowChanged, saved in onSaveInstanceState and reported when the page is
	 * logged on detach.
	 */
	int followedCount;
	int unfollowedCount;
	boolean isFollowAll;
	/**
	 * Bound to the main looper, so any runnable posted through it runs on the UI thread.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());
	
	@Override
	public void onPause() {
		super.onPause();
		if (personFeed != null) {
			// Pairs with tryEdit in onResume, so the feed does not call back while the page is
			// paused.
			personFeed.tryRevert(this);
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();
        if (this.personFeed != null) {
            this.personFeed.tryEdit(this);
        }
    }
    
	/**
	 * Returns the resource ID used when logging this page.
	 */
	protected abstract int getTitleResId();
	
	/**
	 * Called only from onAttach, and only while personFeed is null, with the instance from
	 * FlickrFactory.getFlickr().
	 */
	protected abstract DiskCacheBackend createFeed(Flickr flickr);
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		Bundle args = getArguments();
		// The arguments must be set before attach, because getArguments() is used without a null
		// check.
		userId = args.getString("EXTRA_USER_ID");
		connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		app = FlickrConfig.getLoader(activity, userId);
		// Registers this page for contact updates; onDetach removes it.
		app.contactManager.addListener(this);
		
		// Read from the launching intent and false when absent; it chooses SIGNIN or SETTINGS as
		// the logged source.
		fromSignIn = activity.getIntent().getBooleanExtra(FindFriendsActivity.userFirstLaunchExtra, false);
		

		// When the page is attached again, the existing feed and adapter are kept, so nothing is
		// refetched.
		if (personFeed == null) {
			//Gets the feed
			this.personFeed = createFeed(FlickrFactory.getFlickr());
			personFeed.tryEdit(this);
		}
		if (this.adapter == null) {
			this.adapter = new PeopleFilterAdapter(app, personFeed, TelemetryScreen.FINDFRIENDS);
			// The adapter reports each follow toggle to onFollowChanged.
			adapter.setFollowListener(this);
		}
	}
	@Override
	public void onDetach() {
		super.onDetach();
		
		// Logs only when the activity is finishing, a feed exists and the view was created, since
		// connectView is set in onCreateView. If the connect view is visible, nothing is logged.
		if (getActivity().isFinishing() && personFeed != null &&
				this.connectView != null) {
			if (connectView.getVisibility() != View.VISIBLE) {
				// Sends the feed size and the counters; for example, 3 follows and 1 unfollow are
				// logged as 3 and 1.
				AnalyticsTracker.logFindFriends(fromSignIn ? TelemetryScreen.SIGNIN
						: TelemetryScreen.SETTINGS, 
						getTitleResId(), personFeed.size(), followedCount, unfollowedCount, isFollowAll);
			}
		}
		// Unregisters and reverts whether or not anything was logged.
		app.contactManager.removeListener(this);
		if (personFeed != null) {
			personFeed.tryRevert(this);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup c, Bundle b) {
		super.onCreateView(inflater, c, b);
		// The counters are restored before the views are built.
		if (b != null) {
			restoreState(b);
		}
		
		View v = inflater.inflate(R.layout.fragment_find_friends_page, c, false);
		
		// Get connect views
		connectView = (ViewGroup) v.findViewById(R.id.fragment_find_friends_page_connect_view);
		
		
		iconView = (ImageView) v.findViewById(R.id.fragment_find_friends_page_connect_view_icon);
		headerText = (TextView) v.findViewById(R.id.fragment_find_friends_page_connect_view_header_text);
		subheaderText = (TextView) v.findViewById(R.id.fragment_find_friends_page_connect_view_subheader_text);
		connectButton = (Button) v.findViewById(R.id.fragment_find_friends_page_connect_button);
		connectButton.setOnClickListener(new FindFriendsRetryListener(this));

		// Get the empty view
		emptyView = (ViewGroup) v.findViewById(R.id.fragment_find_friends_page_empty_view);
		emptyText = (TextView) v.findViewById(R.id.fragment_find_friends_page_empty_view_text);
		
		// Get contact list view
		listView = (ListView) v.findViewById(R.id.fragment_find_friends_page_list_view);
		listContainer = v.findViewById(R.id.fragment_find_friends_list_container);
		
		//Get loadingDots view
		setDotsView((FlickrDotsView)v.findViewById(R.id.fragment_find_friends_page_loading_dots));
		
		//Create header view and button views
		headerContainer = (ViewGroup)inflater.inflate(R.layout.find_friends_header_item, null, false);
		// Inflated with no parent; onViewCreated adds it to the list as a non-selectable header.
		followAllButton = (BaseFollowButton)
			headerContainer.findViewById(R.id.fragment_find_friends_follow_all_button);
		return v;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		// The header must be added before setAdapter, because older Android versions throw
		// IllegalStateException when addHeaderView comes after the adapter.
		listView.addHeaderView(headerContainer, null, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FindFriendsItemClickListener(this));
		listView.setRecyclerListener(new FindFriendsRecycleListener(this));
		if (personFeed != null) {
    		// When the view is recreated while the feed already holds people, the list is shown at
    		// once instead of waiting for the next progress callback.
    		if (personFeed.size() > 0) {
    			showList();
            }
    	}
		
		followAllButton.setOnClickListener(new FollowAllClickListener(this));

		// Subclass binding runs last, once every view and listener is in place.
		bindData();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// These keys must match the ones read in restoreState.
		outState.putInt("INSTANCE_STATE_FOLLOWED_COUNT", followedCount);
		outState.putInt("INSTANCE_STATE_UNFOLLOWED_COUNT", unfollowedCount);
		outState.putBoolean("INSTANCE_STATE_IS_FOLLOW_ALL", isFollowAll);
	}
	/**
	 * Restores the follow counters.
	 * @param savedInstanceState
	 */
	protected void restoreState(Bundle savedInstanceState) {
		// A null bundle leaves the current counters unchanged.
		if (savedInstanceState == null) {
			return;
		}
		followedCount = savedInstanceState.getInt("INSTANCE_STATE_FOLLOWED_COUNT", 0);
		unfollowedCount = savedInstanceState.getInt("INSTANCE_STATE_UNFOLLOWED_COUNT", 0);
		isFollowAll = savedInstanceState.getBoolean("INSTANCE_STATE_IS_FOLLOW_ALL", false);
	}
	
	

	
	/** Refresh the contacts and users. */
	protected final void reload() {
		// Does nothing when no feed exists.
		if (personFeed != null) {
			personFeed.size();
			personFeed.close();
		}
	}
	
	/** Binds the header text and icon for the list page. */
	protected abstract void updateHeader();
	
	/** Shows the list, which might just contain a title header. */
	private void showList() {
		// Only one of the three areas stays visible: the list, the connect view or the empty view.
		listContainer.setVisibility(View.VISIBLE);
		connectView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
	}
	
	/** Prepares the empty view before it is shown. */
	protected abstract void showEmptyState();
	
	
	/** Binds views for UI presentation. */
	protected abstract void bindData();
	
	
	@Override
	public final void onFollowChanged(boolean isFollow) {
		// The counts are not netted against each other; follow, follow, unfollow leaves
		// followedCount 2 and unfollowedCount 1.
		if (isFollow) {
			followedCount++;
		} else {
			unfollowedCount++;
		}
	}
	@Override
	public final void onContactUpdateAt(ContactOperation op, int pos) {
		// Any contact change refreshes every row; op and pos are not used.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public final void onContactUpdate(ContactOperation op) {
	}

	@Override
	public final void onProgress(DiskCacheBackend backend, boolean isLoading, 
		int lastCount, int currentCount, int newCount) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// The list is shown as soon as the feed holds at least one person.
		if (personFeed.size() > 0) {
			showList();
		}
	}

	@Override
	public final void onCommit(DiskCacheBackend backend, boolean isLoading) {
		setLoadingVisible(isLoading);
		// The empty state appears only after loading has finished and the backend has no entries;
		// while loading, the current views stay as they are.
		if (!isLoading && backend.size() <= 0) {
			showEmptyState();
			emptyView.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.GONE);
			connectView.setVisibility(View.GONE);
		}
	}
}
