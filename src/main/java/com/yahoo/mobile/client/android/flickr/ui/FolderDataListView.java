/*
 * Data list that shows folder items in list form, builds its loader and adapter from the query it
 * is given, and picks empty-state text and image by the query's folder type. Only PHOTO_ALLINSET
 * and PEOPLE_SETLIST are handled by the empty-state methods; any other type makes them throw
 * UnsupportedOperationException.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.AddPhotoErrorDialog;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.app.data.FolderDataLoaderFactory;
import com.yahoo.mobile.client.android.flickr.app.data.FolderDataType;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;

public class FolderDataListView extends NewBaseDataListView<AddPhotoErrorDialog, DataSourceFactory, DataItem.FolderDataItem>{
    /**
     * Cleared when the data source is an all-in-set query.
     */
    boolean showAllInSetLabel = true;

    public FolderDataListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderDataListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean initDataSource(AddPhotoErrorDialog data) {
        // Both query types get the same visibility: list, play button, toggle and count shown,
        // grid and control bar hidden.
        gridView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        if(data.type == FolderDataType.PHOTO_ALLINSET){
            listToggleButton.setVisibility(View.VISIBLE);
            totalNumberText.setVisibility(View.VISIBLE);
            controlBar.setVisibility(View.GONE);
            showAllInSetLabel = false;
        } else {
            listToggleButton.setVisibility(View.VISIBLE);
            totalNumberText.setVisibility(View.VISIBLE);
            controlBar.setVisibility(View.GONE);
        }
        // The loader and adapter are replaced on each call, and the method returns true.
        dataContext = FolderDataLoaderFactory.create(data, 100, true);
        adapter = new FolderListAdapter(this, getContext());
        return true;
    }

    @Override
    protected void setNumberText(int num) {
    }

    @Override
    protected String getNoResultString() {
        String info = "";
        // The message depends on whose folder it is: the query owner decides for all-in-set, the
        // query's user id for set lists.
        if (dataContext.getQuery().type == FolderDataType.PHOTO_ALLINSET) {
            if (dataContext.getQuery().owner.isCurrentUser()) {
                info = getContext().getString(R.string.photo_detail_alsoin_null_you);
            } else {
                info = getContext().getString(R.string.photo_detail_alsoin_null_other);
            }
        } else if (dataContext.getQuery().type == FolderDataType.PEOPLE_SETLIST) {
            // change message based on if user on own profile or others
            if (AccountUtils.isCurrentUser(dataContext.getQuery().userId)) {
                info = getContext().getString(R.string.empty_owner_set_suggestion);
            } else {
                info = getContext().getString(R.string.empty_other_screen);
            }
        } else {
            throw new UnsupportedOperationException();
        }

        return info;
    }

    @Override
    protected DataListEmptyView createEmptyView() {
        if (dataContext.getQuery().type == FolderDataType.PHOTO_ALLINSET) {
            return super.createEmptyView();
        } else if(dataContext.getQuery().type == FolderDataType.PEOPLE_SETLIST) {
            // no photo sets uploaded
            return DataListEmptyView.create(getContext(), null, getNoResultString(), R.drawable.img_sets_empty);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Reports 0 while there is no list view; paired with setVisiblePosition, it lets a caller save
     * and restore the scroll position.
     */
    public int getVisiblePosition() {
        int position = 0;
        if (listView != null) {
            position = listView.getFirstVisiblePosition();
        }
        return position;
    }

    public void setVisiblePosition(int pos) {
        if (listView != null) {
            listView.setSelection(pos);
        }
    }

}
