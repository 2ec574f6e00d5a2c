/*
 * Shows the sets a photo also appears in, plus its view, comment and favourite counts, inside a
 * LinearLayout built from a layout resource. Call setPhotoInfo first. The first dispatchDraw after
 * that calls loadFolderData, which queries the provider for the set count and for the set rows.
 * The rows are copied into mSetDataList, and AlsoinAdapter renders them, capped at five rows plus
 * a "show all" row until that row is clicked. Both the task listener's onAllFinish and a
 * ContentObserver on the set cursor requery and rebuild the list. cleanup releases the cursors,
 * observer, adapter and decor bitmap, and reload calls cleanup and clears the flag so the next
 * draw loads again.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.provider.FlickrProvider;
import com.yahoo.mobile.client.android.flickr.provider.util.UriUtil;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;
import com.yahoo.mobile.client.android.flickr.ui.folder.FolderDetailActivity;
import com.yahoo.mobile.client.android.flickr.util.Util;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;

public class PhotoDetailAppearsView extends LinearLayout {
    final private static String LOG_TAG = "PhotoDetailAlsoinView";
    /**
     * The number of set rows shown before the "show all" row. With 8 sets, getCount returns 6
     * until that row is clicked.
     */
    final private static int LIST_SHOW_COUNT = 5;

    /**
     * Column index into countProjection, which has a single column.
     */
    final private static int COLUMN_PHOTOSET_NUM = 0;
    
    final private static String[] countProjection = {
        "alsoin_photoset_num", 
    };
    
    private Cursor mCountCursor = null;
    private Cursor mSetCursor = null;
    private AlsoinAdapter mAdapter = null;
    private ContentObserver mSetObserver = null;
    private Handler mHandler = null;
    
    private ImageView mIvPhotoImage;                // photo image decor
    private LinearLayout mLoadingDialog;
    private TextView mTvCountInfo;                  // show also in count info   
    private ListView mList;
    private LinearLayout mCountContainer;
    private TextView mTvViewCount;
    private TextView mTvCommentCount;
    private TextView mTvFavorCount;
    /**
     * Stays -1 until setCount reads a first row from mCountCursor.
     */
    private int mSetCount = -1;
    /**
     * Keeps dispatchDraw from starting a new load on every frame. loadFolderData sets it and
     * reload clears it.
     */
    private boolean mbDataInited = false;
    /**
     * Set when the "show all" row is clicked. From then on, getCount and getView use the whole
     * list.
     */
    private boolean mbShowAllSet = false;
    
    private FlickrApplication mApp = FlickrApplication.getInstance();
    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * constructor's context here. initLayout relies on this.
     */
    private Context mCtx = getContext();
    PhotoDetailInfo mPhotoInfo;
    
    private ArrayList<AlsoinItemData> mSetDataList;
    
    /**
     * Holds the child views of one set row and the data bound to it. The click listener reads the
     * bound data back from the view tag.
     */
    private final static class ViewHolder {
        ImageView ivIcon;
        AlsoinItemData mData;
        TextView tvName;
        TextView tvType;
        TextView tvCountInfo;
        TextView tvCommentCount;
        TextView tvViewCount;
    }
    
    /**
     * One set row copied out of mSetCursor by readSetToBufferList, so the adapter never reads the
     * cursor directly.
     */
    private final static class AlsoinItemData {
        String name;
        int type;
        int photoCount;
        int videoCount;
        int commentCount;
        int viewCount;
        long photoId;
        String iconPath;
        long folderId;
        long peopleId;
        long authorId;
        
        public String sid;
        public String server;
        public String farm;
        public String secret;
        public String media;
        public String mediaStatus;
    }
    
    public PhotoDetailAppearsView(Context context) {
        this(context, null);
    }
    
    public PhotoDetailAppearsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }
    
    public void setPhotoInfo(PhotoDetailInfo photoInfo) {
        mPhotoInfo = photoInfo;
        // Each call registers another listener. When the detail info finishes loading, the three
        // count labels are refreshed from mPhotoInfo.
        mPhotoInfo.addOnDetailInfoListener(new PhotoDetailInfo.OnLoadDetailInfoListener() {

            @Override
            public void onLoadFinish() {
                setCountInfo();
            }
            
        });
    }
    
    public void reload() {
        // Clearing the flag after cleanup means the next dispatchDraw, while mPhotoInfo is set,
        // runs loadFolderData again.
        cleanup();
        mbDataInited = false;
    }
    
    @Override
    public void dispatchDraw(Canvas c) {
        super.dispatchDraw(c);
        // Loading starts lazily at the first draw once photo info exists, and it runs again only
        // after reload.
        if (!mbDataInited && mPhotoInfo != null) {
            loadFolderData();
        }
    }
    
    public void cleanup() {
        // The observer is unregistered from the set cursor before that cursor is closed.
        if (mSetObserver != null) {
            if (mSetCursor != null) {
                mSetCursor.unregisterContentObserver(mSetObserver);
            }
            mSetObserver = null;
        }
        
        if (mSetCursor != null) {
            mSetCursor.close();
            mSetCursor = null;
        }
        
        if (mCountCursor != null) {
            mCountCursor.close();
            mCountCursor = null;
        }
       
        mHandler = null;
        
        if (mIvPhotoImage != null) {
            Drawable d = mIvPhotoImage.getDrawable();
            if (d != null) {
                // This cast expects the decor drawable to be a BitmapDrawable. The bitmap handed
                // to setLargeImage is recycled here, so callers must not draw it after cleanup.
                Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            
            // Drops the recycled bitmap so the ImageView no longer draws it.
            mIvPhotoImage.setImageBitmap(null);
        }
        
        if (mList != null) {
            // The list is detached from the adapter before the adapter reference is dropped, so no
            // further getView calls reach the cleared data list.
            mList.setAdapter(null);
        }
        
        if (mAdapter != null) {
            mAdapter = null;
        }
        
        if (mSetDataList != null) {
            mSetDataList.clear();
            mSetDataList = null;
        }
        
        mTvCountInfo.setVisibility(View.GONE);
    }
    
    private void initLayout() {
        // Inflating with attachToRoot set to true adds the layout's views as children of this
        // LinearLayout. The findViewById calls below depend on that.
        LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.photo_detail_alsoin_layout, this, true);
        mIvPhotoImage = (ImageView) findViewById(R.id.photo_detail_alsoin_decor);
        mTvCountInfo = (TextView) findViewById(R.id.photo_detail_alsoin_count);
        mList = (ListView)findViewById(R.id.photo_detail_alsoin_list);
        mCountContainer = (LinearLayout) findViewById(R.id.photo_detail_alsoin_count_container);
        // The three count labels are looked up inside their container view rather than from this
        // view.
        mTvViewCount = (TextView) mCountContainer.findViewById(R.id.photo_detail_focus_count);
        mTvCommentCount = (TextView) mCountContainer.findViewById(R.id.photo_detail_comment_count);
        mTvFavorCount = (TextView) mCountContainer.findViewById(R.id.photo_detail_favorite_count);
        mLoadingDialog = (LinearLayout) findViewById(R.id.loading_progress);
        
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                AlsoinItemData data = null;
                final Object object = view.getTag();
                // Only set rows carry a ViewHolder tag. The button row is inflated without a tag,
                // so data stays null for it.
                if (object instanceof ViewHolder) {
                    final ViewHolder holder = (ViewHolder) object;
                    data = holder.mData;
                }
                if (data != null) {
                    Intent intent = new Intent();
                    intent.setClass(mCtx, FolderDetailActivity.class);
                    // peopleId and authorId both come from the same owner_id column in
                    // readSetToBufferList.
                    intent.putExtra("people_id", data.peopleId);
                    intent.putExtra("author_id", data.authorId);
                    intent.putExtra("folder_id", data.folderId);
                    intent.putExtra("content_type", data.type);
                    mCtx.startActivity(intent);
                } else {
                    // The "show all" button row carries no item data
                    mbShowAllSet = true;
                    // getCount now returns the full list size, so the list expands to show every
                    // set.
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        mList.setOnItemClickListener(listener);
    }
    
    public void loadFolderData() {
        // The loading indicator is hidden again by the set query listener's onCancel or
        // onAllFinish.
        mLoadingDialog.setVisibility(View.VISIBLE);
        loadAlsoinCountInfo();
        loadAlsoinSetInfo();
        // The flag is set as soon as the queries have been issued, even if they returned null
        // cursors, so a failed load is not retried until reload.
        mbDataInited = true;
    }
    
    public void setLargeImage(Bitmap bitmap) {
        mIvPhotoImage.setVisibility(View.VISIBLE);
        if (bitmap != null && !bitmap.isRecycled()) {
            mIvPhotoImage.setImageBitmap(bitmap);
            Log.d(LOG_TAG, "ImageHeight=" + mIvPhotoImage.getMeasuredHeight()
                    + " ImageWidth=" + mIvPhotoImage.getMeasuredWidth());
        } else {
            Log.v(LOG_TAG, "display faild: ");
        }
    }
    
    public void setCountInfo() {
        // The counts are read from fields of mPhotoInfo. Prefixing them with "" passes a String,
        // because TextView.setText(int) would treat the number as a resource id.
        int view_count = mPhotoInfo.mViewCount;
        int comment_count = mPhotoInfo.mCommentCount;
        int favorite_count = mPhotoInfo.mFavorCount;
        mTvViewCount.setText("" + view_count);
        mTvCommentCount.setText("" + comment_count);
        mTvFavorCount.setText("" + favorite_count);
    }
    
    private void loadAlsoinCountInfo() {
        Uri uri = UriUtil.createPhotoItemUri(mPhotoInfo.getPhotoItemIdentity());
        // The query parameter net_suppress=1 is appended to the photo item URI. This query uses
        // the form without a task listener.
        uri = Uri.parse(uri.toString() + "?net_suppress=1");
        mCountCursor = FlickrProvider.getContentProvider().query(uri, countProjection, null, null, null);
        if (mCountCursor != null) {
            setCount();
        }
    }
    
    private void setCount() {
        if (mCountCursor != null && !mCountCursor.isClosed()) {
            if (mCountCursor.moveToFirst()) {
                // Only the first row's single column is read, and it becomes mSetCount.
                int count = mCountCursor.getInt(COLUMN_PHOTOSET_NUM);
                mSetCount = count;
                Log.d(LOG_TAG, "set count:" + count);
            }
        }
    }

    private void loadAlsoinSetInfo() {
        Uri uri = UriUtil.createAlsoInPhotosetUri(
                mPhotoInfo.getPhotoItemIdentity().getAccountID(),
                mPhotoInfo.getPhotoItemIdentity().getPhotoID());
        // This form of query takes an APITaskListener. Its callbacks hide the loading indicator
        // and, on success, refresh the list and the empty-state text.
        mSetCursor = FlickrProvider.getContentProvider().query(uri, null, null, null, null, new APITaskListener() {

            @Override
            public void onCancel() {
                mLoadingDialog.setVisibility(View.GONE);
            }

            @Override
            public void onElementFinish(BaseTask childTask) {
                
            }

            @Override
            public void onAllFinish(BaseTask parentTask) {
                Log.d(LOG_TAG, "load alsoin return:" + parentTask.getResult().getErrorCode());
                mLoadingDialog.setVisibility(View.GONE);
                
                // On success, the set cursor is requeried and the list rebuilt, and then the count
                // is reread. If there are 0 or fewer sets, a tip is shown: one string when the
                // author is the account itself, another otherwise.
                if (parentTask.getResult().isSuccessful()) {
                    if (mSetCursor != null && !mSetCursor.isClosed()) {
                        mSetCursor.requery();
                        readSetToBufferList();
                        mAdapter.notifyDataSetChanged();
                        if (mCountCursor != null) {
                            mCountCursor.requery();
                            setCount();
                            
                            if (mSetCount <= 0) {
                                Log.d(LOG_TAG, "authorId:" + mPhotoInfo.getAuthorIdentity().getPeopleID() + ";mAccountId:" + mPhotoInfo.getPhotoItemIdentity().getAccountID());
                                String tips = "";
                                if (mPhotoInfo.getAuthorIdentity().isAccountItself()) {
                                    tips = mCtx.getString(R.string.photo_detail_alsoin_null_you);
                                } else {
                                    tips = mCtx.getString(R.string.photo_detail_alsoin_null_other);
                                }
                                mTvCountInfo.setText(tips);
                                mTvCountInfo.setVisibility(View.VISIBLE);
                            } else {
                                mTvCountInfo.setVisibility(View.GONE);
                            }
                            
                        } 
                    }
                } else if (parentTask.getResult().getErrorCode() == TaskConstants.ErrorCode.FAIL) {
                    Log.d(LOG_TAG, "load also in count failed");
                } else if (parentTask.getResult().getErrorCode() == TaskConstants.ErrorCode.CANCEL) {
                    Log.d(LOG_TAG, "load also in count cancle");
                }
            }
            
        });
        
        // A fresh list and adapter are made on every load, so a reload after cleanup starts from
        // empty data.
        mSetDataList = new ArrayList<AlsoinItemData>();
        mAdapter = new AlsoinAdapter(mCtx);
        // The Handler is bound to the calling thread's looper, which is the UI thread when this
        // runs from dispatchDraw. SetObserver's onChange is therefore posted there.
        mHandler = new Handler();
        mSetObserver = new SetObserver(mHandler);
        
        // If the cursor is null, the list stays empty and no observer is registered.
        if (mSetCursor != null) {
            readSetToBufferList();
            mSetCursor.registerContentObserver(mSetObserver);
        }
        
        // The adapter is attached after the initial copy from the cursor, so the first layout
        // already sees the cached rows.
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    // Read set data from cursor and put it into the array list
    private void readSetToBufferList() {
        // Clearing first makes every call a full rebuild rather than an append. On an empty
        // cursor, isAfterLast is true at once and no rows are added.
        mSetDataList.clear();
        mSetCursor.moveToFirst();
        while (!mSetCursor.isAfterLast()) {
            AlsoinItemData data = new AlsoinItemData();
            // Column indexes are looked up by name for every row. The cursor must contain each of
            // these columns.
            String name = mSetCursor.getString(mSetCursor.getColumnIndex("folder_title"));
            int fType = mSetCursor.getInt(mSetCursor.getColumnIndex("folder_type"));
            int photoCount = mSetCursor.getInt(mSetCursor.getColumnIndex("photos"));
            int videoCount = mSetCursor.getInt(mSetCursor.getColumnIndex("videos"));
            int commentCount = mSetCursor.getInt(mSetCursor.getColumnIndex("folder_count_comments"));
            int viewCount = mSetCursor.getInt(mSetCursor.getColumnIndex("folder_count_views"));
            long photoId = mSetCursor.getLong(mSetCursor.getColumnIndex("primary_photo_id"));
            String iconPath = mSetCursor.getString(mSetCursor.getColumnIndex("primary_photo_path"));
            
            data.name = name;
            data.type = fType;
            data.photoCount = photoCount;
            data.videoCount = videoCount;
            data.commentCount = commentCount;
            data.viewCount = viewCount;
            data.photoId = photoId;
            data.iconPath = iconPath;
            data.folderId = mSetCursor.getLong(mSetCursor.getColumnIndex("folder_id"));
            data.peopleId = mSetCursor.getLong(mSetCursor.getColumnIndex("owner_id"));
            data.authorId = mSetCursor.getLong(mSetCursor.getColumnIndex("owner_id"));
            data.sid = mSetCursor.getString(mSetCursor.getColumnIndex("primary_photo_sid"));
            data.server = mSetCursor.getString(mSetCursor.getColumnIndex("primary_photo_server"));
            data.farm = mSetCursor.getString(mSetCursor.getColumnIndex("primary_photo_farm"));
            data.secret = mSetCursor.getString(mSetCursor.getColumnIndex("primary_photo_secret"));
            
            mSetDataList.add(data);
            // The cursor is advanced before the log line, but data still refers to the row just
            // added.
            mSetCursor.moveToNext();
            Log.d(LOG_TAG, "photo " + data.photoId + " also in " + data.name + " " + data.type);
        }
    }
    
    class SetObserver extends ContentObserver {

        public SetObserver(Handler handler) {
            super(handler);
        }
        
        // Reload the set list when the cursor's data changes
        @Override
        public void onChange(boolean selfChange) {
            // Skips the refresh once cleanup has closed and cleared the cursor.
            if (mSetCursor != null && !mSetCursor.isClosed()) {
                mSetCursor.requery();
                readSetToBufferList();
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    
    class AlsoinAdapter extends BaseAdapter {
        private Context mContext;
        
        public AlsoinAdapter(Context context) {
            mContext = context;
        }
        
        @Override
        public int getCount() {
            Log.v(LOG_TAG, "alsoin set list size=" + mSetDataList.size());
            int size = mSetDataList.size();
            if (size > LIST_SHOW_COUNT && !mbShowAllSet) {
                size = LIST_SHOW_COUNT + 1;
            }
            return size;
        }
        
        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the set data. The click listener gets the
            // data from the row's ViewHolder tag instead.
            return position;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // While collapsed, position 5 is the "show all" row. It is inflated fresh each time
            // and carries no tag.
            if (!mbShowAllSet && position >= LIST_SHOW_COUNT) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(R.layout.photo_detail_alsoin_set_button, parent, false);
            } else {
                final AlsoinItemData data = mSetDataList.get(position);
                ViewHolder holder;
                // A recycled view is reused only if it carries a ViewHolder. A tagless button row
                // handed back here is replaced by a newly inflated item row.
                if (view != null && view.getTag() != null) {
                    holder = (ViewHolder) view.getTag();
                } else {
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    view = inflater.inflate(R.layout.photo_detail_alsoin_item, parent, false);
                    holder = new ViewHolder();
                    holder.ivIcon = (ImageView) view.findViewById(R.id.photo_detail_alsoin_item_icon);
                    holder.tvName = (TextView) view.findViewById(R.id.photo_detail_alsoin_item_title);
                    holder.tvType = (TextView) view.findViewById(R.id.photo_detail_alsoin_item_type);
                    holder.tvCountInfo = (TextView) view.findViewById(R.id.photo_detail_alsoin_item_count_info);
                    holder.tvCommentCount = (TextView) view.findViewById(R.id.photo_detail_alsoin_item_comment_count);
                    holder.tvViewCount = (TextView) view.findViewById(R.id.photo_detail_alsoin_item_focus_count);
                    view.setTag(holder);
                }
                // Binds the current row's data so the click listener opens the right folder.
                holder.mData = data;
                // The icon storage type depends on the photo info's folder identity, not on the
                // row. Folder type 3 uses PHOTOICON_SEARCH. Otherwise, people id 1L uses
                // PHOTOICON_ACCOUNT, and any other id uses PHOTOICON_OTHER.
                if (mPhotoInfo.getFolderItemIdentity().getFolderType() == 3) {
                    IconDownloadQueue.getInstance().loadPhotoIcon(mContext,
                            holder.ivIcon, 
                            mPhotoInfo.getPhotoItemIdentity().getAccountID(), 
                            data.sid,
                            data.server, 
                            data.farm, 
                            data.secret,
                            data.media,
                            data.mediaStatus,
                            FileManager.PhotoIconStorageType.PHOTOICON_SEARCH);
                } else {
                    if (mPhotoInfo.getFolderItemIdentity().getPeopleID() == 1L) {
                        IconDownloadQueue.getInstance().loadPhotoIcon(mContext,
                                holder.ivIcon, 
                                mPhotoInfo.getPhotoItemIdentity().getAccountID(), 
                                data.sid,
                                data.server, 
                                data.farm, 
                                data.secret,
                                data.media,
                                data.mediaStatus,
                                FileManager.PhotoIconStorageType.PHOTOICON_ACCOUNT);
                    } else {
                        IconDownloadQueue.getInstance().loadPhotoIcon(mContext,
                                holder.ivIcon, 
                                mPhotoInfo.getPhotoItemIdentity().getAccountID(), 
                                data.sid,
                                data.server, 
                                data.farm, 
                                data.secret,
                                data.media,
                                data.mediaStatus,
                                FileManager.PhotoIconStorageType.PHOTOICON_OTHER);
                    }
                }
                // Padding and background are reapplied on every bind because row views are
                // recycled.
                holder.ivIcon.setPadding(0, 0, 5, 5);
                holder.ivIcon.setBackgroundResource(R.drawable.bgd_set);
                holder.tvName.setText(data.name);
                holder.tvType.setText(mCtx.getResources().getString(R.string.photo_detail_alsoin_set_type));
                // The count text is built from the row's photo and video counts.
                holder.tvCountInfo.setText(Util.getPhotoVideoCountInfo(mCtx, data.photoCount, data.videoCount));
                holder.tvCommentCount.setText("" + data.commentCount);
                holder.tvViewCount.setText("" + data.viewCount);
            }
            return view;
        }
    }
}
