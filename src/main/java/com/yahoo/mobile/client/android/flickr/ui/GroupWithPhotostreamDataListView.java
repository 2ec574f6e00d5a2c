/*
 * A horizontal strip view that lists groups for a String parameter, with sort, source and show-all
 * settings applied to a GroupDataContext. The first bindData logs a view event, caches membership
 * and builds the context; later binds only log the event and keep the first context. setShowAll
 * and setSortOrder must be called before that first bind to shape the initial query. beginSearch
 * replaces the search parameters on the existing context, so it needs bindData to have run. A null
 * parameter switches the empty-state text to a search-failure message.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.GroupDataContext;
import com.yahoo.mobile.client.android.flickr.task.api.GroupsPoolType;
import com.yahoo.mobile.client.android.flickr.task.api.GroupsSource;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.share.logging.Logger;
import com.yahoo.uda.yi13n.AnalyticsParams;

public class GroupWithPhotostreamDataListView extends BaseDataStripView<String, String, DataItem.GroupWithPhotostreamCommonDataItem>{
	
	public GroupWithPhotostreamDataListView(Context context) {
		super(context);
	}

	public GroupWithPhotostreamDataListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GroupWithPhotostreamDataListView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);

	}
	
	@Override
	protected boolean bindData(String param) {
		// The analytics event is sent before the early return, so every bind call counts as a
		// view, even one that reuses the existing context.
		AnalyticsParams params = new AnalyticsParams();
		params.put("type", "groupStrips");
		Analytics.logEvent("View", params);
		// Once bound, a later call with a different param keeps the old context and membership.
		if(dataContext != null) {
			Logger.debug("GroupWithPhotostreamDataListView","init  has been inited, just return");
			return true;
		}
		isMember = DataItem.isMemberOf(param);
		// The inherited loading flag starts from showAll, so a strip set to show all loads that
		// way from its first fetch.
		loadingFlag = showAll;
		dataContext = GroupDataContext.create(param, 20, false);
		((GroupDataContext) dataContext).setSearchParams(null, sortType, sortDirection, showAll);
		adapter = new GroupAdapter(this, getContext());
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter.getScrollListener());
		return true;
	}

	@Override
	public void onRefresh(boolean showRefreshing) {
		// Refreshes take the flag from pendingShowAll, which setShowAll keeps in step, so a change
		// made after binding still reaches the next refresh.
		loadingFlag = pendingShowAll;
		super.onRefresh(showRefreshing);
	}

	public void setShowAll(boolean flag) {
		// showAll is read only by bindData, so after binding this affects loading only through
		// pendingShowAll on refresh.
		showAll = flag;
		pendingShowAll = flag;
	}
	
	@Override
	protected void setNumberText(int num) {
		
	}
	
	public int getVisiblePosition() {
		if(listView != null) {
			return listView.getFirstVisiblePosition();
		}
		return 0;
	}
	
	public void setVisiblePosition(int postion) {
		if(listView != null) {
			listView.setSelection(postion);
		}
	}

	@Override
	protected boolean isEmptyViewSuppressed(){
		return (dataContext.getParam() == null);
	}

	@Override
	protected String getQuestionString() {
		String result;
		if(!isEmptyViewSuppressed()) {
			if(isMember){
				result = getContext().getString(R.string.member_profile_no_group_question);
			} else{
				result = getContext().getString(R.string.empty_other_screen);
			}
		} else {
			result = getContext().getString(R.string.search_group_failed);
		}
		return result;
	}
	
	@Override
	protected String getNoResultString() {
		String result;
		if(!isEmptyViewSuppressed()){
			if(isMember){
				result = getContext().getString(R.string.member_profile_no_group_suggestion);
			} else{
				result = getContext().getString(R.string.empty_other_screen);
			}
		}else{
			result = getContext().getString(R.string.search_group_failed);
		}
		return result;
	}
	
	@Override
	protected DataListEmptyView createEmptyView() {
		DataListEmptyView view;
		if(!isEmptyViewSuppressed()){
			if(isMember){
				view = DataListEmptyView.create(getContext(), getQuestionString(), getNoResultString(), R.drawable.icn_empty_group);
			} else{
				view = DataListEmptyView.create(getContext(), getQuestionString(), null, R.drawable.icn_empty_group);
			}
		} else {
			view = super.createEmptyView();
		}
		return view;
	}
	
	/**
	 * Only stored; these values are read in bindData, so they change nothing after the first bind,
	 * and beginSearch takes its own sort and source.
	 */
	public void setSortOrder(GroupsPoolType sort, GroupsSource sourceType) {
		sortType = sort;
		sortDirection = sourceType;
	}
	
	public void beginSearch(boolean showRefresh, String query, GroupsPoolType sort, GroupsSource sourceType) {
		// show-all is forced to false here, so a search never uses the show-all setting even when
		// setShowAll(true) was called.
		Logger.info("GroupWithPhotostreamDataListView","beginSearch  key:" + query + "; sort=" + sort);
		((GroupDataContext) dataContext).setSearchParams(query, sort, sourceType, false);
		super.beginLoading(showRefresh);
	}

	/**
	 * Computed once from the first bound param and then reused by all the empty-state methods.
	 */
	private boolean isMember = false;
	private boolean showAll = false;
	private boolean pendingShowAll = false;
	private boolean hasGroupSearch = false;
	private GroupsPoolType sortType = GroupsPoolType.getDefault();
	private GroupsSource sortDirection = GroupsSource.getDefault();
	
}
