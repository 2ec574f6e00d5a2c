/*
 * Shows one member's photos, favorites, sets, galleries or photos-of items as a paged list or
 * grid, with a count bar, an empty-state prompt and a loading overlay. A caller sets the member
 * and content type with setContentInfo. The first dispatchDraw then queries a count cursor
 * (loadCountInfo) and builds a DataLoadHandler and a PagerAdapter over a content-provider URI
 * (loadContents). The count cursor, watched by CountInfoObserver, drives view visibility, button
 * states and the loader's item limit through readCountInfo, while the adapter turns rows into
 * ContentItemData and binds them to list or grid cells. setGridMode moves the single adapter
 * between the two views, and cleanup releases the cursor, loader, adapter and view references.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.provider.util.UriUtil;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;
import com.yahoo.mobile.client.android.flickr.ui.AbsDataLoadHandler;
import com.yahoo.mobile.client.android.flickr.ui.AbsPageAdapter;
import com.yahoo.mobile.client.android.flickr.ui.camera.CameraActivity;
import com.yahoo.mobile.client.android.flickr.ui.folder.FolderDetailActivity;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoDetailActivity;
import com.yahoo.mobile.client.android.flickr.ui.photo.SlideViewActivity;
import com.yahoo.mobile.client.android.flickr.util.Util;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Handles clicks on the play, list and grid buttons wired in initLayout. Calls must follow this
 * order: constructor (inflates views, reads the active account), setContentInfo, first draw (loads
 * data), then cleanup. After cleanup most fields are null, which is why many methods test fields
 * for null before using them.
 */
public class MemberPhotoSetView extends LinearLayout implements View.OnClickListener {
    
    private static final String LOG_TAG = "MemberPhotoSetView";
    
    /**
     * Read from the application's active account in initLayout. setContentInfo refuses to proceed
     * when it is negative, and it is formatted into every content and count URI.
     */
    private long mAccountId;

    /**
     * Created in loadContents and shared by whichever of the grid or list is active. It is null
     * before the first draw and after cleanup.
     */
    public PagerAdapter mAdapter;

    /**
     * Indexed by content type: index 4 holds "photostream", 5 "favorite", 6 "sets", 7 "gallery"
     * and 10 "photosof", matching the numeric type values tested throughout the class.
     */
    String[] contentTypeString = new String[] { "", "", "", "", "photostream",
            "favorite", "sets", "gallery", "", "",
            "photosof" };

    /**
     * Chosen by initCountLoader from mContentType. Types 4, 5 and 10 use a foldersinfo URI, while
     * 6 and 7 use the people item URI built by UriUtil.
     */
    private Uri mCountUri = null;

    private String[] mCountProjection = null;

    /**
     * Overlay shown on the first draw and by the showLoading callback. It is hidden by the count
     * readers, by dismissLoading or by the 30-second timeout.
     */
    private LinearLayout mLoadingProgress = null;

    private TextView mTvSummary = null;

    private PullToRefreshGridView mPTRGridPhotos = null;

    private PullToRefreshListView mPTRListPhotos = null;

    private GridView mGridPhotos = null;

    private ListView mListPhotos = null;

    private ImageView mBtnPlay = null;

    private ImageView mBtnListMode = null;

    private ImageView mBtnGridMode = null;

    /**
     * Holds the play and mode buttons and the summary text. It stays invisible until a count other
     * than -1 is read.
     */
    private LinearLayout mTotalBarLayout = null;

    private FrameLayout mMainLayout = null;

    /**
     * Empty-state prompt, shown only when a count of 0 is read (for sets, only type 6).
     */
    private LinearLayout mEmptyContainer = null;

    private TextView mEmptyTv = null;

    private LinearLayout mEmptyBtnLayout = null;

    private Button mEmptyBtn = null;

    /**
     * Captured from the main layout's original padding in initLayout, so the padding can be
     * restored after an empty result sets it to zero.
     */
    private int mPaddingLeft = -1;

    private int mPaddingRight = -1;

    private String mUsername = null;

    /**
     * Start position handed to the PagerAdapter and the row selected by the relocate callback. It
     * must be set before the first draw to affect loading.
     */
    private int mVisiblePosition = 0;

    /**
     * Defaults to 1, the value the code treats as the viewer's own profile. It selects
     * PHOTOICON_ACCOUNT storage, privacy icons and owner-specific empty prompts, while any other
     * id uses PHOTOICON_OTHER.
     */
    private long mPeopleId = 1;

    private FlickrApplication mApp = FlickrApplication.getInstance();

    /**
     * Defaults to 4 until setContentInfo replaces it. Values 4, 5 and 10 (photo rows, projection1)
     * and 6 and 7 (set rows, projection2) select the URIs, projections, row text and click
     * targets.
     */
    public int mContentType = 4;

    private Uri mContentUri = null;

    private AbsDataLoadHandler dataloader = null;

    private String[] projection = null;

    /**
     * Column order is fixed, because the COLUMN_PHOTO_* indexes below read by position; inserting
     * or reordering a name shifts every later read.
     */
    private static final String[] projection1 = new String[] { "_id", "smallsquare_path",
            "author_username", "count_comments", "count_views", "count_faves",
            "title", "folder_id",
            "author_id", "photo_id", "sid", "server",
            "farm", "secret", "media", "media_status",
            "is_family", "is_friend",
            "is_public", "needs_interstitial" };

    private static final int COLUMN_PHOTO_ID = 0;

    private static final int COLUMN_PHOTO_ICON = 1;

    private static final int COLUMN_PHOTO_USERNAME = 2;

    private static final int COLUMN_PHOTO_COMMENTS = 3;

    private static final int COLUMN_PHOTO_VIEWS = 4;

    private static final int COLUMN_PHOTO_FAVES = 5;

    private static final int COLUMN_PHOTO_TITLE = 6;

    private static final int COLUMN_PHOTO_FOLDERID = 7;

    private static final int COLUMN_PHOTO_AUTHORID = 8;

    private static final int COLUMN_PHOTO_PHOTOID = 9;

    private static final int COLUMN_PHOTO_SID = 10;

    private static final int COLUMN_PHOTO_SERVER = 11;

    private static final int COLUMN_PHOTO_FARM = 12;
    
    private static final int COLUMN_PHOTO_SECRET = 13;
    
    private static final int COLUMN_PHOTO_MEDIA = 14;

    private static final int COLUMN_PHOTO_MEDIA_STATUS = 15;
    
    private static final int COLUMN_PHOTO_IS_FAMILY = 16;

    private static final int COLUMN_PHOTO_IS_FRIEND = 17;
    
    private static final int COLUMN_PHOTO_IS_PUBLIC = 18;
    
    private static final int COLUMN_PHOTO_NEEDS_INTERSTITIAL = 19;

    /**
     * Read positionally through the COLUMN_SET_* and COLUMN_PRIMARY_PHOTO_* indexes below, so
     * their values must follow this order exactly.
     */
    private static final String[] projection2 = new String[] { "_id", "primary_photo_path",
            "folder_title", "photos", "primary_photo_id",
            "videos", "folder_count_comments", "folder_count_views",
            "primary_photo_sid", "primary_photo_server", "primary_photo_farm",
            "primary_photo_secret", "sequence", "owner_id" };

    private static final int COLUMN_SET_ID = 0;

    private static final int COLUMN_SET_ICON = 1;

    private static final int COLUMN_SET_TITLE = 2;

    private static final int COLUMN_SET_PHOTOS = 3;
    
    private static final int COLUMN_SET_PRIMARY_PHOTO_ID = 4;

    private static final int COLUMN_SET_VIDEOS = 5;
    
    private static final int COLUMN_SET_COMMENTS = 6;

    private static final int COLUMN_SET_VIEWS = 7;

    private static final int COLUMN_PRIMARY_PHOTO_SID = 8;

    private static final int COLUMN_PRIMARY_PHOTO_SERVER = 9;
    
    private static final int COLUMN_PRIMARY_PHOTO_FARM = 10;

    private static final int COLUMN_PRIMARY_PHOTO_SECRET = 11;

    private static final int COLUMN_SET_SEQUENCE = 12;

    private static final int COLUMN_SET_OWNER_ID = 13;

    /**
     * Kept open for the view's lifetime so CountInfoObserver can requery it. initCountLoader
     * closes any earlier cursor before querying again, and cleanup unregisters the observer before
     * closing it.
     */
    private Cursor mCountCursor = null;

    private CountInfoObserver mCountObserver = null;

    /**
     * A value of -1 means the count is not known yet. It is passed to dataloader.setMaxItems, so
     * the loader's limit follows the count cursor.
     */
    private int mTotalCount = -1;

    /**
     * Last total pushed to the loader. Comparing against it lets the count readers skip
     * refreshCurrentPage when the count has not changed.
     */
    private int mOldTotalCount = -1;

    /**
     * Bound to the looper of the thread that constructs the view, and every posted UI update goes
     * through it. cleanup sets it to null only when an adapter existed, which turns later posts
     * into no-ops.
     */
    private Handler mHandler = new Handler();

    /**
     * Timeout scheduled 30 seconds after the first draw. If the loading overlay is still showing,
     * it hides the overlay, shows a network-error toast and disables both mode buttons.
     * setPhotoCount and setSetCount remove it once a count of zero or more arrives.
     */
    private Runnable mDisappearLoadingRunnable = new Runnable() {

        @Override
        public void run() {

            if (mLoadingProgress != null && mLoadingProgress.isShown()) {
                mLoadingProgress.setVisibility(View.GONE);
                if (mCtx != null) {
                    Toast.makeText(mCtx, mCtx.getString(R.string.common_network_error), Toast.LENGTH_SHORT).show();
                    if (mBtnGridMode != null) {
                        mBtnGridMode.setEnabled(false);
                    }

                    if (mBtnListMode != null) {
                        mBtnListMode.setEnabled(false);
                    }
                }
            }
        }
    };

    /**
     * Selects which view holds the adapter and which cell layout getView builds. After loading it
     * should change only through setGridMode, which also moves the adapter.
     */
    public boolean mbGridMode = false;

    /**
     * Set by outside code to request a refresh. dispatchDraw clears it and calls onRefreshed, so
     * it takes effect only when the view next draws.
     */
    public boolean mIsChanged = false;
    
    /**
     * Guards the one-time load in dispatchDraw; it stays true for the rest of the view's life.
     */
    private boolean mbDataInited = false;

    private static final String[] mSetCountProjection = new String[] { "set_num" };

    private static final int COLUMN_SET_COUNT = 0;

    private static final String[] mGalleryCountProjection = new String[] { "gallery_num" };

    /**
     * Read by position through COLUMN_PHOTO_COUNT, COLUMN_VIDEO_COUNT and COLUMN_TOTAL_COUNT. The
     * set and gallery projections each have a single column read at COLUMN_SET_COUNT.
     */
    private static final String[] mPhotostreamCountProjection = new String[] { "photos",
            "videos", "total" };

    private static final int COLUMN_PHOTO_COUNT = 0;

    private static final int COLUMN_VIDEO_COUNT = 1;

    private static final int COLUMN_TOTAL_COUNT = 2;

    /**
     * Java runs field initializers after super(context, attrs) and before the rest of the
     * constructor, so getContext() already returns the context here and initLayout can use mCtx.
     * cleanup may later set it to null.
     */
    private Context mCtx = getContext();


    /**
     * Delegates with null attributes, so both constructors inflate and wire the same layout.
     */
    public MemberPhotoSetView(Context context) {
        this(context, null);
    }

    public MemberPhotoSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    /**
     * Reports the first visible row of whichever view mbGridMode marks as active, or 0 if cleanup
     * has released that view. A caller can pass the value back through setVisiblePosition to
     * restore the scroll position.
     */
    public int getVisiblePosition() {
        int position = 0;
        if (mbGridMode) {
            if (mGridPhotos != null) {
                position = mGridPhotos.getFirstVisiblePosition();
            }
        } else {
            if (mListPhotos != null) {
                position = mListPhotos.getFirstVisiblePosition();
            }
        }

        return position;
    }

    /**
     * Only stores the value; it takes effect when loadContents builds the adapter or when the
     * adapter calls relocate.
     */
    public void setVisiblePosition(int position) {
        mVisiblePosition = position;
    }

    /**
     * Recycle all the bitmap in the list or grid view.
     */
    public void recycleBitmap() {

        // Walks the adapter's mViewContainer and lets the adapter release each ImageView's bitmap.
        // getGridViewItem is the only shown code that adds entries, so list cells are not reached
        // here. Does nothing before loading or after cleanup.
        if (null == mAdapter) {
            return;
        }

        HashMap<ImageView, ContentItemData> tmp = mAdapter.mViewContainer;
        if (null != tmp && !tmp.isEmpty()) {
            Iterator<ImageView> it = tmp.keySet().iterator();
            while (it.hasNext()) {
                ImageView v = it.next();
                mAdapter.recycleBitmap(v);
            }
        }
    }

    /**
     * Restore all the bitmap in the list or grid view.
     */
    public void restoreBitmap() {
        // Does nothing before loading or after cleanup, and visits the same grid ImageViews that
        // recycleBitmap releases.
        if (null == mAdapter) {
            return;
        }

        HashMap<ImageView, ContentItemData> tmp = mAdapter.mViewContainer;
        if (null != tmp && !tmp.isEmpty()) {
            Iterator<Map.Entry<ImageView, ContentItemData>> it = tmp.entrySet()
                    .iterator();
            while (it.hasNext()) {
                Map.Entry<ImageView, ContentItemData> ent = it.next();
                ImageView v = ent.getKey();

                ContentItemData data = ent.getValue();
                // Releases the current bitmap first, then asks IconDownloadQueue to load the icon
                // again from the stored sid, server, farm and secret. The storage type follows
                // mPeopleId exactly as in the adapter.
                IconDownloadQueue.getInstance().recycleBitmap(v);
                if (null != data) {
                    if (mPeopleId == 1) {
                        IconDownloadQueue.getInstance().loadPhotoIcon(getContext(), v, mAccountId, data.sid, data.server,
                                data.farm, data.secret, data.media, data.mediaStatus, data.needsInterstitial,
                                FileManager.PhotoIconStorageType.PHOTOICON_ACCOUNT);
                    } else {
                        IconDownloadQueue.getInstance().loadPhotoIcon(getContext(), v, mAccountId, data.sid, data.server,
                                data.farm, data.secret, data.media, data.mediaStatus, data.needsInterstitial,
                                FileManager.PhotoIconStorageType.PHOTOICON_OTHER);
                    }
                }
            }
        }
    }

    /**
     * Tears down in dependency order: the observer is unregistered before its cursor closes, so it
     * is not left registered on a closed cursor; then the loader and adapter are cleaned up.
     * mHandler and mCtx are cleared only inside the adapter branch, so they stay set if loading
     * never ran.
     */
    public void cleanup() {
        if (null != mCountCursor) {
            if (null != mCountObserver) {
                mCountCursor.unregisterContentObserver(mCountObserver);
                mCountObserver = null;
            }
            
            mCountCursor.close();
            mCountCursor = null;
        }

        if (null != dataloader) {
            dataloader.cleanup();
            dataloader = null;
        }

        if (null != mAdapter) {
            mAdapter.cleanup();
            mAdapter = null;

            mHandler = null;
            mCtx = null;
        }

        // Dropping the view references turns later callbacks into no-ops through their null
        // checks. Methods that use views without checks, such as setGridMode, must not be called
        // after this.
        mLoadingProgress = null;
        mTvSummary = null;
        mGridPhotos = null;
        mListPhotos = null;
        mPTRGridPhotos = null;
        mPTRListPhotos = null;
        mBtnPlay = null;
        mBtnListMode = null;
        mBtnGridMode = null;
        mMainLayout = null;
        mTotalBarLayout = null;
        mEmptyContainer = null;
        mEmptyTv = null;
        mEmptyBtnLayout = null;
        mEmptyBtn = null;
    }

    /**
     * Inflates the layout into this view with attachToRoot true, caches the child views and wires
     * the click listeners. It runs from the constructor, so it sees only default field values.
     */
    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) mCtx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.member_profile_photo_set_layout, this, true);

        mMainLayout = (FrameLayout) v.findViewById(R.id.main_layout);
        mTotalBarLayout = (LinearLayout) v.findViewById(R.id.total_info_bar);
        // Hidden until setPhotoCount or setSetCount reads a count other than -1.
        mTotalBarLayout.setVisibility(View.INVISIBLE);
        mPaddingLeft = mMainLayout.getPaddingLeft();
        mPaddingRight = mMainLayout.getPaddingRight();

        mTvSummary = (TextView) v.findViewById(R.id.member_profile_count_info);

        mPTRGridPhotos = (PullToRefreshGridView) v.findViewById(R.id.member_profile_photo_set_grid);
        mPTRListPhotos = (PullToRefreshListView) v.findViewById(R.id.member_profile_photo_set_list);

        // The pull-to-refresh wrappers hold the real GridView and ListView. Both refresh gestures
        // are disabled just below, so loading is driven only by the adapter and the count cursor.
        mGridPhotos = mPTRGridPhotos.getRefreshableView();
        mListPhotos = mPTRListPhotos.getRefreshableView();

        mGridPhotos.setVisibility(View.VISIBLE);
        mListPhotos.setVisibility(View.VISIBLE);

        mPTRGridPhotos.setPullToRefreshEnabled(false);
        mPTRListPhotos.setPullToRefreshEnabled(false);

        mBtnPlay = (ImageView) v.findViewById(R.id.member_profile_play_btn);
        mBtnListMode = (ImageView) v.findViewById(R.id.member_profile_list_btn);
        mBtnGridMode = (ImageView) v.findViewById(R.id.member_profile_grid_btn);
        mLoadingProgress = (LinearLayout) v.findViewById(R.id.progress);

        mEmptyContainer = (LinearLayout) v
                .findViewById(R.id.photoset_prompt_container);
        mEmptyBtnLayout = (LinearLayout) v
                .findViewById(R.id.photoset_empty_button_layout);
        mEmptyTv = (TextView) v.findViewById(R.id.prompt_text_hint);
        mEmptyBtn = (Button) v.findViewById(R.id.photoset_empty_btn);
        // This button opens CameraActivity. setPhotoCount reveals its layout only for the owner's
        // empty photostream.
        mEmptyBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(mCtx, CameraActivity.class);
                mCtx.startActivity(i);
            }
        });

        mBtnPlay.setOnClickListener(this);
        mBtnListMode.setOnClickListener(this);
        mBtnGridMode.setOnClickListener(this);

        // Read once at construction, so a later account switch is not seen by this view.
        mAccountId = mApp.getActiveAccountId();

        // Recovers the row's ContentItemData from the holder tag set by getListViewItem or
        // getGridViewItem. It opens photo detail for photo types 4, 5 and 10, passing the photo,
        // folder and author ids, or folder detail for set types 6 and 7, passing the set's itemId
        // as folder_id. Items without data are ignored.
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContentItemData data = null;
                Object tag = view.getTag();

                if (tag instanceof ListViewHolder) {
                    data = ((ListViewHolder) tag).mData;
                } else if (tag instanceof GridViewHolder) {
                    data = ((GridViewHolder) tag).mData;
                }

                if (data != null) {
                    if (mContentType == 5
                            || mContentType == 4
                            || mContentType == 10) {
                        Intent i = new Intent();
                        i.setClass(mCtx, FlickrPhotoDetailActivity.class);
                        i.putExtra("photo_id", data.photoId);
                        i.putExtra("folder_id", data.parentId);
                        i.putExtra("content_type", mContentType);
                        i.putExtra("author_id", data.authorId);
                        i.putExtra("people_id", mPeopleId);
                        mCtx.startActivity(i);
                    } else if (mContentType == 6
                            || mContentType == 7) {
                        Intent i = new Intent();
                        i.setClass(mCtx, FolderDetailActivity.class);
                        i.putExtra("folder_id", data.itemId);
                        i.putExtra("content_type", mContentType);
                        i.putExtra("people_id", mPeopleId);
                        i.putExtra("author_id", data.authorId);
                        mCtx.startActivity(i);
                    }
                }
            }
        };

        mGridPhotos.setOnItemClickListener(itemClickListener);
        // initLayout runs from the constructor, before setContentInfo can assign a type, so
        // mContentType still holds its default 4 here.
        if (mContentType != 10 && mContentType != 5) {
            mListPhotos.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * Turns each cursor row from the content URI into a ContentItemData in the inherited mValues,
     * reading by position with the projection chosen in loadContents.
     */
    class DataLoadHandler extends AbsDataLoadHandler<ContentItemData> {

        public DataLoadHandler(Context ctx, Uri uri) {
            super(ctx, uri);
        }

        @Override
        public void dataLoaded(Cursor cursor) {
            // With no value list there is nothing to fill. A null or empty cursor still clears the
            // old values first, leaving the adapter with no items.
            if (null == mValues) {
                return;
            }

            mValues.clear();
            if ((null == cursor || cursor.getCount() == 0)) {
                return;
            }

            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                long t = System.currentTimeMillis();
                Log.d(LOG_TAG, "dataLoaded start");
                // Inside a do-while, continue jumps to moveToNext(), so a skipped row still
                // advances the cursor. Column 12 is "farm" in projection1 and "sequence" in
                // projection2.
                do {
                    // rows whose column 12 holds -1 are skipped
                    if (cursor.getInt(COLUMN_PHOTO_ID + 12) == -1) {
                        continue;
                    }

                    ContentItemData data = new ContentItemData();

                    // Set rows map the set's own id to itemId, and its primary photo to photoId
                    // and the icon fields. favoriteCount is never read here and keeps its default
                    // 0, and parentId stays 0.
                    if (mContentType == 6 || mContentType == 7) {
                        data.itemId = cursor.getLong(COLUMN_SET_ID);
                        String pathString = cursor.getString(COLUMN_SET_ICON);
                        if (null != pathString) {
                            data.thumbnailPath = pathString;
                        }

                        data.commentCount = cursor.getLong(COLUMN_SET_COMMENTS);
                        data.viewedCount = cursor.getLong(COLUMN_SET_VIEWS);
                        data.itemName = cursor.getString(COLUMN_SET_TITLE);

                        data.photosCount = cursor.getLong(COLUMN_SET_PHOTOS);
                        data.photoId = cursor.getLong(COLUMN_SET_PRIMARY_PHOTO_ID);
                        data.videosCount = cursor.getLong(COLUMN_SET_VIDEOS);
                        data.sid = cursor.getString(COLUMN_PRIMARY_PHOTO_SID);
                        data.server = cursor.getString(COLUMN_PRIMARY_PHOTO_SERVER);
                        data.farm = cursor.getString(COLUMN_PRIMARY_PHOTO_FARM);
                        data.secret = cursor.getString(COLUMN_PRIMARY_PHOTO_SECRET);
                        data.authorId = cursor.getLong(COLUMN_SET_OWNER_ID);
                    } else {
                        // Photo rows keep both the row _id (itemId) and the photo_id column. The
                        // click handlers send photoId and the folder_id value stored as parentId.
                        data.itemId = cursor.getLong(COLUMN_PHOTO_ID);

                        String pathString = cursor.getString(COLUMN_PHOTO_ICON);
                        if (null != pathString) {
                            data.thumbnailPath = pathString;
                        }

                        data.authorName = cursor.getString(COLUMN_PHOTO_USERNAME);
                        data.commentCount = cursor.getLong(COLUMN_PHOTO_COMMENTS);
                        data.viewedCount = cursor.getLong(COLUMN_PHOTO_VIEWS);
                        data.favoriteCount = cursor.getLong(COLUMN_PHOTO_FAVES);
                        data.itemName = cursor.getString(COLUMN_PHOTO_TITLE);
                        data.parentId = cursor.getLong(COLUMN_PHOTO_FOLDERID);
                        data.photoId = cursor.getLong(COLUMN_PHOTO_PHOTOID);
                        data.authorId = cursor.getLong(COLUMN_PHOTO_AUTHORID);
                        data.sid = cursor.getString(COLUMN_PHOTO_SID);
                        data.server = cursor.getString(COLUMN_PHOTO_SERVER);
                        data.farm = cursor.getString(COLUMN_PHOTO_FARM);
                        data.secret = cursor.getString(COLUMN_PHOTO_SECRET);
                        data.media = cursor.getString(COLUMN_PHOTO_MEDIA);
                        data.mediaStatus = cursor.getString(COLUMN_PHOTO_MEDIA_STATUS);
                        data.mIsFamily = cursor.getInt(COLUMN_PHOTO_IS_FAMILY);
                        data.mIsFriend = cursor.getInt(COLUMN_PHOTO_IS_FRIEND);
                        data.mIsPublic = cursor.getInt(COLUMN_PHOTO_IS_PUBLIC);
                        data.needsInterstitial = cursor.getString(COLUMN_PHOTO_NEEDS_INTERSTITIAL);
                    }

                    // Negative counts from the provider are clamped to 0 before display; for
                    // example, a view count of -1 is shown as 0.
                    data.commentCount = data.commentCount >= 0 ? data.commentCount : 0;
                    data.viewedCount = data.viewedCount >= 0 ? data.viewedCount : 0;
                    data.favoriteCount = data.favoriteCount >= 0 ? data.favoriteCount : 0;

                    mValues.add(data);

                } while (cursor.moveToNext());

                Log.d(LOG_TAG, "end " + (System.currentTimeMillis()-t));
            }
        }
    }

    /**
     * Paged adapter over the DataLoadHandler's items, also registered as the active view's scroll
     * listener (see loadContents and setGridMode). It builds list or grid cells, prefetches icons
     * around a position and swaps in downloaded icons through setIcon.
     */
    class PagerAdapter extends AbsPageAdapter<ContentItemData> {

        /** save all the view that can recycle bitmap **/
        public HashMap<ImageView, ContentItemData> mViewContainer = new HashMap<ImageView, ContentItemData>();

        /**
         * Attached in list mode to the second text line for types 5 and 10, where that line names
         * the author. The ContentItemData tag supplies the author id, and FlickrProfileActivity
         * opens for that person; a null tag is only logged.
         */
        private View.OnClickListener mAuthornameClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ContentItemData data = (ContentItemData) v.getTag();
                if (data == null) {
                    Log.d(LOG_TAG, "data is null");
                } else {
                    if (mContentType == 5 || mContentType == 10) {
                        Intent i = new Intent();
                        i.setClass(mCtx, FlickrProfileActivity.class);
                        i.putExtra("people_id", data.authorId);
                        mCtx.startActivity(i);
                    }
                }
            }
        };

        /**
         * Routes like the item listener in initLayout: data comes from a list or grid holder tag,
         * photo types open photo detail and set types open folder detail.
         */
        private View.OnClickListener mItemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ContentItemData data = null;
                Object tag = v.getTag();
                if (tag instanceof ListViewHolder) {
                    data = ((ListViewHolder) tag).mData;
                } else if (tag instanceof GridViewHolder) {
                    data = ((GridViewHolder) tag).mData;
                }

                if (data != null) {
                    if (mContentType == 5 || mContentType == 4
                            || mContentType == 10) {
                        Intent i = new Intent();
                        i.setClass(mCtx, FlickrPhotoDetailActivity.class);
                        i.putExtra("photo_id", data.photoId);
                        i.putExtra("folder_id", data.parentId);
                        i.putExtra("content_type", mContentType);
                        i.putExtra("author_id", data.authorId);
                        i.putExtra("people_id", mPeopleId);
                        mCtx.startActivity(i);
                    } else if (mContentType == 6 || mContentType == 7) {
                        Intent i = new Intent();
                        i.setClass(mCtx, FolderDetailActivity.class);
                        i.putExtra("folder_id", data.itemId);
                        i.putExtra("content_type", mContentType);
                        i.putExtra("people_id", mPeopleId);
                        i.putExtra("author_id", data.authorId);
                        mCtx.startActivity(i);
                    }
                }
            }
        };

        public PagerAdapter(Context context, AbsDataLoadHandler handler) {
            super(context, handler);
        }

        public PagerAdapter(Context context, AbsDataLoadHandler handler, int countPerPage,
                int pageCount, int startPageNo, AbsPageAdapter.PageLoadHandler pageLoadedCallback) {
            super(context, handler, countPerPage, pageCount, startPageNo, pageLoadedCallback);
        }

        /**
         * The constructor used by loadContents: startPosition is mVisiblePosition, and the
         * callback supplies relocate, showLoading and dismissLoading.
         */
        public PagerAdapter(Context context, AbsDataLoadHandler handler, int startPosition, AbsPageAdapter.PageLoadHandler pageLoadedCallback) {
            super(context, handler, startPosition, pageLoadedCallback);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            if (mbGridMode) {
                v = getGridViewItem(position, convertView, parent);
            } else {
                v = getListViewItem(position, convertView, parent);
            }

            return v;
        }

        /**
         * Inflates the cell and its holder on first use, adding the icon to mIvArray so setIcon
         * can find it later. On reuse it takes the holder from the view's tag.
         */
        private View getListViewItem(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ListViewHolder holder = null;
            ContentItemData data = getItem(position);

            if (v == null) {
                LayoutInflater vi = LayoutInflater.from(mContext);
                v = vi.inflate(R.layout.photo_list_view_item_layout, parent, false);
                holder = new ListViewHolder();

                holder.iconView = (ImageView) v.findViewById(R.id.photo_list_view_item_icon);
                holder.titleView = (TextView) v.findViewById(R.id.photo_list_view_item_name);
                holder.photoPrivacyView = (ImageView) v.findViewById(R.id.photo_detail_visible_icon);
                holder.photoCountView = (TextView) v.findViewById(R.id.photo_list_view_item_info1);
                holder.focusCountView = (TextView) v.findViewById(R.id.photo_list_view_item_focus_count);

                holder.commentCountView = (TextView) v.findViewById(R.id.photo_list_view_item_comment_count);
                holder.favoriteCountView = (TextView) v.findViewById(R.id.photo_list_view_item_favorite_count);
                holder.favoriteIconView = (ImageView) v.findViewById(R.id.photo_list_view_item_favorite_icon);

                mIvArray.add(holder.iconView);
                v.setTag(holder);

            } else {
                holder = (ListViewHolder) v.getTag();
            }

            holder.mData = data;
            // The icon's tag holds the current item, which setIcon compares by sid. It is reset on
            // every bind, so a recycled cell never keeps the previous item.
            holder.iconView.setTag(data);

            // Releases the old bitmap and shows the default icon first, so a reused cell does not
            // show the previous item's image while the new one is fetched.
            recycleBitmap(holder.iconView);
            holder.iconView.setImageBitmap(IconDownloadQueue.getInstance().mDefaultPhotoIcon);

            // When getItem returns null, the text fields are hidden and the cell keeps the default
            // icon until a later bind supplies data.
            if (data == null) {
                Log.d(LOG_TAG, "data is null");
                holder.titleView.setVisibility(View.INVISIBLE);
                holder.photoCountView.setVisibility(View.INVISIBLE);
                holder.focusCountView.setVisibility(View.INVISIBLE);
                holder.favoriteCountView.setVisibility(View.INVISIBLE);
                holder.commentCountView.setVisibility(View.INVISIBLE);

            } else {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.photoCountView.setVisibility(View.VISIBLE);
                holder.focusCountView.setVisibility(View.VISIBLE);
                holder.favoriteCountView.setVisibility(View.VISIBLE);
                holder.commentCountView.setVisibility(View.VISIBLE);
                
                
                 if (mContentType == 5
                 || mContentType == 10) {
                 holder.photoCountView.setTag(data);
                 holder.photoCountView.setOnClickListener(mAuthornameClickListener);
                 }

                // Storage type follows mPeopleId: 1 uses the account store and any other id uses
                // the other store, the same rule as in restoreBitmap, loadIcon and setIcon.
                FileManager.PhotoIconStorageType type = FileManager.PhotoIconStorageType.PHOTOICON_OTHER;
                if (mPeopleId == 1) {
                    type = FileManager.PhotoIconStorageType.PHOTOICON_ACCOUNT;
                }
                
                // The final false argument distinguishes this call from loadIcon's prefetch call,
                // which passes true. A non-null result is shown at once; otherwise the default
                // icon stays until setIcon matches this sid.
                Bitmap bitmap = IconDownloadQueue.getInstance().loadPhotoIcon(mContext,
                        mIconDownloadController, mAccountId, data.sid, data.server, data.farm, data.secret, data.media,
                        data.mediaStatus, data.needsInterstitial, type, FlickrAPIConstants.PhotoSize.SmallSquare, false);

                if (bitmap != null) {
                    holder.iconView.setImageBitmap(bitmap);
                }

                holder.titleView.setText(data.itemName);
                
                holder.focusCountView.setText(String.valueOf(data.viewedCount));
                holder.commentCountView.setText(String.valueOf(data.commentCount));
                holder.favoriteIconView.setVisibility(View.VISIBLE);
                holder.favoriteCountView.setText(String.valueOf(data.favoriteCount));
                holder.favoriteCountView.setVisibility(View.VISIBLE);

                holder.photoPrivacyView.setVisibility(View.GONE);

                // Starts empty, so media values other than "video" or "photo" give no label and
                // are treated as photos below.
                String mediaType = "";
                if (null != data.media && data.media.equals("video")) {
                    mediaType = mCtx.getString(R.string.photo_detail_video_text);
                } else if (null != data.media && data.media.equals("photo")) {
                    mediaType = mCtx.getString(R.string.photo_detail_photo_text);
                }

                // The second text line becomes a privacy label only on the viewer's own
                // photostream. For other members it stays invisible.
                if (mContentType == 4) {
                    holder.photoCountView.setVisibility(View.INVISIBLE);
                    if (mPeopleId == 1) {
                        holder.photoPrivacyView.setVisibility(View.VISIBLE);
                        holder.photoCountView.setVisibility(View.VISIBLE);

                        boolean isVideo = false;
                        if (mediaType != null && mediaType.equals(mCtx.getString(R.string.photo_detail_video_text))) {
                            isVideo = true;
                        }

                        String pub = "";
                        // Order matters: family and friend together is tested before public. A row
                        // flagged family=1, friend=1, public=1 therefore shows the friend icon and
                        // the family-and-friends text, while a public-only row hides both the icon
                        // and the label.
                        if (data.mIsFamily == 1 && data.mIsFriend == 1) {
                            holder.photoPrivacyView.setImageResource(R.drawable.icn_friend);

                            if (isVideo) {
                                pub = mCtx.getString(R.string.photo_detail_video_public_to_family_friends);
                            } else {
                                pub = mCtx.getString(R.string.photo_detail_photo_public_to_family_friends);
                            }

                        } else if (data.mIsPublic == 1) {

                            holder.photoPrivacyView.setVisibility(View.INVISIBLE);
                            holder.photoCountView.setVisibility(View.INVISIBLE);
                            holder.photoPrivacyView.setImageResource(R.drawable.icn_public);

                            if (isVideo) {
                                pub = mCtx.getString(R.string.photo_detail_video_public_to_all);
                            } else {
                                pub = mCtx.getString(R.string.photo_detail_photo_public_to_all);
                            }

                        } else if (data.mIsFriend == 1) {

                            holder.photoPrivacyView.setImageResource(R.drawable.icn_friend);

                            if (isVideo) {
                                pub = mCtx.getString(R.string.photo_detail_video_public_to_friends);
                            } else {
                                pub = mCtx.getString(R.string.photo_detail_photo_public_to_friends);
                            }

                        } else if (data.mIsFamily == 1) {

                            holder.photoPrivacyView.setImageResource(R.drawable.icn_friend);

                            if (isVideo) {
                                pub = mCtx.getString(R.string.photo_detail_video_public_to_family);
                            } else {
                                pub = mCtx.getString(R.string.photo_detail_photo_public_to_family);
                            }

                        } else {
                            holder.photoPrivacyView.setImageResource(R.drawable.icn_private);

                            if (isVideo) {
                                pub = mCtx.getString(R.string.photo_detail_video_public_to_you);
                            } else {
                                pub = mCtx.getString(R.string.photo_detail_photo_public_to_you);
                            }
                        }
                        holder.photoCountView.setText(pub);
                    }

                } else if (mContentType == 5 || mContentType == 10) {

                    // Builds a by-author line from the localized prefix and authorName; the author
                    // listener attached above makes it clickable.
                    holder.photoCountView.setText(Util.makeGrayBlueText(
                            mCtx.getString(R.string.member_profile_by_author), data.authorName));

                } else if (mContentType == 6 || mContentType == 7) {
                    // Photo and video counts are cast to int for the helper. The favorite count
                    // and icon are hidden for set rows, and the padding plus the bgd_set
                    // background frame the cover image.
                    String photoCountInfo = Util.getPhotoVideoCountInfo(mCtx, (int) data.photosCount,
                            (int) data.videosCount);
                    holder.photoCountView.setText(photoCountInfo);
                    holder.favoriteCountView.setVisibility(View.INVISIBLE);
                    holder.favoriteIconView.setVisibility(View.INVISIBLE);
                    holder.iconView.setPadding(0, 0, 5, 5);
                    holder.iconView.setBackgroundResource(R.drawable.bgd_set);
                }
            }
            return v;

        }

        /**
         * Follows the same binding steps as the list builder, but shows title and item-count text
         * only for sets. It also records each bound icon and item in mViewContainer for
         * recycleBitmap and restoreBitmap.
         */
        private View getGridViewItem(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            GridViewHolder holder = null;
            ContentItemData data = getItem(position);

            if (v == null) {
                LayoutInflater vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.gridview_image_item, parent, false);
                holder = new GridViewHolder();
                holder.iconView = (ImageView) v.findViewById(R.id.setImage);
                holder.setTitleTv = (TextView) v.findViewById(R.id.setTitle);
                holder.setItemsTv = (TextView) v.findViewById(R.id.setItems);
                mIvArray.add(holder.iconView);
                v.setTag(holder);
            } else {
                holder = (GridViewHolder) v.getTag();
            }

            ContentItemData tag = (ContentItemData) holder.iconView.getTag();
            holder.mData = data;
            holder.iconView.setTag(data);

            recycleBitmap(holder.iconView);
            holder.iconView.setImageBitmap(IconDownloadQueue.getInstance().mDefaultPhotoIcon);

            if (data == null) {
                holder.setTitleTv.setVisibility(View.INVISIBLE);
                holder.setItemsTv.setVisibility(View.INVISIBLE);

                // Even without data, set cells get their frame, so the grid keeps a uniform look
                // while items load.
                if (mContentType == 6 || mContentType == 7) {
                    holder.iconView.setPadding(0, 0, 5, 5);
                    holder.iconView.setBackgroundResource(R.drawable.bgd_set);
                }

            } else {

                FileManager.PhotoIconStorageType type = FileManager.PhotoIconStorageType.PHOTOICON_OTHER;
                if (mPeopleId == 1) {
                    type = FileManager.PhotoIconStorageType.PHOTOICON_ACCOUNT;
                }

                Bitmap bitmap = IconDownloadQueue.getInstance().loadPhotoIcon(mContext,
                        mIconDownloadController, mAccountId, data.sid, data.server, data.farm, data.secret, data.media,
                        data.mediaStatus, data.needsInterstitial, type, FlickrAPIConstants.PhotoSize.SmallSquare, false);

                if (bitmap != null) {
                    holder.iconView.setImageBitmap(bitmap);
                }

                // put replaces the entry for a reused ImageView, so the map holds at most one item
                // per grid cell.
                mViewContainer.put(holder.iconView, data);

                if (mContentType == 6 || mContentType == 7) {
                    holder.setTitleTv.setVisibility(View.VISIBLE);
                    holder.setItemsTv.setVisibility(View.VISIBLE);

                    holder.setTitleTv.setText(data.itemName);

                    String countinfo = "";
                    // Photos and videos are summed and clamped at 0. For example, 4 photos and 2
                    // videos format many_items with 6, and exactly 1 item uses the singular
                    // one_item string.
                    int itemscount = (int) (data.photosCount + data.videosCount);
                    if (itemscount < 0) {
                        itemscount = 0;
                    }

                    if (itemscount == 1) {
                        countinfo = mCtx.getString(R.string.one_item);
                    } else {
                        countinfo = String.format(mCtx.getString(R.string.many_items), itemscount);
                    }

                    holder.setItemsTv.setText(countinfo);
                    holder.iconView.setPadding(0, 0, 5, 5);
                    holder.iconView.setBackgroundResource(R.drawable.bgd_set);
                } else {
                    // Photo cells reset the padding to zero, undoing the set frame if the cell
                    // last showed a set, and hide both text lines.
                    holder.iconView.setPadding(0, 0, 0, 0);
                    holder.setTitleTv.setVisibility(View.GONE);
                    holder.setItemsTv.setVisibility(View.GONE);
                }
            }
            return v;
        }

        /**
         * Clears this adapter's listeners after the base class has done its own cleanup.
         */
        public void cleanup() {
            super.cleanup();
            
            mAuthornameClickListener = null;
            mItemClickListener = null;
        }

        /**
         * Prefetches icons for up to mCacheThubmnailCount items from startPosition, moving forward
         * or backward, after cancelling requests still pending on this adapter's controller. The
         * loop stops at either end of the data: with 20 items, start 18 and increasing order, only
         * 18 and 19 are requested. Null items use up a slot without a request.
         */
        protected void loadIcon(int startPosition, boolean isIncreaseOrder) {
            Log.d(LOG_TAG, "loadIcon start");
            int count = mCacheThubmnailCount;
            int step = isIncreaseOrder ? 1 : -1;

            long t = System.currentTimeMillis();
            IconDownloadQueue.getInstance().cancelPhotoIcon(mContext, mIconDownloadController);

            while (count > 0 && startPosition >= 0 && startPosition < getCount()) {
                ContentItemData data = getItem(startPosition);
                if (data != null) {

                    FileManager.PhotoIconStorageType type = FileManager.PhotoIconStorageType.PHOTOICON_OTHER;
                    if (mPeopleId == 1) {
                        type = FileManager.PhotoIconStorageType.PHOTOICON_ACCOUNT;
                    }

                    IconDownloadQueue.getInstance().loadPhotoIcon(mContext, mIconDownloadController, mAccountId, data.sid,
                            data.server, data.farm, data.secret, data.media, data.mediaStatus, data.needsInterstitial, type, FlickrAPIConstants.PhotoSize.SmallSquare,
                            true);

                    // pause briefly every tenth request
                    if (count % 10 == 0) {
                        // count is the remaining budget, so with a budget of 25 the pauses come
                        // when it reaches 20 and 10. Each Thread.sleep blocks the calling thread
                        // for 50 ms.
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                startPosition += step;
                --count;
            }
            Log.d(LOG_TAG, "loadIcon end:" + (System.currentTimeMillis() - t));
        }

        /**
         * Called with the sid of an icon. It scans mIvArray for the first ImageView whose bound
         * item has that sid, reloads the icon from the queue with prefetch false, and stops after
         * that one view even if others show the same sid. Views with a null tag are skipped.
         */
        @Override
        protected void setIcon(String sid) {
            Log.d(LOG_TAG, "setIcon " + sid);

            System.currentTimeMillis();
            Iterator<ImageView> it = mIvArray.iterator();
            while (it.hasNext()) {
                ImageView v = it.next();

                ContentItemData data = (ContentItemData) v.getTag();
                if (null == data) {
                    continue;
                }

                String photoSid = data.sid;

                // sid.equals tolerates a null photoSid, but sid itself must be non-null.
                if (!sid.equals(photoSid)) {
                    continue;
                }

                FileManager.PhotoIconStorageType type = FileManager.PhotoIconStorageType.PHOTOICON_OTHER;
                if (mPeopleId == 1) {
                    type = FileManager.PhotoIconStorageType.PHOTOICON_ACCOUNT;
                }

                Bitmap bitmap = IconDownloadQueue.getInstance().loadPhotoIcon(mContext,
                        mIconDownloadController, mAccountId, data.sid, data.server, data.farm, data.secret, data.media,
                        data.mediaStatus, data.needsInterstitial, type, FlickrAPIConstants.PhotoSize.SmallSquare, false);

                if (bitmap != null) {
                    // The old bitmap is released only when a replacement exists, so a failed load
                    // leaves the current image in place.
                    recycleBitmap(v);
                    v.setImageBitmap(bitmap);
                }

                break;
            }

        }

    }

    /**
     * Stored as the tag of each grid cell; mData lets click listeners recover the bound item
     * without a cursor lookup.
     */
    static class GridViewHolder {
        public ImageView iconView = null;

        public TextView setTitleTv = null;

        public TextView setItemsTv = null;

        public ContentItemData mData = null;
    }

    /**
     * Stored as the tag of each list cell. The views are found once at inflation and reused on
     * every rebind.
     */
    static class ListViewHolder {
        public ImageView iconView = null;

        public TextView titleView = null;

        public TextView photoCountView = null;

        public ImageView photoPrivacyView = null;

        public ImageView favoriteIconView = null;

        public TextView favoriteCountView = null;

        public TextView focusCountView = null;

        public TextView commentCountView = null;

        public ContentItemData mData = null;
    }

    /**
     * Holds one row of either projection. Counts are clamped to at least 0 by dataLoaded, and
     * mIsFamily, mIsFriend and mIsPublic are compared against 1 as flags.
     */
    static class ContentItemData {
        public String thumbnailPath;

        public String sid;

        public String server;

        public String farm;

        public String secret;

        public long itemId;

        public String authorName;

        public long commentCount;

        public long viewedCount;

        public long favoriteCount;

        public String itemName;

        /**
         * Holds folder_id for photo rows and stays 0 for set rows.
         */
        public long parentId;

        /**
         * Holds photo_id for photo rows and primary_photo_id for set rows. onClick requires it to
         * be 0 or more before starting the slideshow.
         */
        public long photoId;

        /**
         * Holds author_id for photo rows and owner_id for set rows.
         */
        public long authorId;

        public long photosCount;

        public long videosCount;

        public String media;

        public String mediaStatus;

        public int mIsFamily;

        public int mIsFriend;

        public int mIsPublic;
        
        public String needsInterstitial;
    }

    /**
     * The first draw starts loading, so setContentInfo and setVisiblePosition must be called
     * before the view is first drawn. Counts are read before contents because loadContents passes
     * mTotalCount to setMaxItems. onRefreshed then requeries and reads again now that the loader
     * exists, which can push a changed total and reload the page.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (!mbDataInited) {
            if (mLoadingProgress != null) {
                mLoadingProgress.setVisibility(View.VISIBLE);
                mLoadingProgress.bringToFront();
            }

            if (mHandler != null) {
                // Posts the 30-second timeout; it acts only if the overlay is still showing at
                // that time.
                mHandler.postDelayed(mDisappearLoadingRunnable, 30 * 1000);
            }

            loadCountInfo();
            loadContents();
            
            mbDataInited = true;
            onRefreshed();
        }
        
        if (mIsChanged) {
            mIsChanged = false;
            onRefreshed();
        }
    }

    /**
     * Requeries the count cursor on the calling thread and re-reads it, then asks the adapter to
     * reload its current page. The checks skip the cursor step before loading and after cleanup.
     */
    public void onRefreshed() {
        if (mCountCursor != null && !mCountCursor.isClosed()) {
            mCountCursor.requery();
            readCountInfo();
        }
        
        if (mAdapter != null) {
            mAdapter.refreshCurrentPage() ;
        }
    }

    private void loadCountInfo() {
        initCountLoader();
        readCountInfo();
    }

    /**
     * For types 4, 5 and 10 the count comes from a foldersinfo row under folderparents: with
     * account 7, people 1 and type 4, the URI ends in
     * /accounts/7/people/1/folderparents/4/foldersinfo/0. Sets and galleries read set_num or
     * gallery_num from the person's item row instead.
     */
    private void initCountLoader() {
        if (mContentType == 4 || mContentType == 5
                || mContentType == 10) {
            mCountUri = Uri.parse(String.format(
                    "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/people/%s/folderparents/%s/foldersinfo/%s",
                    mAccountId, mPeopleId, mContentType, 0));

            mCountProjection = mPhotostreamCountProjection;
        } else if (mContentType == 6) {
            mCountUri = UriUtil.createPeopleItemUri(mAccountId, mPeopleId);
            mCountProjection = mSetCountProjection;
        } else if (mContentType == 7) {
            mCountUri = UriUtil.createPeopleItemUri(mAccountId, mPeopleId);
            mCountProjection = mGalleryCountProjection;
        }

        // Closes an earlier cursor before it is replaced, so repeated calls do not leave it open.
        if (null != mCountCursor && !mCountCursor.isClosed()) {
            mCountCursor.close();
            mCountCursor = null;
        }

        mCountCursor = mCtx.getContentResolver().query(mCountUri, mCountProjection, null, null, null);
        if (null != mCountCursor) {
            // The observer holds this cursor and requeries it on each change, then posts
            // readCountInfo. Passing mHandler here sets where onChange is delivered.
            mCountObserver = new CountInfoObserver(mHandler, mCountCursor);
            mCountCursor.registerContentObserver(mCountObserver);
        } else {
            Log.d(LOG_TAG, "line 309 mCountCursor == null");
        }
    }

    /**
     * Chooses the reader by type: a photo total with photo and video columns for 4, 5 and 10, or a
     * single count for 6 and 7.
     */
    private void readCountInfo() {
        if (mContentType == 4 || mContentType == 5
                || mContentType == 10) {
            setPhotoCount();
        } else if (mContentType == 6 || mContentType == 7) {
            setSetCount(mContentType);
        }
    }

    /**
     * Turns the count row into UI state. A total of -1 hides the bar and both lists; 0 shows the
     * empty prompt and disables the mode buttons; any other value shows the active view and
     * enables the opposite mode button. A missing cursor only disables play, and an empty cursor
     * skips straight to the loader update.
     */
    private void setPhotoCount() {
        if (mCountCursor == null) {
            Log.d(LOG_TAG, "cursor is null " + mContentType);
            mTotalCount = -1;
            if (null != mBtnPlay) {
                mBtnPlay.setEnabled(false);
            }
        } else {
            if (mCountCursor.getCount() > 0) {
                mCountCursor.moveToFirst();
                int photoCount = mCountCursor.getInt(COLUMN_PHOTO_COUNT);
                int videoCount = mCountCursor.getInt(COLUMN_VIDEO_COUNT);
                int total = mCountCursor.getInt(COLUMN_TOTAL_COUNT);
                // mTotalCount keeps the raw total, including -1, while the local total is adjusted
                // below for display.
                mTotalCount = total;

                photoCount = photoCount > 0 ? photoCount : 0;
                videoCount = videoCount > 0 ? videoCount : 0;

                if (mTotalCount == -1) {
                    if (mTotalBarLayout != null) {
                        mTotalBarLayout.setVisibility(View.INVISIBLE);
                    }

                    if (mPTRListPhotos != null) {
                        mPTRListPhotos.setVisibility(View.INVISIBLE);
                    }

                    if (mPTRGridPhotos != null) {
                        mPTRGridPhotos.setVisibility(View.INVISIBLE);
                    }

                    if (mTvSummary != null) {
                        mTvSummary.setVisibility(View.INVISIBLE);
                    }

                } else {
                    if (mTotalBarLayout != null) {
                        mTotalBarLayout.setVisibility(View.VISIBLE);
                    }

                    if (mTvSummary != null) {
                        mTvSummary.setVisibility(View.VISIBLE);
                    }

                    if (mbGridMode) {
                        if (mPTRGridPhotos != null) {
                            mPTRGridPhotos.setVisibility(View.VISIBLE);
                        }
                        if (mPTRListPhotos != null) {
                            mPTRListPhotos.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (mPTRListPhotos != null) {
                            mPTRListPhotos.setVisibility(View.VISIBLE);
                        }

                        if (mPTRGridPhotos != null) {
                            mPTRGridPhotos.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                
                // Removes the padding so the empty prompt spans the full width.
                if (mTotalCount == 0) {                                          
                    mMainLayout.setPadding(0, 0, 0, 0);
                    if (mEmptyContainer != null) {
                        mEmptyContainer.setVisibility(View.VISIBLE);
                    }
                    
                    if (mEmptyBtnLayout != null) {
                        mEmptyBtnLayout.setVisibility(View.GONE);
                    }

                    if (mPeopleId == 1) { // self

                        if (mEmptyTv != null) {
                            String hint = "";
                            // Only the owner's empty photostream shows the camera button; empty
                            // favorites and photos-of show just a hint.
                            if (mContentType == 4) {
                                hint = mCtx.getString(R.string.empty_owner_photostream);
                                if (null != mEmptyBtnLayout) {
                                    mEmptyBtnLayout.setVisibility(View.VISIBLE);
                                }
                            } else if (mContentType == 5) {
                                hint = mCtx.getString(R.string.empty_owner_favorite);
                            } else if (mContentType == 10) {
                                hint = mCtx.getString(R.string.empty_owner_photosof);
                            }

                            mEmptyTv.setText(hint);
                        }

                    } else {   
                        if (mEmptyBtnLayout != null) {
                            mEmptyBtnLayout.setVisibility(View.GONE);
                        }
                        
                        if (mEmptyTv != null) {
                            mEmptyTv.setText(mCtx.getString(R.string.empty_other_screen));
                        }
                    }
                    
                    if (mBtnGridMode != null) {
                        mBtnGridMode.setEnabled(false);
                    }
                    
                    if (mBtnListMode != null) {
                        mBtnListMode.setEnabled(false);
                    }
                    
                } else {
                    // Restores the padding captured in initLayout and hides the empty prompt once
                    // content exists.
                    mMainLayout.setPadding(mPaddingLeft, 0, mPaddingRight, 0);
                    if (mEmptyContainer != null) {
                        mEmptyContainer.setVisibility(View.GONE);
                    }
                    
                    if (mEmptyBtnLayout != null) {
                        mEmptyBtnLayout.setVisibility(View.GONE);
                    }
                    
                    // The button for the mode already active is disabled, so only the switch to
                    // the other mode can be pressed.
                    if (mbGridMode) {
                        if (mBtnGridMode != null) {
                            mBtnGridMode.setEnabled(false);
                        }
                        
                        if (mBtnListMode != null) {
                            mBtnListMode.setEnabled(true);
                        }
                    } else {   
                        if (mBtnGridMode != null) {
                            mBtnGridMode.setEnabled(true);
                        }
                        
                        if (mBtnListMode != null) {
                            mBtnListMode.setEnabled(false);
                        }
                    }
                }

                // A total of -1 leaves the overlay up, so the 30-second timeout can still report
                // the failure.
                if (total >= 0 && mLoadingProgress != null && mLoadingProgress.isShown()) {
                    mLoadingProgress.setVisibility(View.GONE);
                    if (mHandler != null) {
                        mHandler.removeCallbacks(mDisappearLoadingRunnable);
                    }
                }

                // If the total column is -1 or 0, the summary falls back to photos plus videos.
                // For example, 10 photos, 3 videos and a total of 0 give 13, enable play, and
                // build the summary from 13 - 3 = 10 photos and 3 videos.
                total = total > 0 ? total : 0;
                if (total == 0) {
                    total = photoCount + videoCount;
                }

                if (total > 0) {
                    if (null != mBtnPlay) {
                        mBtnPlay.setEnabled(true);
                    }
                } else {
                    if (null != mBtnPlay) {
                        mBtnPlay.setEnabled(false);
                    }
                }

                if (mTvSummary != null) {
                    mTvSummary.setText(Util.getPhotoVideoCountInfo(mCtx, total - videoCount, videoCount));
                }
            }
            
            // Pushes the total to the loader when it has no limit yet (negative) or the count
            // changed. For example, old -1 and new 42 sets the maximum to 42 and reloads the
            // current page, while a second read of 42 does nothing. Before loadContents runs,
            // dataloader is null and this step is skipped.
            if (dataloader != null) {
                if (dataloader.getMaxItems() < 0 || mTotalCount != mOldTotalCount) {
                    Log.d(LOG_TAG, "photostream old count: " + mOldTotalCount + "; new count:" + mTotalCount);
                    dataloader.setMaxItems(mTotalCount);
                    if (null != mAdapter) {
                        mAdapter.refreshCurrentPage();
                    }
                }
                
                mOldTotalCount = mTotalCount;
            }
        }
    }

    /**
     * Follows the same flow as setPhotoCount for sets (6) and galleries (7), using one count
     * column. Unlike the photo path, a -1 count leaves the grid container visible and is turned
     * into 0 before it reaches the summary and the loader.
     */
    private void setSetCount(int contentType) {
        if (mCountCursor == null) {
            mTotalCount = -1;
        } else {

            if (mCountCursor.getCount() > 0) {
                mCountCursor.moveToFirst();
                mTotalCount = mCountCursor.getInt(COLUMN_SET_COUNT);

                if (mTotalCount >= 0 && mLoadingProgress != null && mLoadingProgress.isShown()) {
                    mLoadingProgress.setVisibility(View.GONE);
                    if (mHandler != null) {
                        mHandler.removeCallbacks(mDisappearLoadingRunnable);
                    }
                }

                if (mTotalCount == -1) {

                    if (mTotalBarLayout != null) {
                        mTotalBarLayout.setVisibility(View.INVISIBLE);
                    }

                    if (mPTRGridPhotos != null) {
                        mPTRGridPhotos.setVisibility(View.VISIBLE);
                    }

                    if (mPTRListPhotos != null) {
                        mPTRListPhotos.setVisibility(View.INVISIBLE);
                    }

                    if (mTvSummary != null) {
                        mTvSummary.setVisibility(View.INVISIBLE);
                    }

                } else {

                    if (mTotalBarLayout != null) {
                        mTotalBarLayout.setVisibility(View.VISIBLE);
                    }

                    if (mbGridMode) {
                        if (mPTRGridPhotos != null) {
                            mPTRGridPhotos.setVisibility(View.VISIBLE);
                        }

                        if (mPTRListPhotos != null) {
                            mPTRListPhotos.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (mPTRListPhotos != null) {
                            mPTRListPhotos.setVisibility(View.VISIBLE);
                        }

                        if (mPTRGridPhotos != null) {
                            mPTRGridPhotos.setVisibility(View.INVISIBLE);
                        }
                    }

                    if (mTvSummary != null) {
                        mTvSummary.setVisibility(View.VISIBLE);
                    }
                }

                if (mTotalCount == 0) {
                    mMainLayout.setPadding(0, 0, 0, 0);
                    // Only sets get the empty prompt; an empty gallery list just loses its
                    // padding.
                    if (mContentType == 6) {
                        if (mEmptyBtnLayout != null) {
                            mEmptyBtnLayout.setVisibility(View.GONE);
                        }

                        if (mEmptyContainer != null) {
                            mEmptyContainer.setVisibility(View.VISIBLE);
                        }

                        if (mPeopleId == 1) { // self
                            if (mEmptyTv != null) {
                                mEmptyTv.setText(mCtx.getString(R.string.empty_owner_set));
                            }
                        } else {
                            if (mEmptyTv != null) {
                                mEmptyTv.setText(mCtx.getString(R.string.empty_other_screen));
                            }
                        }
                    }

                } else {
                    mMainLayout.setPadding(mPaddingLeft, 0, mPaddingRight, 0);
                    if (mEmptyContainer != null) {
                        mEmptyContainer.setVisibility(View.GONE);
                    }
                    
                    if (mEmptyBtnLayout != null) {
                        mEmptyBtnLayout.setVisibility(View.GONE);
                    }
                }

                // Converts -1 to 0 here, so the summary never shows a negative count and
                // setMaxItems below receives 0 rather than -1.
                mTotalCount = mTotalCount == -1 ? 0 : mTotalCount;

                String countInfo = null;
                if (contentType == 6) {
                    countInfo = String.format(mCtx.getString(R.string.member_profile_set_counts), mTotalCount);
                } else if (contentType == 7) {
                    countInfo = String.format(mCtx.getString(R.string.member_profile_gallery_count), mTotalCount);
                }

                if (mTvSummary != null) {
                    mTvSummary.setText(countInfo);
                }
            }
            
            if (dataloader != null) {
                if (dataloader.getMaxItems() < 0 || mTotalCount != mOldTotalCount) {
                    dataloader.setMaxItems(mTotalCount);
                    if (null != mAdapter) {
                        mAdapter.refreshCurrentPage();
                    }
                }
                
                mOldTotalCount = mTotalCount;
            }
        }
    }

    /**
     * Builds the first-page content URI, the loader and the adapter, then attaches the adapter to
     * the view chosen by mbGridMode. With account 7, people 1 and type 6, the URI ends in
     * /people/1/folderparents/6/foldersinfo?page_no=1&per_page_num=1. The projection must match
     * the row branch dataLoaded takes for the same type.
     */
    private void loadContents() {
        if (mContentType == 4 || mContentType == 5 
                || mContentType == 10) {
            mContentUri = Uri.parse(String.format(
                    "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/people/%s/folderparents/%s/folders/%s/relations",
                    mAccountId, mPeopleId, mContentType, 0));

            mContentUri = Uri.parse(mContentUri.toString() + "?"
                    + "page_no=" + String.valueOf(1) + "&per_page_num="+String.valueOf(1));

            projection = projection1;
        } else if (mContentType == 6 || mContentType == 7) {
            mContentUri = Uri.parse(String.format(
                    "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/people/%s/folderparents/%s/foldersinfo",
                    mAccountId, mPeopleId, mContentType));

            mContentUri = Uri.parse(mContentUri.toString() + "?"
                    + "page_no=" + String.valueOf(1) + "&per_page_num="+String.valueOf(1));
                    
            projection = projection2;
        }

        dataloader = new DataLoadHandler(mCtx, mContentUri);
        dataloader.setProjection(projection);
        // Uses the total from loadCountInfo, which dispatchDraw runs just before; the later count
        // reads update it through the mOldTotalCount comparison.
        dataloader.setMaxItems(mTotalCount);

        // Each callback posts its view work to mHandler instead of touching views directly, and
        // does nothing once cleanup has cleared mHandler.
        AbsPageAdapter.PageLoadHandler pageLoadedCallback = new AbsPageAdapter.PageLoadHandler() {

            @Override
            public void relocate(int position) {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            
                            Log.d("haha",mVisiblePosition + " " + mContentType);
                            
                            if (mbGridMode) {
                                if (mGridPhotos != null) {
                                    mGridPhotos.setSelection(mVisiblePosition);
                                }
                            } else {
                                if (mListPhotos != null) {
                                    mListPhotos.setSelection(mVisiblePosition);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void showLoading() {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (mLoadingProgress != null) {
                                mLoadingProgress.setVisibility(View.VISIBLE);
                                mLoadingProgress.bringToFront();
                            }
                        }
                    });
                }
            }

            @Override
            public void dismissLoading() {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Hides the overlay only when the total bar is showing, that is after
                            // a usable count has been read, so a page load that finishes first
                            // does not hide the overlay while the count is still unknown.
                            if (null != mLoadingProgress && null != mTotalBarLayout && mTotalBarLayout.isShown()) {
                                mLoadingProgress.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        };

        mAdapter = new PagerAdapter(mCtx, dataloader, mVisiblePosition, pageLoadedCallback);

        if (mbGridMode) {
            mGridPhotos.setAdapter(mAdapter);
            mGridPhotos.setOnScrollListener(mAdapter);
        } else {
            mListPhotos.setAdapter(mAdapter);
            mListPhotos.setOnScrollListener(mAdapter);
        }
    }

    /**
     * Reacts to provider changes on the count cursor. requery refreshes the cursor data, and
     * readCountInfo is posted through the outer mHandler so view updates happen on that handler's
     * thread.
     */
    private class CountInfoObserver extends ContentObserver {

        private Handler handler;

        private Cursor cursor;

        public CountInfoObserver(Handler handler, Cursor cursor) {
            super(handler);

            this.handler = handler;
            this.cursor = cursor;
        }

        @Override
        public void onChange(boolean selfChange) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.requery();
            }

            if (mHandler != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        readCountInfo();
                    }
                });

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early after cleanup, when the grid reference has been cleared.
        if (null == mGridPhotos)
            return;

        // Starts the slideshow at the first visible item of the active view; it needs a loaded
        // item with a photoId of 0 or more, and otherwise only logs. FLAG_ACTIVITY_CLEAR_TOP
        // clears activities above an existing SlideViewActivity in the task.
        if (v.getId() == R.id.member_profile_play_btn) {
            Intent i = new Intent();
            i.putExtra("people_id", mPeopleId);
            i.putExtra("content_type", mContentType);
            i.putExtra("auto_play", true);
            int position = 0;
            if (mbGridMode) {
                position = mGridPhotos.getFirstVisiblePosition();
            } else {
                position = mListPhotos.getFirstVisiblePosition();
            }

            ContentItemData item = mAdapter.getItem(position);
            if (item != null && item.photoId >= 0) {
                i.putExtra("photo_id", item.photoId);
                i.putExtra("folder_id", item.parentId);
                i.putExtra("author_id", item.authorId);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Log.d(LOG_TAG, "parent " + item.parentId + ";item title=" + item.itemName);
                i.setClass(mCtx, SlideViewActivity.class);
                mCtx.startActivity(i);
            } else {
                Log.v(LOG_TAG, "failed to get the current first item");
            }
        } else if (v.getId() == R.id.member_profile_list_btn) {
            setGridMode(false);
        } else if (v.getId() == R.id.member_profile_grid_btn) {
            setGridMode(true);
        }

    }

    /**
     * Moves the single adapter and its scroll listener to the chosen view, detaches them from the
     * other, and carries the first visible position across: list row 12 at the top becomes grid
     * selection 12. It uses the views without null checks, so it must run between initLayout and
     * cleanup.
     */
    public void setGridMode(boolean grid) {
        mbGridMode = grid;
        if (mbGridMode) {

            mPTRGridPhotos.setVisibility(VISIBLE);
            mGridPhotos.setVisibility(VISIBLE);
            mGridPhotos.setAdapter(mAdapter);
            mGridPhotos.setOnScrollListener(mAdapter);
            mGridPhotos.setSelection(mListPhotos.getFirstVisiblePosition());

            mPTRListPhotos.setVisibility(View.INVISIBLE);
            mListPhotos.setAdapter(null);
            mListPhotos.setOnScrollListener(null);

            mBtnGridMode.setEnabled(false);
            mBtnListMode.setEnabled(true);
        } else {

            mPTRListPhotos.setVisibility(VISIBLE);
            mListPhotos.setVisibility(VISIBLE);
            mListPhotos.setAdapter(mAdapter);
            mListPhotos.setOnScrollListener(mAdapter);
            mListPhotos.setSelection(mGridPhotos.getFirstVisiblePosition());

            mPTRGridPhotos.setVisibility(View.INVISIBLE);
            mGridPhotos.setAdapter(null);
            mGridPhotos.setOnScrollListener(null);

            mBtnListMode.setEnabled(false);
            mBtnGridMode.setEnabled(true);
        }

    }

    /**
     * Must be called before the first draw, because dispatchDraw loads once using mContentType and
     * mPeopleId. It returns early when no valid active account was read at construction, leaving
     * the defaults in place.
     */
    public void setContentInfo(long peopleId, int contentType) {
        if (mAccountId < 0) {
            Log.d(LOG_TAG, "invalid accountId");
            return;
        }

        mContentType = contentType;
        mPeopleId = peopleId;

        initEmptyContentIcon();

        // Sets and galleries get no slideshow, so the play button is hidden for them.
        if (mContentType == 6 || mContentType == 7) {
            if (null != mBtnPlay)
                mBtnPlay.setVisibility(View.INVISIBLE);
        }

        // The list container is shown here even when mbGridMode is true. setPhotoCount and
        // setSetCount later pick the container from mbGridMode once a count arrives.
        if (mPTRGridPhotos != null) {
            mPTRGridPhotos.setVisibility(View.INVISIBLE);
        }

        if (mPTRListPhotos != null) {
            mPTRListPhotos.setVisibility(View.VISIBLE);
        }

        if (mbGridMode) {
            if (mBtnGridMode != null) {
                mBtnGridMode.setEnabled(false);
            }

            if (mBtnListMode != null) {
                mBtnListMode.setEnabled(true);
            }

        } else {

            if (mBtnGridMode != null) {
                mBtnGridMode.setEnabled(true);
            }

            if (mBtnListMode != null) {
                mBtnListMode.setEnabled(false);
            }
        }
    }

    /**
     * Picks the empty-state image for the current type. Gallery type 7 has no entry, so the image
     * already in the inflated layout stays.
     */
    private void initEmptyContentIcon() {
        ImageView v = (ImageView) findViewById(R.id.photoset_empty_icon);
        if (mContentType == 4) {
            v.setImageResource(R.drawable.img_you_empty);
        } else if (mContentType == 5) {
            v.setImageResource(R.drawable.img_favorite_empty);
        } else if (mContentType == 10) {
            v.setImageResource(R.drawable.img_photosof_empty);
        } else if (mContentType == 6) {
            v.setImageResource(R.drawable.img_sets_empty);
        } 
    }

}
