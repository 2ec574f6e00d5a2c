/*
 * Lists recommended people with photostreams from a DataRequest and chooses what to show when the
 * list is empty. bindData must run first: it creates the cached data context and adapter, and the
 * empty-state methods read the request from that context. The empty text and view depend on
 * whether the request is a contact list, whether it names an owner, and whether that owner is the
 * current user. getVisiblePosition and setVisiblePosition let callers save and restore the scroll
 * position.
 */
package com.yahoo.mobile.client.android.flickr.ui.findfriends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataContextCache;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataRequest;
import com.yahoo.mobile.client.android.flickr.app.data.ContactListType;
import com.yahoo.mobile.client.android.flickr.ui.BaseDataStripView;
import com.yahoo.mobile.client.android.flickr.ui.DataListEmptyView;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;

public class ContactsRecommendationDataListView extends BaseDataStripView<DataRequest, String, DataItem.PeopleWithPhotostreamDataItem>{

    Context context;
    
    public ContactsRecommendationDataListView(Context context) {
        super(context);
        this.context = context;
    }
    
    public ContactsRecommendationDataListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    public ContactsRecommendationDataListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }
    
    @Override
    protected boolean bindData(final DataRequest dataSource) {

        listView.setVisibility(View.VISIBLE);

        // This replaces the data context and the adapter on each bind; the scroll listener comes
        // from the new adapter, so paging follows it.
        dataContext = DataContextCache.create(dataSource, 20,
                true);
        adapter = new ContactsRecommendationAdapter(this, getContext());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter.getScrollListener());
        return true;
    }
    
    public int getVisiblePosition() {
        // Returns 0 when the list view doesn't exist yet, so a restore goes back to the top.
        return listView != null ? listView.getFirstVisiblePosition() : 0;
    }
    
    public void setVisiblePosition(int position) {
        if (listView != null) {
            listView.setSelection(position);
        }
    }
    
    /**
     * Mask to empty state view when there is no requested screen name
     */
    @Override
    protected boolean isEmptyViewSuppressed() {
        
        DataRequest request = dataContext.getRequest();
        
        // A contact-list request with no ownerId has nobody to show contacts for, so the normal
        // empty view is suppressed.
        return request.listType == ContactListType.CONTACTLIST && request.ownerId == null;
    }

    @Override
    protected String getNoResultString() {
        
        // Only contact lists get custom text; every other list type returns null.
        if (dataContext.getRequest().listType == ContactListType.CONTACTLIST) {
            if (isEmptyViewSuppressed()) {
                return getContext().getString(R.string.search_no_people_found);
            } else {
                                
                // The owner's own empty list gets a suggestion, while another user's list gets the
                // generic empty-screen text.
                if (AccountUtils.isCurrentUser(dataContext.getRequest().ownerId)) {
                    return getContext().getString(R.string.empty_owner_contacts_suggestion);
                } else {
                    return getContext().getString(R.string.empty_other_screen);
                }
            }            
        }
        
        return null;
    }

    @Override
    protected DataListEmptyView createEmptyView() {
                
        DataRequest request = dataContext.getRequest();
        
        if (request.listType == ContactListType.CONTACTLIST) {
            if (!isEmptyViewSuppressed()) {
                
                // Only the current user's empty list gets an action button, wired to this view
                // through DataViewCallbacks; other owners get just the image and text.
                if (AccountUtils.isCurrentUser(request.ownerId)) {
                    return DataListEmptyView.create(getContext(), null, getNoResultString(), 
                            R.drawable.img_contacts_empty, 
                            getContext().getString(R.string.recent_activity_search_friends),
                            new DataViewCallbacks(this));
                    
                } else {
                    return DataListEmptyView.create(getContext(), null, getNoResultString(), 
                            R.drawable.img_contacts_empty);
                }
            }
        }
        
        // Suppressed contact lists and all other list types fall back to the parent's empty view.
        return super.createEmptyView();
    }

    @Override
    protected void setNumberText(int number) {        
    }
    
}
