/*
 * Lists group search results on top of NewBaseDataListView. init creates a GroupSearchLoader for
 * the path and a GroupListAdapter the first time it runs. The overrides then choose the empty-view
 * text, the drawable and the count text from two things: whether the loader holds a result and
 * whether the path is an id query. A null loader result counts as a failed load.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.GroupSearchLoader;
import com.yahoo.mobile.client.share.logging.Logger;

public class GroupDataListView extends NewBaseDataListView<
    String, 
    String, 
    DataItem.GroupCommonDataItem> 
{
  private boolean isSearchPending = false;
  /**
   * Set in init from the path; on a successful but empty load it selects the member-profile
   * no-group message instead of the generic empty message.
   */
  private boolean isIdQuery = false;

  public GroupDataListView(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
  }

  public GroupDataListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected boolean init(String path) {
    // Setup runs only on the first call; later calls keep the existing loader and adapter and
    // still return true.
    if (loader != null) {
      // already loaded
      Logger.debug("SearchGroupResultView", "init  has been inited, just return");
    } else {
      isIdQuery = DataItem.isIdQuery(path);
      loader = GroupSearchLoader.create(path, 100, true);
      adapter = new GroupListAdapter(this, getContext());

      // Starts with the list visible, the loading and empty views gone, and header and footer
      // invisible, whichever way isLoadFailed answers.
      loadingView.setVisibility(View.GONE);
      listView.setVisibility(View.VISIBLE);
      headerView.setVisibility(View.INVISIBLE);
      footerView.setVisibility(View.INVISIBLE);

      if (isLoadFailed()) {
        emptyView.setVisibility(View.GONE);
      } else {
        emptyView.setVisibility(View.GONE);
        footerView.setVisibility(View.INVISIBLE);
        headerView.setVisibility(View.INVISIBLE);
      }
      
    }
    
    return true;
  }
  
  /**
   * Returns 0 when there is no list view; setVisiblePosition takes the same index back to restore
   * the scroll position.
   */
  public int getVisiblePosition() {
    if (listView != null) {
      return listView.getFirstVisiblePosition();
    }
    
    return 0;
  }
  
  public void setVisiblePosition(int position) {
    if (listView != null) {
      listView.setSelection(position);
    }
  }

  @Override
  protected boolean isLoadFailed() {
    return loader.getResult() == null;
  }

  @Override
  protected String getNoResultString() {
    String error = null;
    if (!isLoadFailed()) {
      // a successful search
      if (isIdQuery) {
        error = getContext().getString(R.string.member_profile_no_group_suggestion);        
      } else {
        error = getContext().getString(R.string.empty_other_screen);
      }
    } else {
      error = getContext().getString(R.string.search_group_failed);
    }

    return error;
  }

  /**
   * A successful load gets an empty view with the group drawable and the text from
   * getNoResultString; a failed one uses the superclass's empty view.
   */
  @Override
  protected DataListEmptyView createEmptyView() {
    if (!isLoadFailed()) {
      return DataListEmptyView.create(getContext(), null,
          getNoResultString(), R.drawable.content_empty_group);
    }

    return super.createEmptyView();
  }
  
  @Override
  protected void setNumberText(int size) {
    // After a failed load the count text is left untouched.
    if (!isLoadFailed()) {
      // a successful search
      setGroupCountText(size);
    }
  }
  
  /**
   * Sizes below 1 leave numberText unchanged; 1 uses the singular member_profile_group_count
   * string, and for example 5 uses member_profile_group_counts with 5 as its argument.
   */
  private void setGroupCountText(int size) {
    if (size >= 1) {
      // number of groups
      
      if (size == 1) {
        String groupNumTextStr = getContext().getResources().getString(R.string.member_profile_group_count, 
            size);
        numberText.setText(groupNumTextStr);
      } else {
        String groupNumTextStr = getContext().getResources().getString(R.string.member_profile_group_counts, 
            size);
        numberText.setText(groupNumTextStr);
      }
    } 
  }

}
