/*
 * Shows people for a DataRequest as a plain list only. initDataSource hides the grid, play button,
 * view toggle and control bar, then builds a PeopleDataContext and a PeopleAdapter, while the base
 * class handles loading and refresh. The empty state depends on the request: contact lists get
 * text chosen by whether the list has an owner and whether that owner is the current user, and
 * only the current user's empty view carries a search-friends action. beginSearch points the
 * context at a query and then starts loading through the base class.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.ContactListType;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataRequest;
import com.yahoo.mobile.client.android.flickr.app.data.PeopleDataContext;
import com.yahoo.mobile.client.android.flickr.task.api.SearchErrorListener;
import com.yahoo.mobile.client.android.flickr.task.api.SearchSuccessListener;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;
import com.yahoo.mobile.client.share.logging.Logger;

public class PeopleDataListView extends NewBaseDataListView<DataRequest, String, DataItem.PeopleDataItem> {

    PeopleChooseListener chooseListener;
    boolean selectable = true;
    
    private Context context;
    
    public PeopleDataListView(Context context) {
        super(context);
        this.context = context;
    }

    public PeopleDataListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PeopleDataListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setSelectable(boolean selectable) {
        this.selectable  = selectable;
    }

    public void setOnChoosePeopleListener(PeopleChooseListener l) {
        chooseListener = l;
    }

    @Override
    protected boolean initDataSource(DataRequest dataRequest) {
        gridView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        listToggleButton.setVisibility(View.GONE);
        controlBar.setVisibility(View.GONE);
        totalNumberText.setVisibility(View.VISIBLE);
        dataContext = PeopleDataContext.create(dataRequest,
                100, true);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        
        adapter = new PeopleAdapter(this, getContext());
        if (isContactListUnowned()) {
            controlBar.setVisibility(View.GONE);
        }
        return true;
    }

    public int getVisiblePosition() {
        return listView != null ? listView.getFirstVisiblePosition() : 0;
    }

    public void setVisiblePosition(int pos) {
        if (listView != null) {
            listView.setSelection(pos);
        }
    }

    @Override
    protected boolean isContactListUnowned() {
        DataRequest request = dataContext.getDataIdentity();
        return request.listType == ContactListType.CONTACTLIST && request.ownerId == null;
    }

    @Override
    protected String getNoResultString() {
        return
        		dataContext.getDataIdentity().listType == ContactListType.CONTACTLIST
                ? isContactListUnowned()
                        ? getContext().getString(R.string.search_no_people_found)
                                : AccountUtils.isCurrentUser(dataContext.getDataIdentity().ownerId)
                                ? getContext().getString(R.string.empty_owner_contacts_suggestion):
                                    getContext().getString(R.string.empty_other_screen)
                        : null;
    }
    
    @Override
    protected DataListEmptyView createEmptyView() {
    	// Follows the same request cases as getNoResultString. Non-contact and unowned lists fall
    	// back to the base text-only view, the current user's contacts add the contacts image and
    	// a search-friends button, and other owners get the image alone.
    	DataRequest request = dataContext.getDataIdentity();
    	return request.listType != ContactListType.CONTACTLIST ? super.createEmptyView() :
    		isContactListUnowned() ? super.createEmptyView() :  AccountUtils.isCurrentUser(request.ownerId) ? DataListEmptyView.create(getContext(), null,
    				getNoResultString(), R.drawable.img_contacts_empty, getContext().getString(R.string.recent_activity_search_friends),
    				new EmptyViewClickListener(this)) : 
						DataListEmptyView.create(getContext(), null,
								getNoResultString(), R.drawable.img_contacts_empty);
    }

    /**
     * Does nothing, so updateView never shows a total for this list.
     */
    @Override
    protected void setNumberText(int number) {

    }

    public void beginSearch(boolean showProgress, String orgQuery, SearchSuccessListener searchSucListener, SearchErrorListener searchErrorListener) {
    	// The cast holds because initDataSource creates a PeopleDataContext. The search is issued
    	// first; showProgress is then passed to beginLoading as its checkNetwork flag, which
    	// decides whether a running pull animation or a visible spinner blocks the load.
    	Logger.debug("PeopleDataListView", "beginSearch  key:" + orgQuery);
        ((PeopleDataContext)dataContext).search(orgQuery, searchSucListener, searchErrorListener);
        super.beginLoading(showProgress);
    }
}
