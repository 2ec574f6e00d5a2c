/*
 * Shows people search results as a list, using the shared SearchPeopleDataLoader and an inner
 * adapter that renders one contact per row. beginSearch hands the keyword, sort and refine to the
 * loader, then starts loading through the base view. The adapter builds list rows only: grid rows
 * and the base icon hooks are left empty, because each row requests its own icon from
 * IconDownloadQueue. Tapping a row opens that person's page, and setNumberText turns the total
 * match count into the header text or the no-result view.
 */
package com.yahoo.mobile.client.android.flickr.ui.search.people;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseData;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;
import com.yahoo.mobile.client.android.flickr.ui.BaseDataListView;
import com.yahoo.mobile.client.android.flickr.util.StartActivityUtil;
import com.yahoo.mobile.client.share.logging.Log;

public class SearchPeopleResultView extends BaseDataListView {

    private static final String LOG_TAG = "SearchPeopleResultView";

    private class PeopleListAdapter extends BaseDataListView<DatabaseData.ContactItemData>.BaseDataAdapter<DatabaseData.ContactItemData> {

        public PeopleListAdapter(Context context) {
            super(context);
            // In list mode the click position counts the list's header views, so the header count
            // is subtracted to get a loader index. With 1 header a tap at position 3 selects item
            // 2, and a tap on the header gives -1, which is clamped to 0.
            mOnItemClickListener = new AdapterView.OnItemClickListener() {
               @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                   if(mIsListViewMode) {
                       try {
                           ListView lv = (ListView)parent;
                           position -= lv.getHeaderViewsCount();
                           if(position < 0) {
                               position = 0;
                           }
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                   }
                   DatabaseData.ContactItemData contactItemData =(DatabaseData.ContactItemData) SearchPeopleResultView.this.mDataLoader.getItem(position);
                   StartActivityUtil.startPeopleActivity(
                           PeopleListAdapter.this.mContext, SearchPeopleResultView.this.getAccountID(), contactItemData.getPeopleData());
               }
            };
        }

        @Override
        protected View getListItemView(View convertView, ViewGroup parent, DatabaseData.ContactItemData itemData) {

            // A row is inflated only when there is no recycled one to reuse; reused rows are
            // refilled below, so every field is set on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.search_people_item_list, parent,
                        false);
            }

            ImageView iv = (ImageView)convertView.findViewById(R.id.search_people_icon);
            // The icon is requested for this row's ImageView every time the row is bound.
            IconDownloadQueue.getInstance().loadPeopleIcon(
                    mContext, iv, SearchPeopleResultView.this.getAccountID(),
                    itemData.getPeopleData().getPeopleCommonData(), FileManager.PeopleIconStorageType.PEOPLEICON_SEARCH);
            TextView textView = null;
            textView = (TextView)convertView.findViewById(R.id.search_people_user_name);
            String name = itemData.getUserName();
            // Null names become empty text, so a recycled row never keeps the previous person's
            // name.
            if(name != null) {
                textView.setText(name);
            } else {
                textView.setText("");
            }
            textView = (TextView)convertView.findViewById(R.id.search_people_real_name);
            if(itemData.getRealName() != null) {
                textView.setText(itemData.getRealName());
            } else {
                textView.setText("");
            }

            textView = (TextView)convertView.findViewById(R.id.search_people_photo_number);
            int count = itemData.getPublicPhotoCount();
            // A count of -1 is shown as 0 photos.
            if (count != -1) {
                textView.setText(mContext.getResources().getString(R.string.search_people_photo_number, count));
            } else {
                textView.setText(mContext.getResources().getString(R.string.search_people_photo_number, 0));
            }
            return convertView;
         }

        @Override
        protected View getGridItemView(View convertView, ViewGroup parent, DatabaseData.ContactItemData itemData) {
            // init hides the grid, so no grid rows are built.
            return null;
        }

        @Override
        protected void loadIcon(int startPosition, boolean isIncreaseOrder) {
            // do nothing
        }

        @Override
        protected void setIcon(String iconUrl) {
            // do nothing
        }
    }

    public SearchPeopleResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SearchPeopleResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchPeopleResultView(Context context) {
        super(context);
    }

    @Override
    protected boolean init() {
        // Every people result view shares the loader singleton. The grid, play and view-mode
        // buttons are hidden, which leaves the list as the only display.
        mDataLoader = SearchPeopleDataLoader.getInstance();
        mAdapter = new PeopleListAdapter(getContext());
        mGridView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mBtnPlay.setVisibility(View.INVISIBLE);
        mBtnGridView.setVisibility(View.INVISIBLE);
        mBtnListView.setVisibility(View.INVISIBLE);
        
        return true;
    }
    
    @Override
    protected void setNumberText(int num) {
        // Counts below 1 switch to the no-result view, showing 0 matches and the no-people
        // message. A count of 1 uses the singular string, and larger counts are formatted into the
        // plural one, so 25 shows the match string with 25.
        if (num < 1) {
            showNoResultView();
            mSearchNumberTextView.setText(getContext().getResources().getString(R.string.search_people_match_number,0));
            TextView tView = (TextView)mNoResultView.findViewById(R.id.search_no_result_str);
            tView.setText(R.string.search_no_people_found);
        } else if (num == 1) {
            mSearchNumberTextView.setText(getContext().getResources().getString(R.string.search_people_match_one_number));
        } else {
            mSearchNumberTextView.setText(getContext().getResources().getString(R.string.search_people_match_number, num));
        }
    }

    /**
     * The loader takes the new search before loading starts, so loading reads the new keyword,
     * sort and refine.
     */
    public void beginSearch(String key, FlickrAPIConstants.PeopleSearchSort peopleSearchSort, FlickrAPIConstants.PeopleSearchRefine peopleSearchRefine) {
        Log.v(LOG_TAG,"beginSearch  key:" + key);
        ((SearchPeopleDataLoader)mDataLoader).init(getContext(), getAccountID(), key, peopleSearchSort, peopleSearchRefine);
        super.beginLoading();
    }
}
