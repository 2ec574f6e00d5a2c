/*
 * Shows photo search results as a grid or list and drives the search through the shared
 * SearchPhotoDataLoader. init wires the singleton loader and the inner adapter and starts in grid
 * mode. beginSearch gives the loader the keyword, the current account and the parameters, then
 * starts the base class loading. Results come back through the base class, and setNumberText shows
 * the match count or the no-result view. The adapter builds rows and queues thumbnail downloads
 * through IconDownloadQueue. It keeps every thumbnail ImageView in mIvArray, so setIcon can put in
 * a finished download by matching the photo sid stored in the view's tag.
 */
package com.yahoo.mobile.client.android.flickr.ui.search.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseData;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;
import com.yahoo.mobile.client.android.flickr.ui.BaseDataListView;
import com.yahoo.mobile.client.android.flickr.util.StartActivityUtil;
import com.yahoo.mobile.client.android.flickr.util.Util;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * UI view of search result for photos over tags
 *
 */
public class SearchPhotoResultView extends BaseDataListView<DatabaseData.RelationItemData> {
    private static final String LOG_TAG = "SearchPhotoResultView";

    public SearchPhotoResultView(Context context) {
        super(context);
    }

    public SearchPhotoResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchPhotoResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean init() {
        Log.v(LOG_TAG, "init");
        // The loader is a process-wide singleton, so this view and any other user of
        // SearchPhotoDataLoader share one keyword and one set of cached pages.
        mDataLoader = SearchPhotoDataLoader.getInstance();
        mAdapter = new SearchPhotoResultAdapter(getContext());
        // Starts in grid mode, where item clicks use the adapter position as it is, with no header
        // offset removed.
        mIsListViewMode = false;
        return true;
    }

    @Override
    protected void setNumberText(int totalNumber) {
        // A total of 0 or less, which is also what a failed search reports, switches to the
        // no-result view and shows a count of 0 with the no-photo message.
        if (totalNumber > 0) {
            mSearchNumberTextView.setText(getContext().getResources().getString(
                    R.string.search_photo_match_number, totalNumber));
        } else {
            showNoResultView();
            mSearchNumberTextView.setText(getContext().getResources().getString(
                    R.string.search_photo_match_number, 0));
            ((TextView) mNoResultView.findViewById(R.id.search_no_result_str)).setText(R.string.search_no_photo_found);
        }
    }

    /**
     * Begin search for photo with parameter
     *
     * @param searchKeyword
     * @param parameter
     */
    public void beginSearch(String searchKeyword, SearchPhotoParameter parameter) {
        // call DataLoader to begin search
        Log.v(LOG_TAG, "beginSearch  key:" + searchKeyword);
        // The loader is configured before beginLoading because its loadCurrentPage skips the
        // search while the keyword is null.
        SearchPhotoDataLoader loader = (SearchPhotoDataLoader) mDataLoader;
        loader.init(getContext(), searchKeyword, getAccountID(), parameter);
        super.beginLoading();
    }

    @Override
    protected void beginPlay(DatabaseData.RelationItemData itemData, int position) {
        Intent i = new Intent();
        i.putExtra("people_id", 1L);
        i.putExtra("content_type", mDataLoader.getFolderType());
        i.putExtra("auto_play", true);
        // Opens the slideshow at the tapped position, passing the loader's folder type so the
        // slideshow reads the same result pages.
        StartActivityUtil.startSlideShowActivity(getContext(), getAccountID(), 1, itemData, mDataLoader.getFolderType(),
                position, true);
    }

    /**
     * Builds list and grid cells for search results and keeps the thumbnail views in mIvArray for
     * later icon updates.
     */
    public class SearchPhotoResultAdapter extends BaseDataListView<DatabaseData.RelationItemData>.BaseDataAdapter<DatabaseData.RelationItemData> {
        private static final String LOG_TAG = "SearchPhotoResultView.SearchPhotoResultAdapter";

        public SearchPhotoResultAdapter(Context context) {
            super(context);
            mOnItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // In list mode, the positions AdapterView reports count header rows. With one
                    // header, a tap at position 3 maps to item 2, and a tap on the header maps to
                    // 0.
                    if (mIsListViewMode) {
                        try {
                            // get the actual listview position
                            ListView lv = (ListView) parent;
                            position -= lv.getHeaderViewsCount();
                            if (position < 0) {
                                position = 0;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    DatabaseData.RelationItemData data = (DatabaseData.RelationItemData) mAdapter.getItem(position);
                    int folderType = mDataLoader.getFolderType();
                    // Opens the photo page with the clicked item and its index, using the loader's
                    // folder type so it shows the same result set.
                    StartActivityUtil.startPhotoActivity(mContext, getAccountID(), 1, data, 1, folderType, position, false);
                }
            };
        }

        @Override
        protected View getListItemView(View convertView, ViewGroup parent, DatabaseData.RelationItemData itemData) {
            ListItemViewHolder viewHolder;
            // A new row is inflated once and its child views are cached in a ListItemViewHolder
            // kept as the row's tag. Its thumbnail joins mIvArray once, so reused rows are not
            // added again.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.search_photo_item_list, parent, false);
                viewHolder = new ListItemViewHolder();
                viewHolder.mThumbnail = (ImageView) convertView.findViewById(R.id.search_photo_thumbnail);
                viewHolder.mTitleView = (TextView) convertView.findViewById(R.id.search_photo_title);
                viewHolder.mAuthorNameView = (TextView) convertView.findViewById(R.id.search_photo_author_username);
                viewHolder.mViewCountView = (TextView) convertView.findViewById(R.id.search_photo_view_count);
                viewHolder.mCommentsCountView = (TextView) convertView.findViewById(R.id.search_view_comment_count);
                viewHolder.mFavoriteCountView = (TextView) convertView.findViewById(R.id.search_photo_favorite_count);
                convertView.setTag(viewHolder);

                mIvArray.add(viewHolder.mThumbnail);
            } else {
                viewHolder = (ListItemViewHolder) convertView.getTag();
            }
            // The thumbnail tag carries the item data that setIcon matches on.
            viewHolder.mThumbnail.setTag(itemData);
            // A null item clears the texts and shows zero counts, but leaves whatever bitmap the
            // thumbnail already has.
            if (itemData == null) {
                viewHolder.mTitleView.setText("");
                viewHolder.mAuthorNameView.setText("");
                viewHolder.mViewCountView.setText("0");
                viewHolder.mCommentsCountView.setText("0");
                viewHolder.mFavoriteCountView.setText("0");
            } else {
                FlickrApplication app = FlickrApplication.getInstance();
                long accountId = app.getActiveAccountId();
                // With false as the last argument the call only returns a bitmap if one is ready.
                // Otherwise the default icon shows until setIcon swaps in the downloaded one,
                // which it finds through the tag set above.
                Bitmap bitmap = IconDownloadQueue.getInstance().loadPhotoIcon(mContext, mIconDownloadController,
                        getAccountID(), itemData, FileManager.PhotoIconStorageType.PHOTOICON_SEARCH,
                        FlickrAPIConstants.PhotoSize.SmallSquare, false);
                if (bitmap != null) {
                    viewHolder.mThumbnail.setImageBitmap(bitmap);
                } else {
                    viewHolder.mThumbnail.setImageBitmap(mDefaultIcon);
                }
                String title = itemData.getPhotoCommonData().getAsString("title");
                if (title != null) {
                    viewHolder.mTitleView.setText(title);
                } else {
                    viewHolder.mTitleView.setText("");
                }
                String authorName = itemData.getPhotoCommonData().getAuthorName();
                if (authorName != null) {
                    // The author view keeps the item in its tag, because the shared
                    // mAuthornameClickListener reads it back from there to find the author.
                    viewHolder.mAuthorNameView.setText(Util.makeGrayBlueText(
                            mContext.getString(R.string.member_profile_by_author), authorName));
                    // store RelationItemData
                    viewHolder.mAuthorNameView.setTag(itemData);
                    // add pressing link callback
                    viewHolder.mAuthorNameView.setOnClickListener(mAuthornameClickListener);
                } else {
                    viewHolder.mAuthorNameView.setText("");
                }
                // A count of -1 from getAsInt is treated as missing and shown as "0"; the same
                // rule holds for comments and favorites below.
                int count_views = itemData.getPhotoCommonData().getAsInt("count_views");
                if (count_views != -1) {
                    viewHolder.mViewCountView.setText(count_views + "");
                } else {
                    viewHolder.mViewCountView.setText("0");
                }
                int count_comments = itemData.getPhotoCommonData().getAsInt("count_comments");
                if (count_comments != -1) {
                    viewHolder.mCommentsCountView.setText(count_comments + "");
                } else {
                    viewHolder.mCommentsCountView.setText("0");
                }
                int count_faves = itemData.getPhotoCommonData().getAsInt("count_faves");
                if (count_faves != -1) {
                    viewHolder.mFavoriteCountView.setText(count_faves + "");
                } else {
                    viewHolder.mFavoriteCountView.setText("0");
                }
            }
            return convertView;
        }

        @Override
        protected View getGridItemView(View convertView, ViewGroup parent, DatabaseData.RelationItemData itemData) {

            // In grid mode the inflated cell is itself the ImageView, and its tag holds the item
            // data, so setIcon can match grid and list cells the same way. A reused cell has its
            // old bitmap passed to recycleBitmap before it gets a new image.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.search_photo_item_grid, parent, false);
                mIvArray.add((ImageView)convertView);
            } else {
                recycleBitmap((ImageView)convertView);
            }

            ImageView imageView = (ImageView) convertView;

            // sets the image view tag
            convertView.setTag(itemData);

            // sets the images
            if (itemData != null) {
                Bitmap bitmap = IconDownloadQueue.getInstance().loadPhotoIcon(mContext, mIconDownloadController,
                        getAccountID(), itemData, FileManager.PhotoIconStorageType.PHOTOICON_SEARCH,
                        FlickrAPIConstants.PhotoSize.SmallSquare, false);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageBitmap(mDefaultIcon);
                }
            }
            return convertView;
        }

        @Override
        protected void setIcon(String sid) {
            // Scans every tracked thumbnail for the one whose item sid equals the finished
            // download's sid, and updates only the first match. The old bitmap is recycled only
            // when a new one is actually there. sid must not be null, since equals is called on
            // it.
            for (ImageView v : mIvArray) {
                DatabaseData.RelationItemData data = (DatabaseData.RelationItemData) v.getTag();
                if (data == null) {
                    continue;
                }
                String photoSid = data.getPhotoCommonData().getAsString("sid");
                if (sid.equals(photoSid)) {
                    Bitmap bitmap = IconDownloadQueue.getInstance().loadPhotoIcon(mContext, mIconDownloadController,
                            FlickrApplication.getFlickrApplication().getActiveAccountId(), data,
                            FileManager.PhotoIconStorageType.PHOTOICON_SEARCH, FlickrAPIConstants.PhotoSize.SmallSquare,
                            false);
                    if (bitmap != null) {
                        recycleBitmap(v);
                        v.setImageBitmap(bitmap);
                    }
                    break;
                }
            }
        }

        @Override
        protected void loadIcon(int startPosition, boolean isIncreaseOrder) {
            Log.d(LOG_TAG, "loadIcon start");
            // Cancels pending icon requests, then queues up to mCacheThubmnailCount downloads
            // starting at startPosition, going forward or backward and staying within 0 and the
            // loader's cached count. For example, start 10, count 5 and decreasing order queue
            // positions 10, 9, 8, 7 and 6.
            int count = mCacheThubmnailCount;
            int step = (isIncreaseOrder ? 1 : -1);

            IconDownloadQueue.getInstance().cancelPhotoIcon(mContext, mIconDownloadController);
            for (int position = startPosition; count > 0 && position >= 0
                    && position < mDataLoader.getCachedCount(); position += step, count--) {
                @SuppressWarnings("unchecked")
                DatabaseData.RelationItemData relationData = mDataLoader.getItem(position);

                IconDownloadQueue.getInstance().loadPhotoIcon(mContext, mIconDownloadController, getAccountID(),
                        relationData, FileManager.PhotoIconStorageType.PHOTOICON_SEARCH,
                        FlickrAPIConstants.PhotoSize.SmallSquare, true);
            }
        }
        /**
         * Opens the author's people page for the item stored in the clicked view's tag. It uses
         * the application's active account id rather than this view's getAccountID.
         */
        private View.OnClickListener mAuthornameClickListener = new View.OnClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                // get associated relation item data
                DatabaseData.RelationItemData data = (DatabaseData.RelationItemData) v.getTag();
                if (data == null) {
                    Log.d(LOG_TAG, "data is null");
                } else {
                    long accountID = FlickrApplication.getInstance().getActiveAccountId();
                    StartActivityUtil.startPeopleActivity(mContext, accountID, data.getPhotoCommonData().getAuthor());
                }
            }
        };
        /**
         * Caches a list row's child views so reused rows skip findViewById.
         */
        private class ListItemViewHolder {
            TextView mAuthorNameView;

            TextView mCommentsCountView;

            TextView mFavoriteCountView;

            ImageView mThumbnail;

            TextView mTitleView;

            TextView mViewCountView;
        }
    }
}
