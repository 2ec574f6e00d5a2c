/*
 * Shows recent group activity in a pull-to-refresh list fed by GroupActivityAdapter, with a find
 * button that starts a search. The constructor inflates and wires the views; the first draw starts
 * the initial refresh, and each pull refreshes again. GroupRefreshHelper decides whether a refresh
 * may begin, and refresh resets offset and pageNumber before resetting or creating the adapter.
 * Releasing a touch broadcasts "auto_align".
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
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.download.DownloadTask;
import com.yahoo.mobile.client.android.flickr.ui.search.SearchHelper;
import com.yahoo.mobile.client.android.flickr.util.NavigationUtils;
import com.yahoo.mobile.client.share.logging.Logger;

import java.util.ArrayList;

import net.daldavik.pulltorefresh.library.PullToRefreshBase;
import net.daldavik.pulltorefresh.library.PullToRefreshListView;

public class YouGroupsActView
        extends
        LinearLayout
        implements
        View.OnClickListener,
        PullToRefreshBase.OnRefreshListener {

  /**
   * Given in dp and scaled once by density in getDeviceInfo with truncation, so density 1.5 gives
   * 225 and 6 pixels.
   */
  int itemSizePx = 150;
  Context context;
  private PullToRefreshListView groupRefreshList;
  ListView listView;
  View progressView;
  GroupActivityAdapter groupAdapter = null;
  boolean loadEnabled = false;
  private LinearLayout emptyPromptContainer = null;
  View emptyNoGroupView = null;
  private Button findButton = null;
  /**
   * While true, refresh does nothing.
   */
  boolean refreshing = false;
  LayoutInflater inflater = null;
  int spacingPx = 4;
  int screenWidth = 0;
  /**
   * Paging position; each accepted refresh puts pageNumber back to 1 and offset to 0 before the
   * adapter is reset or created.
   */
  int pageNumber = 1;
  int offset = 0;
  GroupRefreshHelper refreshHelper = null;
  /**
   * refresh is a no-op until the first dispatchDraw sets this.
   */
  private boolean hasDrawn = false;
  public ArrayList<DownloadTask> groups = new ArrayList<DownloadTask>();
  boolean isVisibleToUser = true;
  /**
   * True from a touch down until the next touch up.
   */
  boolean touchActive = true;

  public YouGroupsActView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initViews();
  }

  private void getDeviceInfo() {
    // Must run before inflation in initViews, since the scaled sizes are computed here.
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics displayMetrics = new DisplayMetrics();
    Display display = wm.getDefaultDisplay();
    display.getMetrics(displayMetrics);
    itemSizePx *= displayMetrics.density;
    spacingPx *= displayMetrics.density;
    screenWidth = (int) ((displayMetrics.widthPixels) - (displayMetrics.density * 0));
  }

  private void initViews() {
    getDeviceInfo();
    inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.you_group_activity_layout, this, true);
    groupRefreshList = (PullToRefreshListView) findViewById(R.id.group_activity_list);
    groupRefreshList.setOnRefreshListener(this);
    listView = (ListView) groupRefreshList.getRefreshableView();
    emptyPromptContainer = (LinearLayout) findViewById(R.id.group_activity_prompt_container);
    // The pull-to-refresh list shows the prompt container in place of an empty list.
    groupRefreshList.setEmptyView(emptyPromptContainer);
    findButton = (Button) findViewById(R.id.group_activity_btn_find);
    findButton.setOnClickListener(this);
    emptyNoGroupView = findViewById(R.id.group_activity_empty_no_group_upload);
    progressView = findViewById(R.id.progress);
    refreshHelper = new GroupRefreshHelper(this, groupRefreshList, progressView);
  }

  @Override
  public void dispatchDraw(Canvas canvas) {
    // hasDrawn is set before refresh because refresh ignores calls until it is true.
    if (!hasDrawn) {
      hasDrawn = true;
      refresh(true);
    }

    super.dispatchDraw(canvas);
  }

  /**
   * Stops before the first draw, while refreshing is set, or when refreshHelper refuses to begin.
   * Otherwise it resets paging, then either resets the existing adapter or creates one and
   * attaches it and its scroll listener to the list.
   */
  public void refresh(boolean isFirstInit) {
    Logger.debug("YouGroupRecentUpload", "refresh");
    if (hasDrawn) {
      if (!refreshing) {
        if (!refreshHelper.beginRefresh(isFirstInit)) {
          Logger.debug("YouGroupRecentUpload",
                  "refresh  it is refreshing, just return");
        } else {

          offset = 0;
          pageNumber = 1;
          if (groupAdapter != null) {
            groupAdapter.reset();
          } else {
            groupAdapter = new GroupActivityAdapter(this, context);
            listView.setAdapter(groupAdapter);
            listView.setOnScrollListener(groupAdapter.scrollListener);
          }

        }
      }
    }
  }

  @Override
  public void onClick(View v) {
    // A group header opens the group only when its tag is a GroupCommonDataItem, passing null as
    // the first argument, and logs an error for any other tag; the find button starts a search
    // with no query.
    if (v.getId() == R.id.member_profile_header_container) {
      Object object = v.getTag();
      if (!(object instanceof DataItem.GroupCommonDataItem)) {
        Logger.error("YouGroupRecentUpload", "groupclicklistener  tag type error");
      } else {

        NavigationUtils.openGroup(getContext(), null, (DataItem.GroupCommonDataItem) object);
      }
    } else if (v.getId() == R.id.group_activity_btn_find) {
      SearchHelper.startSearch(getContext(), null);
    } else if (v.getClass() == ImageView.class) {
      GroupItemTag tag = (GroupItemTag) v.getTag();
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
    // ACTION_UP clears touchActive and broadcasts "auto_align", and ACTION_DOWN sets it again; the
    // event is always passed on to the superclass.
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
