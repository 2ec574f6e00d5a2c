/*
 * Shows the signed-in member's recent activity feed in a pull-to-refresh list and places a contact
 * filter beside the focused input row while the soft keyboard is up. On the first draw it requests
 * page one through the task dispatcher and reloads the list serialized to the cache directory, and
 * onPause writes that list back. Later pages go through loadPage, which the shared loading flag
 * and the nextPage/pageCount counters gate. Measure and layout passes follow the height change
 * caused by the keyboard and position the filter above or below the focused row, picked from the
 * viewsByPosition map by focusedPosition.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.app.data.ActivityPageRequest;
import com.yahoo.mobile.client.android.flickr.app.data.DataContextProxy;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.GroupCommonDataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.PeopleCommonDataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.PhotoCommonDataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.app.data.RecentActivityList;
import com.yahoo.mobile.client.android.flickr.cache.CacheManager;
import com.yahoo.mobile.client.android.flickr.task.api.ActivityTask;
import com.yahoo.mobile.client.android.flickr.task.loader.ActivityFeedLoader;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.ui.FloatingActionbarLayout;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoDetailActivity;
import com.yahoo.mobile.client.android.flickr.ui.widget.ContactFilterView;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.share.logging.Logger;
import com.yahoo.uda.yi13n.AnalyticsParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import net.daldavik.pulltorefresh.library.OmitFocusPullToRefreshListView;
import net.daldavik.pulltorefresh.library.PullToRefreshBase;

public class YouRecentActivityView extends LinearLayout implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener {
    /**
     * Application singleton, fetched once in the constructor.
     */
    private FlickrApplication app;
    private View progressView;
    /**
     * Set only by the Activity constructor; stays null when the view is inflated from XML.
     */
    private Activity activity;
    private View emptyPromptView = null;
    
    private OmitFocusPullToRefreshListView pullToRefreshListView;
    ListView listView;
    ContactFilterView contactFilter;
    
    /**
     * Built by both constructors; with the Activity constructor the second instance, built over
     * the Activity, replaces the first.
     */
    ActivityFeedLoader feedLoader = null;
    ActivityPullController pullController = null;
    
    RecentActivityAdapter adapter = null;
    
    InputMethodManager inputMethodManager;
    
    /**
     * Reset to 1 by refresh; loadPage refuses to run once nextPage reaches pageCount.
     */
    int nextPage = 1;
    /**
     * Starting at 1, it makes loadPage reject every page (any page >= 1) until it is raised.
     */
    int pageCount = 1;
    ArrayList<ImageView> avatarViews = new ArrayList<ImageView>();
    
    private FloatingActionbarLayout actionBarLayout;

    /**
     * Lets dispatchDraw start the initial refresh and disk restore exactly once per instance.
     */
    private boolean firstDraw = true;

    /**
     * Set true before every ActivityTask is dispatched; while true, loadPage returns without
     * starting another request.
     */
    boolean loading = false;

    private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);
    
    // save activity feed
    RecentActivityList activities;
    
    /**
     * True between onStop and onStart; showContactFilter refuses to show the filter meanwhile.
     */
    boolean stopped = false;
    
    // dimensions
    DisplayMetrics displayMetrics;
    
    /**
     * Largest height seen in onMeasure, used as the keyboard-hidden height for comparison.
     */
    private int maxHeight = 0;
    /**
     * Height left to the view when the keyboard is showing; the filter placement in onLayout
     * splits it in half.
     */
    private int visibleHeight = 0;
    
    private int actionBarHeight = 0;
    private int croppedPhotoHeight = 0;
    
    /**
     * The inflation context, kept for system services, resources and starting screens.
     */
    Context context;
    
    /**
     * Set to 1 in initViews.
     */
    private long loadId = -1;
    private Handler handler = new Handler();
    
    /**
     * Requires a non-null layout; it is asked to hide itself while the keyboard is shown so it
     * does not cover the filter.
     */
    public void setActionBar(FloatingActionbarLayout actionBarLayout) {
        this.actionBarLayout = actionBarLayout;
        this.actionBarLayout.setHideABOnKeyboardShown(true);

    }

    // constructors
    public YouRecentActivityView(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = getContext();
        app = FlickrApplication.getInstance();
        feedLoader = new ActivityFeedLoader(c,
                false, true,
                false, false);

        // Dimensions must be read before initViews so that layout passes can use them.
        getDeviceInfo();
        initViews();
    }
    
    /**
     * Fills displayMetrics from the default display and reads two dimension resources in pixels:
     * the action bar height caps the filter from above, and the cropped photo height caps the
     * filter's own height.
     */
    private void getDeviceInfo() {
        // get screen dimension
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        
        // get action bar height
        actionBarHeight = context.getResources().getDimensionPixelSize(R.dimen.abs__action_bar_default_height);
        
        // get cropped photo height
        croppedPhotoHeight = context.getResources().getDimensionPixelSize(R.dimen.activity_feed_cropped_photo_height);
    }

    public YouRecentActivityView(Activity a) {
        this(a, null);
        activity = a;
        // Runs after this(a, null) has already inflated the views and built a loader over the same
        // object.
        feedLoader = new ActivityFeedLoader(a, false, true, false, false);
    }

    private void initViews() {
        // Called from the constructor, so this is set to 1 before any draw happens.
        loadId = 1;
        LayoutInflater m_Inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout to this view, so the findViewById lookups below search it.
        m_Inflater.inflate(R.layout.you_recent_layout, this, true);

        pullToRefreshListView = (OmitFocusPullToRefreshListView) findViewById(R.id.recent_activity);
        listView = (ListView) pullToRefreshListView.getRefreshableView();
        
        pullToRefreshListView
                .setOnRefreshListener(YouRecentActivityView.this);

        emptyPromptView = findViewById(R.id.you_activity_empty_prompt);
        
        contactFilter = (ContactFilterView) findViewById(R.id.activity_feed_contact_filter);
        // The filter is only made visible later, through showContactFilter, or positioned in
        // onLayout.
        contactFilter.showListOnly();
        
        adapter = new RecentActivityAdapter(this, context);
        
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        progressView = findViewById(R.id.activity_feed_progress);
        
        // The controller owns both the list and the progress view, and its startRefresh decides
        // whether a new request may begin.
        pullController = new ActivityPullController(this,
                pullToRefreshListView, progressView);
        pullController.initialize();
        
     // get input method manger
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Child views are drawn first; the one-time work happens after the first frame has been
        // issued.
        super.dispatchDraw(canvas);
        if (firstDraw) {
			firstDraw = false;
			// Auto refresh.
			refresh(true);
			// load activities cached in disk if any
			restoreActivities();
		}
    }

    /**
     * Hides the keyboard and filter before marking the view stopped.
     */
    public void onStop() {
        Logger.debug("YouRecentActivityView", "RecentActivity.onStop()");
        hideKeyboard();
        stopped = true;
    }

    public void onStart() {
        stopped = false;
    }

    public void onPause() {
        saveActivities();
    }

    /**
     * Serializes the activities field, possibly null, with Java serialization to
     * flickr_activity_feed in the cache directory, overwriting it. Every failure is printed and
     * swallowed, so a failed save leaves the previous file or a partial one.
     */
    final void saveActivities() {
        try {
            File activitesFile = new File(CacheManager.getInstance().getCacheDirPath()
                    + "/flickr_activity_feed");
            if (!activitesFile.exists()) {
                activitesFile.createNewFile();
            }
            ObjectOutputStream oos = new ObjectOutputStream(
                    new FileOutputStream(activitesFile));
            oos.writeObject(activities);
            oos.flush();
            oos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // get activities cached in disk if any and show them in the list view
    private void loadActivities() {
        // Cleared first so any read failure leaves the list empty rather than stale.
        activities = null;
        try {
            File activitesFile = new File(CacheManager.getInstance().getCacheDirPath()
                    + "/flickr_activity_feed");
            if (!activitesFile.exists()) {
                // A freshly created file is empty, so the ObjectInputStream constructor hits end
                // of stream and throws an IOException, which is caught below, and activities stays
                // null.
                activitesFile.createNewFile();
            }
            ObjectInputStream ois = new ObjectInputStream(
                    new FileInputStream(activitesFile));
            try {
                activities = (RecentActivityList) ois.readObject();
            } catch (ClassNotFoundException e) {
            } catch (Throwable t) {
            }
            ois.close();

            // The adapter is notified only when a non-empty list was read.
            if (activities != null && activities.size() > 0) {
            	adapter.notifyDataSetChanged();
                Logger.debug("YouRecentActivityView",
                        "loadRecentActivities: successful, entries = "
                                + activities.size());
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }

    private void restoreActivities() {
            loadActivities();
    }

    private void setListVisible(boolean visible) {
        pullToRefreshListView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
    
    public void clearNotification() {
		((NotificationManager) getContext().getSystemService(
				Context.NOTIFICATION_SERVICE)).cancel(
				232323);

		// set notification number to default
		FlickrApplication.getSettings().setNotificationNumber(
				-1);
		// Tells receivers of this action that the stored notification number changed.
		context.sendBroadcast(new Intent(
				"broadcast_intent_update_notification_number"));
	}

    /**
     * Starts a fresh load of page one with 14 items per page and returns early if the pull
     * controller reports a refresh already running. The rotate flag is passed on to startRefresh:
     * the first draw passes true and a pull gesture passes false.
     */
    public void refresh(boolean rotate) {
		// Clearing the focused position makes getFocusedView return null until a position is set
		// again.
		focusedPosition = -1;
		// auto rotate the image only if need to
		if (!pullController.startRefresh(rotate)) {
			Logger.debug("YouRecentActivityView",
					"refresh  it is already running, just return");
			return;
		}
		nextPage = 1;
		RefreshCallback callback = new RefreshCallback(this);
		loading = true;
		ActivityTask task = ActivityTask.create(
				callback, 
				adapter.getDataHandler(),
				new ActivityPageRequest(nextPage, 14));
		TaskDispatcher.getInstance().execute(task);
    }

    /**
     * Requests the given page with the same 14-item page size, but only if both page and nextPage
     * are below pageCount and no load is in flight. For example, with pageCount 3 and nextPage 2,
     * loadPage(2) proceeds while loadPage(3) returns at once.
     */
    final void loadPage(int page) {
		if (page >= pageCount || nextPage >= pageCount) {
			return;
		}
		Logger.debug("YouRecentActivityView", "loadPageByIndex:" + page);
		// The check only reads the flag; loading is set to true further down, after this block.
		synchronized (YouRecentActivityView.class) {
			if (loading) {
				return;
			}
		}
		LoadPageCallback callback = new LoadPageCallback(this);
		loading = true;
		// Its result is ignored here; the loading flag already blocks a second request.
		pullController.startRefresh(true);
                ActivityTask task = ActivityTask.create(
								callback, 
								adapter.getDataHandler(),
								new ActivityPageRequest(page,
										14));
		TaskDispatcher.getInstance().execute(task);
    }


    @Override
    public void onClick(View v) {
        // Rows store their data item as the view tag; only person items open a profile, with
        // "activity" as the source, and other tags are ignored.
        Object tag = v.getTag();
        if (tag == null) {
            Logger.debug("YouRecentActivityView", "tag is null");
        } else if (tag instanceof PeopleCommonDataItem) {
            ProfileNavigator.openProfile(context,
                    (PeopleCommonDataItem) tag,
                    "activity");
        }
    }

    /**
     * Wraps the photo in a context proxy passed as an extra to the photo detail screen.
     * openCommentPage adds a flag asking that screen to show all comments, and every call logs a
     * View event with type photo and source activity.
     */
    void openPhotoDetail(PhotoCommonDataItem data, boolean openCommentPage) {
        DataContextProxy<DataSourceFactory, String, PhotoCommonDataItem> proxy = DataContextProxy
                .createPhotoContextProxy(
                        null,
                        null,
                        DataSourceFactory.getInstance(),
                        data);
        Intent i = new Intent();
        i.setClass(getContext(), FlickrPhotoDetailActivity.class);
        i.putExtra("INTENT_PARA_PHOTO_CONTEXT", proxy);
        if (openCommentPage) {
        	Bundle b = new Bundle();
        	b.putBoolean("Show_all_comments", true);
        	i.putExtras(b);
        }
        
        getContext().startActivity(i);

        AnalyticsParams params = new AnalyticsParams();
        params.put("type", "photo");
        params.put("source",
                "activity");
        Analytics.logEvent("View", params);
	}

    void openGroup(GroupCommonDataItem item) {
        ProfileNavigator.openGroup(context, null, item);
    }

    // /////////////////////////////////////////////////////////////////////////
    // PullToRefreshListView callbacks
    // /////////////////////////////////////////////////////////////////////////
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A pull gesture refreshes without the rotate option.
        refresh(false);
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * The filter is shown only while an input method is active and the view is not stopped.
     */
    final void showContactFilter() {
    	Logger.debug("YouRecentActivityView", "showContactFilter: filter top="+contactFilter.getTop()+",bottom="+contactFilter.getBottom());
        if (inputMethodManager.isActive() && !stopped) {
            contactFilter.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Hides the filter, then clears focus from its mention editor, if it has one; any exception
     * from that lookup is printed and ignored.
     */
    final void resetContactFilter() {
    	Logger.debug("YouRecentActivityView", "reset ContactFilter");
        contactFilter.setVisibility(View.GONE);
        
        //remove focus from mention editor, when the filter has one
        try {
        	if (contactFilter.getMentionEditor() != null) {
        		contactFilter.getMentionEditor().clearFocus();
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Measures normally, then compares the height in the new spec against the largest height
     * recorded from earlier layouts. A smaller spec means the keyboard took space, and that size
     * is saved as visibleHeight. Otherwise, if no input method is active, the filter is hidden.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	
    	// get view size
    	int newHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    	
    	// update recorded max height
    	maxHeight = Math.max(maxHeight, getHeight());
    	if (maxHeight > newHeight) {
    		// view size shrinks when keyboard shows up
    		visibleHeight = newHeight;
    	} else if (!inputMethodManager.isActive()) {
            resetContactFilter();
        }
    }
    
    /**
     * Returns the y coordinate of this view on screen, used to turn a child's screen position into
     * one relative to this view.
     */
    private int getRecentActivityViewTop() {
    	int[] loc = new int[]{0, 0};
        getLocationOnScreen(loc);
        return loc[1];
    }
    
    /**
     * While an input method is active, places the filter next to the focused row, capped at
     * croppedPhotoHeight. Example with visibleHeight 800, croppedPhotoHeight 300, view top 100 and
     * focused view at y 300 with height 50: focusedViewTop is 200, below 400, so top = 251,
     * available = 549, height 300, and the filter spans 251 to 551.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
    	
    	if (inputMethodManager.isActive()) {
    		// get current focused view
        	View focusedView = getFocusedView();
        	if (focusedView == null) {
        		return;
        	}
        	
        	// The current height is taken as the visible height for this pass, replacing the value
        	// from onMeasure.
        	visibleHeight = getHeight();
        	
        	// get focused view absolute position
        	int[] focusedViewLoc = new int[]{0, 0};
        	focusedView.getLocationOnScreen(focusedViewLoc);
        	
        	
        	// Mixes the view height with a screen coordinate; a result of zero or less means the
        	// focused view starts at or beyond the visible bottom.
        	int availableHeight =  visibleHeight - focusedViewLoc[1];
        	
        	if (availableHeight <= 0) {
        		// it's below current screen, no contact filter shown
        		return;
        	}
        	
        	// get recent activity view top - absolute position
        	int recentActivityViewTop = getRecentActivityViewTop();
        	
        	// get focused view top relative to this view
        	int focusedViewTop = focusedViewLoc[1] - recentActivityViewTop;
        	
        	if ((focusedViewTop - visibleHeight/2) < 0) {
        		// the upper half screen, show it below focused view
        		// set filter top to the bottom of focused view + 1 pixel
        		int top = focusedViewTop + 1 + focusedView.getHeight();
        		availableHeight = visibleHeight - top;
        		contactFilter.getLayoutParams().height = Math.min(availableHeight, croppedPhotoHeight);
        		int bottom = top + contactFilter.getLayoutParams().height;
        		
        		contactFilter.layout(contactFilter.getLeft(), top, contactFilter.getRight(), bottom);
        	} else {
        		// it's the lower half screen, show it above focused view
        		int availableHeight2 = focusedViewTop - actionBarHeight;
        		
        		// pick the smaller one of the available height and the cropped photo height
        		contactFilter.getLayoutParams().height = Math.min(availableHeight2, croppedPhotoHeight);
        		int top = focusedViewTop - contactFilter.getLayoutParams().height;
        		
        		contactFilter.layout(contactFilter.getLeft(), top, contactFilter.getRight(), focusedViewTop);
        	}
    	}
    }
    
    /**
     * Removing both focusable flags as well as focus keeps a tap from focusing the view again and
     * reopening the keyboard.
     */
    private void disableFocus(View view) {
    	view.setFocusable(false);
    	view.setFocusableInTouchMode(false);
    	view.clearFocus();
    }
    
    private void enableFocus(View view) {
    	view.setFocusable(true);
    	view.setFocusableInTouchMode(true);
    	view.requestFocus();
    }
    
    // hide the soft keyboard and the contact filter
    public void hideKeyboard() {
    	View focusedView = getFocusedView();
    	if (getFocusedView() == null) {
    		return;
    	}

    	inputMethodManager.hideSoftInputFromWindow(
    			focusedView.getWindowToken(), 0);
    	disableFocus(focusedView);
    	
    	// remove filter
    	resetContactFilter();
    }
    
    /**
     * Position of the row holding input focus in the list; -1 means none.
     */
    private int focusedPosition = -1;
    /**
     * Maps list positions to row views so that the focused row can be found from focusedPosition.
     */
    private HashMap<Integer, View> viewsByPosition = new HashMap<Integer, View>();
    
    /**
     * Keeps each view under one key only: a view already stored under another position is moved to
     * the new one.
     */
    private void putView(int position, View view) {
    	if (viewsByPosition.containsValue(view)) {
    		for (Integer key : viewsByPosition.keySet()) {
    			View v = viewsByPosition.get(key);
    			if (v.equals(view)) {
    				// The map is changed during the keySet loop, so the break right after is
    				// needed to avoid a ConcurrentModificationException.
    				viewsByPosition.remove(key);
    				viewsByPosition.put(position, view);
    				break;
    			}
    		}
    	} else {
    		viewsByPosition.put(position, view);
    	}
    }
    
    /**
     * Returns null when no position is set, or when no view is stored for it.
     */
    private View getFocusedView() {
    	if (focusedPosition < 0) {
    		return null;
    	} else {
    		return viewsByPosition.get(focusedPosition);
    	}
    }
}
