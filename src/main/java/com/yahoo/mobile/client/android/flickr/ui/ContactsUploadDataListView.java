/*
 * Shows a strip of people with photostreams for a DataRequest. bindData logs a "View" analytics
 * event, gets a data context from DataContextCache, and wires a ContactsAdapter and its scroll
 * listener into the list. For contact lists, the empty state depends on the request:
 * isEmptyViewSuppressed, getNoResultString and createEmptyView work together so that a missing
 * owner, the current user and another owner each get different text and a different view.
 * getVisiblePosition and setVisiblePosition let a caller save and restore the scroll position.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.ContactListType;
import com.yahoo.mobile.client.android.flickr.app.data.DataContextCache;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.PeopleWithPhotostreamDataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataRequest;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.uda.yi13n.AnalyticsParams;

public class ContactsUploadDataListView extends
        BaseDataStripView<DataRequest, String, PeopleWithPhotostreamDataItem> {

    
    /**
     * Holds the context passed to whichever constructor ran.
     */
    Context context2;
    
    public ContactsUploadDataListView(Context context) {
        super(context);
        context2 = context;
    }

    public ContactsUploadDataListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        context2 = context;
    }
    
    public ContactsUploadDataListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        context2 = context;
    }
    
    @Override
    protected boolean bindData(DataRequest data) {
        
        AnalyticsParams param = new AnalyticsParams();
        param.put("type", "contactStrips");
        Analytics.logEvent("View", param);

        listView.setVisibility(VISIBLE);
        this.dataContext = DataContextCache.create(data, 20, true);
        adapter =  new ContactsAdapter(this, getContext());
        // The adapter must be set before its scroll listener is attached on the next line, because
        // the listener comes from the adapter itself.
        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter.getScrollListener());
        loadingFlag = true;
        
        return true;
    }
    
    @Override
    public void onRefresh(boolean isFirstStart) {
        // The flag is set before super runs, so it is already true while the parent refresh
        // executes.
        loadingFlag = true;
        
        super.onRefresh(isFirstStart);
    }
    public int getVisiblePosition() {
        if (listView != null) {
            return listView.getFirstVisiblePosition();
        }
        // With no list yet, this reports 0, so restoring that value later selects the first row.
        return 0;
    }

    public void setVisiblePosition(int pos) {
        if (listView != null) {
            listView.setSelection(pos);
        }
    }

    @Override
    protected void setNumberText(int count) {
    }
    
    @Override
    protected boolean isEmptyViewSuppressed() {
        DataRequest req = dataContext.getRequest();
        // For example, a CONTACTLIST request with a null ownerId gives true. A CONTACTLIST request
        // with an owner, or any other list type, gives false.
        if (req.listType == ContactListType.CONTACTLIST && req.ownerId == null) {

            return true;
        }
        return false;
    }
    
    
    @Override
    protected String getNoResultString() {
        
        
        // Every list type other than CONTACTLIST gets null here.
        if(dataContext.getRequest().listType == ContactListType.CONTACTLIST) {
            
            // The suppressed case shows the search-no-people text. An owner who is the current
            // user gets a suggestion, and any other owner gets the generic empty text.
            if(isEmptyViewSuppressed()) {
                return getContext().getString(R.string.search_no_people_found);
            } else if (AccountUtils.isCurrentUser(dataContext.getRequest().ownerId)) {
                return getContext().getString(R.string.empty_owner_contacts_suggestion);
            }else {
                return getContext().getString(R.string.empty_other_screen);
            }
            
        } 
        return null;
    }
    
    @Override
    protected DataListEmptyView createEmptyView() {

        DataRequest req = dataContext.getRequest();

        // Only contact lists with an owner get a custom view. A suppressed contact list and every
        // other list type fall back to the parent's empty view.
        if (req.listType == ContactListType.CONTACTLIST) {

            if (!isEmptyViewSuppressed()) {
                if (AccountUtils.isCurrentUser(req.ownerId)) {
                
                    // The current user's empty view adds an action button that starts a friend
                    // search through SearchFriendsClickListener. No question text is passed.
                    return DataListEmptyView
                            .create(getContext(),
                                    null,
                                    getNoResultString(),
                                    R.drawable.img_contacts_empty,
                                    getContext()
                                            .getString(
                                                    R.string.recent_activity_search_friends),
                                    new SearchFriendsClickListener(this));
                } else {
                    return DataListEmptyView
                            .create(getContext(), null,
                                    getNoResultString(),
                                    R.drawable.img_contacts_empty);
                }
            } else {
                return super.createEmptyView();
                
            }

        } else {
            return super.createEmptyView();
        }
    }
    
}
