/*
 * Lists people for a DataRequest in a strip view and picks what to show when that list is empty.
 * bindData makes the list visible, builds a data context from DataContextCache, and attaches a
 * PeopleListAdapter along with the adapter's own scroll listener. The empty-state methods all read
 * the same directory request from that data context. getQuestionString and getNoResultString pick
 * strings by list type, by whether an owner id is present and by whether the current account owns
 * the list. createEmptyView combines those strings with the contacts icon.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.ContactListType;
import com.yahoo.mobile.client.android.flickr.app.data.DataContextCache;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataRequest;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;

public class PeopleWithPhotostreamDataListView extends BaseDataStripView<DataRequest, String, DataItem.PeopleWithPhotostreamDataItem> {
    Context context;

    public PeopleWithPhotostreamDataListView(Context context) {
        super(context);
        this.context = context;
    }

    public PeopleWithPhotostreamDataListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public PeopleWithPhotostreamDataListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected boolean bindData(DataRequest dataRequest) {
        listView.setVisibility(View.VISIBLE);
        // The data context is assigned before the adapter is built, and the empty-state methods
        // read the request back from it.
        dataContext = DataContextCache.create(dataRequest, 20, true);
        adapter = new PeopleListAdapter(this, getContext());
        listView.setAdapter(adapter);
        // The scroll listener comes from the adapter, so it has to be attached after that adapter
        // exists.
        listView.setOnScrollListener(adapter.getScrollListener());
        return true;
    }
    
    /**
     * Returns 0 until listView exists. Pair it with setVisiblePosition to restore the scroll
     * point.
     */
    public int getVisiblePosition(){
    	if(listView != null){
    	    return listView.getFirstVisiblePosition();
    	}else{
    	    return 0;
    	}
    }
    
    public void setVisiblePosition(int position){
    	if(listView != null){
    	    listView.setSelection(position);
    	}
    }

    /**
     * Redraws the rows, so that what they offer for each person follows relations changed while
     * the screen was away.
     */
    public void updateActionButtons() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected boolean isEmptyViewSuppressed() {
    	// True only for a contact list with no owner id. Both text getters then return the "no
    	// people found" string, and createEmptyView falls back to the base view.
    	DataRequest d = dataContext.getDirectoryId();
    	return d.listType == ContactListType.CONTACTLIST && d.ownerId == null;
    }

    /**
     * Returns null for any list that is not a contact list. For example, a contact list whose
     * owner is the current account gets the owner question, and another person's list gets the
     * other-screen string.
     */
    @Override
    protected String getQuestionString() {
    	if (dataContext.getDirectoryId().listType != ContactListType.CONTACTLIST)
    		return null;

    	if (isEmptyViewSuppressed()) {
    		return getContext().getString(R.string.search_no_people_found);
    	}
    	
        if (AccountUtils.isOwner(dataContext.getDirectoryId().ownerId)) {
            return getContext().getString(R.string.empty_owner_contacts_question);
        } else {
            return getContext().getString(R.string.empty_other_screen);
        }
    }

    @Override
    protected String getNoResultString() {
        if (dataContext.getDirectoryId().listType != ContactListType.CONTACTLIST)
    		return null;
        
        // The suppressed case is checked before the ownership test, because ownerId is null here.
        if (isEmptyViewSuppressed()) {
    		return getContext().getString(R.string.search_no_people_found);
    	}
        
        if (AccountUtils.isOwner(dataContext.getDirectoryId().ownerId)) {
            return getContext().getString(R.string.empty_owner_contacts_suggestion);
        } else {
            return getContext().getString(R.string.empty_other_screen);
        }
    }

    /**
     * Only a contact list with an owner gets the contacts icon. The owner sees both the question
     * and the suggestion, and anyone else sees only the question.
     */
    @Override
    protected DataListEmptyView createEmptyView() {
        DataRequest d = dataContext.getDirectoryId();
        
        if (d.listType != ContactListType.CONTACTLIST)
        	return super.createEmptyView();
        
        if (!isEmptyViewSuppressed()) {
	        if (AccountUtils.isOwner(d.ownerId)) {
	            return DataListEmptyView.create(getContext(), getQuestionString(), getNoResultString(), R.drawable.icn_empty_contacts);
	        } else {
	            return DataListEmptyView.create(getContext(), getQuestionString(), null, R.drawable.icn_empty_contacts);
	        }
        }

        return super.createEmptyView();
    }

	/**
	 * Left empty, so this view never shows a count.
	 */
	@Override
	protected void setNumberText(int count) {
	}
}
