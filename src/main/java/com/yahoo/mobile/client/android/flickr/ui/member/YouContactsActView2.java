/*
 * Shows contacts' recent activity in one of two ways: a pull-to-refresh list fed by
 * ContactActivityAdapter, or a justified photo view bound to a ContactListLoader. The constructor
 * inflates the layout and wires the listeners. The first dispatchDraw starts the initial refresh,
 * and each pull calls refresh again. RefreshHelper decides whether a refresh may begin, and
 * releasing a touch broadcasts "auto_align".
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.app.data.ContactListLoader;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.download.DownloadTask;
import com.yahoo.mobile.client.android.flickr.ui.RecentContactsPhotoDataListView;
import com.yahoo.mobile.client.android.flickr.ui.search.SearchHelper;
import com.yahoo.mobile.client.android.flickr.util.NavigationUtils;
import com.yahoo.mobile.client.share.logging.Logger;

import java.util.ArrayList;

import net.daldavik.pulltorefresh.library.PullToRefreshBase;
import net.daldavik.pulltorefresh.library.PullToRefreshListView;

/**
 * Shows the recent activity of the user's contacts.
 */
public class YouContactsActView2 extends LinearLayout
        implements
        View.OnClickListener,
        PullToRefreshBase.OnRefreshListener {

  private DisplayMetrics displayMetrics;
  /**
   * itemSizePx and spacingPx start in dp and are scaled once by density in getDeviceInfo, with the
   * compound assignment truncating; for density 1.33 this gives 199 and 5 pixels.
   */
  int itemSizePx = 150;
  Context context;
  private PullToRefreshListView refreshList;
  private ListView listView;
  View progressView;
  protected RecentContactsPhotoDataListView justifiedView;
  private ArrayList<YouContactsActView2$ContactRecentActivityItem> recentItems = new ArrayList<YouContactsActView2$ContactRecentActivityItem>();
  private long pageToken = -1;
  ContactActivityAdapter contactAdapter = null;
  boolean loadEnabled = true;
  boolean isLoading = false;
  private LinearLayout emptyPromptContainer = null;
  View emptyNoContactView = null;
  private Button findButton = null;
  /**
   * While true, refresh does nothing.
   */
  boolean refreshing = false;
  LayoutInflater inflater = null;
  int spacingPx = 4;
  int screenWidth = 0;
  /**
   * Only in list mode does refresh create or reload the adapter; justified mode leaves loading to
   * justifiedView.
   */
  private boolean listMode = true;
  protected ViewMode viewMode = ViewMode.LIST;
  RefreshHelper refreshHelper = null;
  /**
   * refresh is a no-op until this is set by the first dispatchDraw.
   */
  private boolean hasDrawn = false;
  public ArrayList<DownloadTask> contacts = new ArrayList<DownloadTask>();
  boolean isVisibleToUser = true;
  /**
   * True from a touch down until the next touch up.
   */
  boolean touchActive = true;

  public YouContactsActView2(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initViews();
  }

  private void getDeviceInfo() {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics displayMetrics = new DisplayMetrics();
    Display display = wm.getDefaultDisplay();
    display.getMetrics(displayMetrics);
    // Must run before the views are inflated in initViews.
    itemSizePx *= displayMetrics.density;
    this.displayMetrics = displayMetrics;
    spacingPx *= displayMetrics.density;
    screenWidth = (int) ((displayMetrics.widthPixels) - (displayMetrics.density * 0));
  }

  private void initViews() {
    FlickrApplication application = (FlickrApplication) FlickrApplication.getAppContext();

    getDeviceInfo();

    pageToken = 1;
    inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.you_contact_activity_layout, this, true);
    refreshList = (PullToRefreshListView) findViewById(R.id.contact_activity_list);
    refreshList.setOnRefreshListener(this);
    listView = (ListView) refreshList.getRefreshableView();
    emptyPromptContainer = (LinearLayout) findViewById(R.id.contact_activity_prompt_container);
    // The pull-to-refresh list shows the prompt container in place of an empty list.
    refreshList.setEmptyView(emptyPromptContainer);
    findButton = (Button) findViewById(R.id.contact_activity_btn_find);
    findButton.setOnClickListener(this);
    emptyNoContactView = findViewById(R.id.contact_activity_empty_no_contact_upload);
    progressView = findViewById(R.id.progress);
    refreshHelper = new RefreshHelper(this, refreshList, progressView);
    justifiedView = (RecentContactsPhotoDataListView) findViewById(R.id.contact_activity_justified);
    // Bound here to recent uploads; setViewMode binds contact uploads only if the field is null
    // when JUSTIFIED is chosen.
    justifiedView.bindLoader(ContactListLoader.getRecentUploads(), false);
  }

  /**
   * Maps the boolean to LIST or JUSTIFIED and records it, since refresh reads listMode rather than
   * viewMode.
   */
  public void setListMode(boolean isListMode) {
    listMode = isListMode;
    if (listMode) {
      Logger.debug("YouContactsActView2", "horizontallistview");
      setViewMode(ViewMode.LIST);
    } else {
      Logger.debug("YouContactsActView2", "justifiedview");
      setViewMode(ViewMode.JUSTIFIED);
    }
  }

  /**
   * LIST hides justifiedView and shows both the pull-to-refresh wrapper and its inner ListView,
   * and JUSTIFIED does the reverse; calling this directly does not change listMode.
   */
  public void setViewMode(ViewMode mode) {
    this.viewMode = mode;

    switch (this.viewMode) {
      case LIST:
        if (this.justifiedView != null) {
          this.justifiedView.setVisibility(View.GONE);
        }

        this.refreshList.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.VISIBLE);
        break;
      case JUSTIFIED:
        this.refreshList.setVisibility(View.GONE);
        this.listView.setVisibility(View.GONE);

        if (this.justifiedView == null) {
          this.justifiedView = (RecentContactsPhotoDataListView) findViewById(R.id.contact_activity_justified);
          this.justifiedView.bindLoader(ContactListLoader.getContactUploads(), false);

        }

        this.justifiedView.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }

  @Override
  public void dispatchDraw(Canvas canvas) {
    // hasDrawn is set before the call because refresh does nothing until it is true; the first
    // refresh passes isFirstInit true.
    if (!hasDrawn) {
      hasDrawn = true;
      refresh(true);
    }

    super.dispatchDraw(canvas);
  }

  /**
   * Stops before the first draw, while refreshing is set, or when refreshHelper refuses to begin.
   * In list mode, the first accepted refresh creates the adapter and attaches it and its scroll
   * listener to the list; later ones set its currentPage to 1 and load page 1.
   */
  public void refresh(boolean isFirstInit) {
    Logger.debug("YouContactsActView2", "refresh");
    if (hasDrawn) {
      if (!refreshing) {
        if (!refreshHelper.beginRefresh(isFirstInit)) {
          Logger.debug("YouContactsActView2",
                  "refresh  it is refreshing, just return");
        } else {
          if (listMode) {
            if (contactAdapter != null) {
              contactAdapter.currentPage = 1;
              contactAdapter.loadPage(1);

            } else {
              contactAdapter = new ContactActivityAdapter(this, context);
              listView.setAdapter(contactAdapter);
              listView.setOnScrollListener(contactAdapter.scrollListener);
            }

          }
        }
      }
    }
  }

  @Override
  public void onClick(View v) {
    // A contact info container opens the profile only when its tag is a PeopleDataItem and logs an
    // error for any other tag; the find button starts a search with no query.
    if (v.getId() == R.id.contact_act_info_container) {
      Object object = v.getTag();
      if (!(object instanceof DataItem.PeopleDataItem)) {
        Logger.error("YouContactsActView2", "contactclicklistener  tag type error");
      } else {
        NavigationUtils.openProfile(getContext(), (DataItem.PeopleDataItem) object, "youtab");
      }
    } else if (v.getId() == R.id.contact_activity_btn_find) {
      SearchHelper.startSearch(getContext(), null);
    } else if (v.getClass() == ImageView.class) {
      ContactItemTag tag = (ContactItemTag) v.getTag();
      if (tag != null) {
      }
    }
  }

  @Override
  public void onRefresh(PullToRefreshBase refreshView) {
    // A pull always refreshes with isFirstInit false.
    refresh(false);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // ACTION_UP clears touchActive and broadcasts "auto_align", and ACTION_DOWN sets it again;
    // every event is still passed to the superclass.
    if (ev.getAction() == MotionEvent.ACTION_UP) {
      touchActive = false;
      Intent intent = new Intent("auto_align");
      context.sendBroadcast(intent);
    }

    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      touchActive = true;
    }
    return super.dispatchTouchEvent(ev);
  }
}
