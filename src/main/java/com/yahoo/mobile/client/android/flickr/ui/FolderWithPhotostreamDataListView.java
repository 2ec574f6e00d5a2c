/*
 * A horizontal strip view that shows folders for one parameter object and picks its empty-state
 * text and view by the parameter's folder type and owner. bindData must run first, since it builds
 * the dataContext whose parameter every empty-state method reads. Only PHOTO_ALLINSET and
 * PEOPLE_SETLIST are handled; any other type makes those methods throw
 * UnsupportedOperationException. For photo sets the owner check uses owner.isSelf(), while set
 * lists compare userId with the current account.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.AddPhotoErrorDialog;
import com.yahoo.mobile.client.android.flickr.app.data.DataContexts;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.app.data.FolderDataType;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;

public class FolderWithPhotostreamDataListView extends BaseDataStripView<AddPhotoErrorDialog, DataSourceFactory, DataItem.FolderWithPhotostreamDataItem> {

	public FolderWithPhotostreamDataListView(Context context) {
		super(context);
		this.context = context;
	}

	public FolderWithPhotostreamDataListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FolderWithPhotostreamDataListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void setNumberText(int num) {

	}

	@Override
	protected boolean bindData(AddPhotoErrorDialog param) {
		listView.setVisibility(View.VISIBLE);
		// The data context is rebuilt on every bind, replacing any earlier one, so a second bind
		// starts a fresh list.
		dataContext = DataContexts.create(param, 20, true);
		adapter = new FolderAdapter(this , getContext());
		listView.setAdapter(adapter);
		// The scroll listener comes from the new adapter, so scroll events reach the adapter that
		// is now attached.
		listView.setOnScrollListener(adapter.getScrollListener());
		return true;
	}
	
	/**
	 * Returns 0 when the list is not yet inflated, so a caller restoring the position lands on the
	 * first item.
	 */
	public int getVisiblePosition() {
		if(listView != null) {
			return listView.getFirstVisiblePosition();
		}
		return 0;
	}
	
	/**
	 * Does nothing before the list exists, so a position restored too early is dropped.
	 */
	public void setVisiblePosition(int postion) {
		if(listView != null) {
			listView.setSelection(postion);
		}
	}

	/**
	 * For PHOTO_ALLINSET this returns the same string as getNoResultString; only PEOPLE_SETLIST
	 * gives a question that differs from its suggestion, and only for the current user.
	 */
	@Override
	protected String getQuestionString() {
		String result = "";
		if(dataContext.getParam().type == FolderDataType.PHOTO_ALLINSET){
			if(dataContext.getParam().owner.isSelf()){
				result = getContext().getString(R.string.photo_detail_alsoin_null_you);
			} else{
				result = getContext().getString(R.string.photo_detail_alsoin_null_other);
			}
		} else {
			if(dataContext.getParam().type == FolderDataType.PEOPLE_SETLIST){
				if(AccountUtils.isCurrentUser(dataContext.getParam().userId)){
					result = getContext().getString(R.string.empty_owner_set_question);
				} else{
					result = getContext().getString(R.string.empty_other_screen);
				}
			}else {
				// Reached for any folder type other than the two above, which also makes
				// createEmptyView fail for that type.
				throw new UnsupportedOperationException();
			}
		}
		return result;
	}
	
	@Override
	protected String getNoResultString() {
		String result = "";
		if(dataContext.getParam().type == FolderDataType.PHOTO_ALLINSET){
			if(dataContext.getParam().owner.isSelf()){
				result = getContext().getString(R.string.photo_detail_alsoin_null_you);
			} else{
				result = getContext().getString(R.string.photo_detail_alsoin_null_other);
			}
		} else {
			if(dataContext.getParam().type == FolderDataType.PEOPLE_SETLIST){
				if(AccountUtils.isCurrentUser(dataContext.getParam().userId)){
					result = getContext().getString(R.string.empty_owner_set_suggestion);
				} else{
					result = getContext().getString(R.string.empty_other_screen);
				}
			}else {
				throw new UnsupportedOperationException();
			}
		}
		return result;
	}
	
	/**
	 * Photo sets use the base empty view, while set lists get the sets icon; another user's set
	 * list gets no suggestion line because null is passed.
	 */
	@Override
	protected DataListEmptyView createEmptyView() {
		DataListEmptyView view = null;
		if(dataContext.getParam().type == FolderDataType.PHOTO_ALLINSET){
			view = super.createEmptyView();
		} else {
			if(dataContext.getParam().type == FolderDataType.PEOPLE_SETLIST){
				if(AccountUtils.isCurrentUser(dataContext.getParam().userId)){
					view = DataListEmptyView.create(getContext(), getQuestionString(), getNoResultString(), R.drawable.icn_empty_sets);
				} else{
					view = DataListEmptyView.create(getContext(), getQuestionString(), null, R.drawable.icn_empty_sets);
				}
			}else {
				throw new UnsupportedOperationException();
			}
		}

		return view;
	}
	Context context;
}
