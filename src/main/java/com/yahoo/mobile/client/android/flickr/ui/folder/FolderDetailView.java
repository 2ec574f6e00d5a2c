/*
 * Shows one folder's photos as a header with the folder icon, name, counts and an HTML
 * description, above a grid or a list of thumbnails that share one paging adapter. setFolderInfo
 * must be called first. It fills the header from the hosting activity's folder summary, then
 * builds a loader over a relation page URI and an adapter that pages rows from it. The loader
 * turns each cursor row into a ContentItemData, the adapter binds those to grid or list cells and
 * queues icon downloads, and setIcon puts in a bitmap once its download is done. Header buttons
 * switch between grid and list, start the slideshow or open profiles, and cleanup releases the
 * loader, adapter and handler.
 */
package com.yahoo.mobile.client.android.flickr.ui.folder;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.provider.util.UriUtil;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;
import com.yahoo.mobile.client.android.flickr.ui.AbsDataLoadHandler;
import com.yahoo.mobile.client.android.flickr.ui.AbsPageAdapter;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrProfileActivity;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoDetailActivity;
import com.yahoo.mobile.client.android.flickr.ui.photo.SlideViewActivity;
import com.yahoo.mobile.client.android.flickr.util.Util;
import com.yahoo.mobile.client.share.logging.Log;

public class FolderDetailView extends LinearLayout implements View.OnClickListener {
    private static final String LOG_TAG = "FolderDetailView";
    private final static int DESCRIPTION_MAX_LINES = 3;

    private Context mCtx;
    /**
     * Created in loadFolderInfo and set to null by cleanup; totalCountChanged only pushes a new
     * max item count to it while it exists.
     */
    AbsDataLoadHandler mDataloader = null;
    private ListView mList;
    private GridView mGrid;
    private PagerAdapter mAdapter;

    private TextView mTvFolderDescription;
    private TextView mTvFolderName;
    private TextView mTvFolderCountInfo;
    private TextView mTvFolderFocusCount;
    private TextView mTvFolderCommentsCount;
    private ImageView mFolderIcon;
    private LinearLayout mLoadingDialog;
    private ImageButton mBtnPlay;
    private ImageButton mBtnListMode;
    private ImageButton mBtnGridMode;

    /**
     * Chooses which of the grid and list holds the adapter and which cell layout getView builds;
     * the view starts in grid mode.
     */
    private boolean mbGridMode = true;

    private long mAccountId;
    private long mPeopleId;
    private long mFolderId;
    private int mContentType;

    /**
     * Full, untruncated description, kept for the full-description screen while the text view
     * holds only the truncated text.
     */
    private String mDescription;

    /**
     * Bound to the looper of the thread that calls loadFolderInfo; the page-load callbacks post
     * their view work through it and post nothing once cleanup clears it.
     */
    private Handler mHandler;

    /**
     * Position to restore: set by setFolderInfo, given to the adapter as its start position, and
     * the target relocate scrolls to.
     */
    private int mVisiblePosition = 0;
    /**
     * Stays -1 until the first totalCountChanged; it is passed to the loader as its max item
     * count, and the play button needs it to be at least 1.
     */
    int mTotalItemCount = -1;

    int mMaxLines = 1;

    /**
     * Order here must match the COLUMN_ indices below, because dataLoaded reads cursor values by
     * position, not by column name.
     */
    private static final String[] mProjection = new String[] {
        "photo_id",                 // 0
        "smallsquare_path",         // 1
        "author_username",          // 2
        "count_comments",           // 3
        "count_views",              // 4
        "count_faves",              // 5
        "title",                    // 6
        "author_id",                // 7
        "sid",                      // 8
        "server",                   // 9
        "farm",                     // 10
        "secret",                   // 11
        "media",                    // 12
        "media_status",             // 13
        "needs_interstitial",       // 14
    };

    /**
     * Indices into mProjection; changing one list without the other makes dataLoaded read the
     * wrong column.
     */
    private static final int COLUMN_PHOTO_ID = 0;
    private static final int COLUMN_PHOTO_ICON = 1;
    private static final int COLUMN_PHOTO_USERNAME = 2;
    private static final int COLUMN_PHOTO_COMMENTS = 3;
    private static final int COLUMN_PHOTO_VIEWSCOUNT = 4;
    private static final int COLUMN_PHOTO_FAVECOUNT = 5;
    private static final int COLUMN_PHOTO_TITLE = 6;
    private static final int COLUMN_PHOTO_AUTHOR_ID = 7;
    private static final int COLUMN_PHOTO_SID = 8;
    private static final int COLUMN_PHOTO_SERVER = 9;
    private static final int COLUMN_PHOTO_FARM = 10;
    private static final int COLUMN_PHOTO_SECRET = 11;
    private static final int COLUMN_PHOTO_MEDIA = 12;
    private static final int COLUMN_PHOTO_MEDIA_STATUS = 13;
    private static final int COLUMN_PHOTO_NEEDS_INTERSTITIAL = 14;
    

    /**
     * Constructor
     */
    public FolderDetailView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout and wires listeners at once; no data loads until setFolderInfo is
     * called.
     */
    public FolderDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCtx = context;
        initLayout();
    }

    /**
     * Instance initialisers run after super() but before the rest of the constructor, so this
     * object already exists when initLayout installs it on the description view.
     */
    private LocalLinkMovementMethod mLinkMovementMethod = new LocalLinkMovementMethod();

    /**
     * Stores the folder identity and the position to restore, then loads the header and the page
     * data; each call creates a new handler, loader and adapter.
     */
    public void setFolderInfo(long accountId, long peopleId, long folderId, int contentType, int pos) {
        mAccountId = accountId;
        mPeopleId = peopleId;
        mFolderId = folderId;
        mContentType = contentType;
        mVisiblePosition = pos; 
        loadFolderData();
    }

    /**
     * Runs when the folder summary changes. It recomputes the item count, and only when that count
     * differs from the last one it updates the loader limit, refreshes the current page and
     * rewrites the header counts and the stored description.
     */
    public void totalCountChanged() {
        final FolderDetailActivity fda = (FolderDetailActivity)mCtx;
        final FolderDetailActivity.FolderSummaryData fsd = fda.getFolderSummary();

        if (fsd == null) return;

        // total item count, falling back to photo + video count when it is zero
        int total = fsd.total;
        // Example: a total of 0 with 12 photos and 3 videos gives 15; a non-zero total is used as
        // is.
        if (total == 0) {
            total = fsd.photoCount + fsd.videoCount;
        }

        // Returns early on an unchanged count, so header text and the stored description are only
        // refreshed when the count changes.
        if (total == mTotalItemCount) {
            return;
        }
        mTotalItemCount = total;

        // loadFolderInfo creates the loader and the adapter together and cleanup clears both, so
        // the adapter is expected to exist whenever the loader does.
        if (mDataloader != null) {
            mDataloader.setMaxItems(mTotalItemCount);
            mAdapter.refreshCurrentPage();
        }

        mTvFolderCountInfo.setText(Util.getPhotoVideoCountInfo(mCtx, fsd.photoCount, fsd.videoCount));
        mTvFolderFocusCount.setText(String.valueOf(fsd.focusCount));
        mTvFolderCommentsCount.setText(String.valueOf(fsd.commentsCount));
        // Only the stored full text changes here; the visible truncated description is left as it
        // is.
        mDescription = fsd.description;

        // Checks fsd.total itself rather than the fallback count; this method only ever disables
        // the button and never enables it again.
        if (fsd.total < 1) {
            mBtnPlay.setEnabled(false);
        }
    }

    /**
     * Releases the loader and adapter and drops the handler, so later page callbacks post nothing
     * and onClick ignores clicks; the loading panel is hidden.
     */
    public void cleanup() {
        if (mDataloader != null) {
            mDataloader.cleanup();
            mDataloader = null;
        }
        if (mAdapter != null) {
            mAdapter.cleanup();
            mAdapter = null;
        }
        if (mHandler != null) {
            mHandler = null;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates folder_detail_layout into this view and caches its children; every other method
     * dereferences these fields, so this must run first.
     */
    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.folder_detail_layout, this, true);
        LinearLayout folderSummary = (LinearLayout) this.findViewById(R.id.folder_summary_container);

        mFolderIcon = (ImageView) this.findViewById(R.id.folder_summary_folder_icon);
        mTvFolderName = (TextView) this.findViewById(R.id.folder_summary_folder_name);
        mTvFolderCountInfo = (TextView) this.findViewById(R.id.folder_summary_count_info);

        mTvFolderFocusCount = (TextView) this.findViewById(R.id.folder_summary_view_count);
        mTvFolderCommentsCount = (TextView) this.findViewById(R.id.folder_summary_comment_count);
        mTvFolderDescription = (TextView) this.findViewById(R.id.folder_summary_folder_description);

        mBtnPlay = (ImageButton) this.findViewById(R.id.folder_detail_play_btn);
        mBtnListMode = (ImageButton) this.findViewById(R.id.folder_detail_list_btn);
        mBtnGridMode = (ImageButton) this.findViewById(R.id.folder_detail_grid_btn);
        mLoadingDialog = (LinearLayout) findViewById(R.id.loading_progress);

        mBtnPlay.setOnClickListener(this);
        mBtnListMode.setOnClickListener(this);
        mBtnGridMode.setOnClickListener(this);

        mGrid = (GridView)this.findViewById(R.id.member_folder_photos_grid);
        mList = (ListView)this.findViewById(R.id.member_folder_photos_list);
        // This custom movement method is set again in loadFolderSummaryInfo, so it also
        // applies after summary data is loaded.
        mTvFolderDescription.setMovementMethod(mLinkMovementMethod);
        addPhotoClickListener();
    }

    /**
     * One listener serves both the grid and the list. It reads the item from the cell's tag, which
     * is a ContentItemData for grid cells and a ViewHolder for list rows, as the adapter's getView
     * methods set them.
     */
    private void addPhotoClickListener() {
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object tag = view.getTag();
                ContentItemData data = null;
                if (tag instanceof ContentItemData) {
                    data = (ContentItemData)tag;
                } else if (tag instanceof ViewHolder){
                    data = ((ViewHolder)tag).mData;
                }
                // A cell whose item was null when it was bound opens nothing.
                if(data != null) {
                    Intent i = new Intent();
                    i.setClass(mCtx, FlickrPhotoDetailActivity.class);
                    i.putExtra("photo_id", data.photoId);
                    i.putExtra("folder_id", mFolderId);
                    i.putExtra("content_type", mContentType);
                    i.putExtra("people_id", mPeopleId);  
                    i.putExtra("author_id", data.authorId); 

                    mCtx.startActivity(i);
                }
            }
        };
        mGrid.setOnItemClickListener(listener); 
        mList.setOnItemClickListener(listener);
    }

    /**
     * Header first, then page data; the header step returns early when there is no summary, but
     * the page data still loads.
     */
    private void loadFolderData() {
        loadFolderSummaryInfo();
        loadFolderInfo();
    }

    /**
     * Reads from whichever view the current mode has attached to the adapter.
     */
    public int getVisiblePosition() {
        return mbGridMode?mGrid.getFirstVisiblePosition():mList.getFirstVisiblePosition();
    }

    /**
     * Fills the header from the activity's summary and does nothing when the activity has none
     * yet; totalCountChanged later fills the counts, but not the name, icon or visible
     * description.
     */
    private void loadFolderSummaryInfo() {
        final FolderDetailActivity fda = (FolderDetailActivity)mCtx;
        final FolderDetailActivity.FolderSummaryData fsd = fda.getFolderSummary();

        if (fsd == null) return;

        mFolderIcon.setPadding(0, 0, 5, 5);
        // A people id of 1 selects the PHOTOICON_ACCOUNT storage type and any other id selects
        // PHOTOICON_OTHER; every icon load in the adapter repeats this test.
        if (mPeopleId == 1L) {
            IconDownloadQueue.getInstance().loadPhotoIcon(
                getContext(), mFolderIcon, mAccountId, 
                fsd.sid, fsd.server, fsd.farm, fsd.secret, fsd.media, 
                fsd.mediaStatus, FileManager.PhotoIconStorageType.PHOTOICON_ACCOUNT);
        } else {
            IconDownloadQueue.getInstance().loadPhotoIcon(
                getContext(), mFolderIcon, mAccountId, 
                fsd.sid, fsd.server, fsd.farm, fsd.secret, fsd.media, 
                fsd.mediaStatus, FileManager.PhotoIconStorageType.PHOTOICON_OTHER);
        }

        mTvFolderName.setText(fsd.name);
        mTvFolderCountInfo.setText(Util.getPhotoVideoCountInfo(mCtx, fsd.photoCount, fsd.videoCount));
        mTvFolderFocusCount.setText(String.valueOf(fsd.focusCount));
        mTvFolderCommentsCount.setText(String.valueOf(fsd.commentsCount));
        mDescription = fsd.description;
        // The activity shortens the text to fit the view; the full text stays in mDescription for
        // the full-description screen, which a matching link in this text opens.
        String truncatedDescription = ((FolderDetailActivity)mCtx).getTruncatedDescription(mTvFolderDescription, fsd.description);
        // Html.fromHtml turns anchors into URLSpan objects, which LocalLinkMovementMethod
        // hit-tests on touch.
        mTvFolderDescription.setText(Html.fromHtml(truncatedDescription));
        mTvFolderDescription.setMovementMethod(mLinkMovementMethod);
        mTvFolderDescription.setLinksClickable(true);

        // The view is hidden when the truncated text is null or empty.
        if (truncatedDescription != null && truncatedDescription.length() > 0) {
            mTvFolderDescription.setVisibility(View.VISIBLE);
        } else {
            mTvFolderDescription.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the page URI, a new handler and loader, and an adapter that starts at
     * mVisiblePosition; the adapter reports page progress through the callback below.
     */
    private void loadFolderInfo() {
        final Uri uri = UriUtil.createRelationPageUri(mAccountId,
                mPeopleId, mContentType, mFolderId, 1, 1);

        mHandler = new Handler();
        mDataloader = new DataLoadHandler(mCtx, uri);
        mDataloader.setProjection(mProjection);
        // Still -1 here if totalCountChanged has not run yet; that method later raises it through
        // setMaxItems.
        mDataloader.setMaxItems(mTotalItemCount);

        // Each callback posts its view work through mHandler instead of touching views directly,
        // and does nothing once cleanup has cleared the handler.
        AbsPageAdapter.PageLoadHandler pageLoadedCallback = new AbsPageAdapter.PageLoadHandler() {
            // Ignores the position argument and scrolls to mVisiblePosition in whichever view
            // matches the mode at the time the runnable runs.
            public void relocate(final int position) {
                if(mHandler != null) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            Log.d(LOG_TAG, "relocate to :" + mVisiblePosition);
                            if(mbGridMode) {
                                if (mGrid != null){
                                    mGrid.setSelection(mVisiblePosition);
                                }
                            } else {
                                if (mList != null){
                                    mList.setSelection(mVisiblePosition);
                                }
                            }  
                        }
                    });
                }
            }

            public void showLoading() {
                if(mHandler != null) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (mLoadingDialog != null) {
                                Log.d(LOG_TAG, "show loading");
                                mLoadingDialog.setVisibility(View.VISIBLE);
                                // bringToFront moves the panel above its siblings so the grid or
                                // list cannot cover it.
                                mLoadingDialog.bringToFront();
                            }
                        }
                    });
                }
            }

            public void dismissLoading() {
                if(mHandler != null) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            Log.d(LOG_TAG, "dismiss loading");
                            if (mLoadingDialog != null) {
                                mLoadingDialog.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        };
        // Shown at once; dismissLoading hides it when the adapter reports that the page has
        // loaded.
        mLoadingDialog.setVisibility(View.VISIBLE);
        mAdapter = new PagerAdapter(mCtx, mDataloader, mVisiblePosition, pageLoadedCallback);

        // Only the active view gets the adapter and the scroll listener; in grid mode the grid
        // button is disabled because that mode is already on.
        if(mbGridMode) {
            mGrid.setAdapter(mAdapter);
            mGrid.setOnScrollListener(mAdapter);
            mBtnGridMode.setEnabled(false);
        } else {
            mList.setAdapter(mAdapter);
            mList.setOnScrollListener(mAdapter);
        }
    }

    /**
     * Ignores all clicks before loadFolderInfo and after cleanup, when no adapter exists.
     */
    public void onClick(View v) {
        if(mAdapter == null) return;
        if (v.getId() == R.id.folder_detail_play_btn) {                  
            // Play needs at least one item, so while mTotalItemCount is still -1 a click does
            // nothing.
            if (mTotalItemCount >= 1){
                Intent i = new Intent();
                i.putExtra("people_id", mPeopleId);
                i.putExtra("folder_id", mFolderId);
                i.putExtra("content_type", mContentType);
                i.putExtra("auto_play", true);

                try{
                    // The slideshow starts from the adapter's first visible item; if that position
                    // is outside the loaded data, the exception is caught and nothing starts.
                    ContentItemData result = mAdapter.getItem(mAdapter.getFirstVisiblePosition());
                    if (result != null){
                        i.setClass(mCtx, SlideViewActivity.class);
                        i.putExtra("photo_id", result.photoId);
                        i.putExtra("author_id", result.authorId);
                        mCtx.startActivity(i);
                    } else {
                        Log.d(LOG_TAG, "get first item failed");
                    }
                }catch (IndexOutOfBoundsException exception) {
                    // ignored
                }
            }
        } else if (v.getId() == R.id.folder_detail_list_btn) {
            // Moves the shared adapter from the grid to the list and keeps the same first visible
            // position; mbGridMode then makes getView build list rows.
            mGrid.setAdapter(null);
            mGrid.setVisibility(View.INVISIBLE);
            mList.setAdapter(mAdapter);
            mList.setVisibility(View.VISIBLE);
            mList.setSelection(mAdapter.getFirstVisiblePosition());
            mbGridMode = false;
            mBtnGridMode.setEnabled(true);
            mBtnListMode.setEnabled(false);  
        } else if (v.getId() == R.id.folder_detail_grid_btn) {
            // Mirror of the list switch: the adapter goes back to the grid at the same position,
            // and the grid button is disabled.
            mList.setAdapter(null);
            mList.setVisibility(View.INVISIBLE);
            mGrid.setAdapter(mAdapter);
            mGrid.setVisibility(View.VISIBLE);
            mGrid.setSelection(mAdapter.getFirstVisiblePosition());
            mbGridMode = true;
            mBtnGridMode.setEnabled(false);
            mBtnListMode.setEnabled(true);
        } else if (v.getId() == R.id.photo_list_view_item_info1) {
            // getListViewItem sets this Long author-id tag in the same step that installs this
            // click listener on the author view.
            final long authorId = (Long)v.getTag();
            Intent i = new Intent();
            i.putExtra("people_id", authorId);
            i.putExtra("last_active_account_id", mAccountId);
            i.setClass(mCtx, FlickrProfileActivity.class);
            mCtx.startActivity(i);
        }
    }

    /**
     * Opens a separate screen with the full stored description; the description's link handler
     * calls it.
     */
    private void showFullDescription() {
        Intent i = new Intent();
        i.putExtra("description", mDescription);
        i.setClass(mCtx, FolderFullDescriptionDialog.class);
        mCtx.startActivity(i);
    }

    /**
     * Link handling for the description: onKeyDown handles no keys, the down, left and right moves
     * are off, and touches are hit-tested against the text layout so only links react.
     */
    class LocalLinkMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onKeyDown(TextView widget, Spannable buffer, int keyCode,
                                 KeyEvent event) {
            return false;
        }

        @Override
        protected boolean up(TextView widget, Spannable buffer) {
            return super.up(widget, buffer);
        }

        @Override
        protected boolean down(TextView widget, Spannable buffer) {
            return false;
        }

        @Override
        protected boolean left(TextView widget, Spannable buffer) {
            return false;
        }

        @Override
        protected boolean right(TextView widget, Spannable buffer) {
            return false;
        }

        private boolean action(int what, TextView widget, Spannable buffer) {
            return false;
        }

        /**
         * Maps the touch point to a text offset and looks up clickable spans there. DOWN or UP
         * over any link is consumed, but only an UP over a link whose URL contains the marker
         * string checked below opens the full description.
         */
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {
            boolean bRet = false;
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
                int x = ((int) event.getX());
                int y = ((int) event.getY());

                // Example: a tap at x=50 with 10 px of total left padding and scrollX 4 maps to
                // x=44 in layout coordinates.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                // The layout maps the point to the nearest line and character, so a tap past the
                // end of a line resolves to an offset at that line's end.
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // Only the first span at that offset is checked.
                        URLSpan urlSpan = (URLSpan)link[0];
                        if (urlSpan.getURL().contains("FlickrFlickr://")) {
                            showFullDescription();
                        }
                    }
                    // Returns true without calling the superclass, so this method never opens an
                    // ordinary link.
                    bRet = true;
                } else {
                    // A touch away from any link clears the selection and returns false, leaving
                    // the tap to the view.
                    Selection.removeSelection(buffer);
                }

            }
            // Actions other than DOWN and UP, such as MOVE, always return false.
            return bRet;
        }
    }

    /**
     * Cached child views of one list row plus the item it shows; the row's tag holds it, so the
     * click listener and recycling can find both.
     */
    static class ViewHolder {
        ImageView iconView;
        TextView authorView;
        TextView titleView;
        TextView focusCountView;
        TextView commentCountView;
        TextView favoriteCountView;
        ImageView favoriteIconView;
        ContentItemData mData;
    }

    /**
     * One row of the page query, filled by dataLoaded; sid, server, farm, secret, media and
     * mediaStatus go together to the icon loader, and sid is also the key setIcon matches on.
     */
    static class ContentItemData{
        public long photoId;
        public String thumbnailPath;
        public String photoName;
        public String authorName;
        public long authorId;
        public long commentCount;
        public long viewedCount;
        public long favoriteCount;
        public String sid;
        public String server;
        public String farm;
        public String secret;
        public String media;
        public String mediaStatus;
        public String needsInterstitial;
    }

    /**
     * Turns each loaded cursor into the base class's mValues, replacing what was there before.
     */
    class DataLoadHandler extends AbsDataLoadHandler<ContentItemData> {
        public DataLoadHandler(Context ctx, Uri uri) {
            super(ctx, uri);
        }

        @Override
        public void dataLoaded(Cursor cursor) {
            // Does nothing when the base class has no value list; otherwise the list is cleared
            // first, so a null or empty cursor leaves it empty.
            if(mValues == null) return;
            mValues.clear();
            if (cursor == null || cursor.getCount() == 0) {
                // nothing to do
            } else if (cursor == null || cursor.getCount() <= 0) {
                // nothing to do
            } else {
                // Reads every row from the first, by the column indices that mirror mProjection.
                cursor.moveToFirst();
                do{
                    ContentItemData data = new ContentItemData();

                    data.photoId = cursor.getLong(COLUMN_PHOTO_ID);
                    data.thumbnailPath = cursor.getString(COLUMN_PHOTO_ICON);
                    data.photoName = cursor.getString(COLUMN_PHOTO_TITLE);
                    data.authorName = cursor.getString(COLUMN_PHOTO_USERNAME);
                    data.commentCount = cursor.getLong(COLUMN_PHOTO_COMMENTS);
                    data.favoriteCount = cursor.getLong(COLUMN_PHOTO_FAVECOUNT);
                    data.viewedCount = cursor.getLong(COLUMN_PHOTO_VIEWSCOUNT);

                    data.authorId = cursor.getLong(COLUMN_PHOTO_AUTHOR_ID);
                    data.sid = cursor.getString(COLUMN_PHOTO_SID);
                    data.server = cursor.getString(COLUMN_PHOTO_SERVER);
                    data.farm = cursor.getString(COLUMN_PHOTO_FARM);
                    data.secret = cursor.getString(COLUMN_PHOTO_SECRET);
                    data.media = cursor.getString(COLUMN_PHOTO_MEDIA);
                    data.mediaStatus = cursor.getString(COLUMN_PHOTO_MEDIA_STATUS);
                    data.needsInterstitial = cursor.getString(COLUMN_PHOTO_NEEDS_INTERSTITIAL);

                    mValues.add(data);
                } while (cursor.moveToNext());
            }
        }
    }

    /**
     * Paging adapter shared by the grid and the list. It builds cells for the current mode, keeps
     * each ImageView it inflates in mIvArray, and fills images from the icon loader.
     */
    class PagerAdapter extends AbsPageAdapter<ContentItemData> {
        public PagerAdapter(Context context, AbsDataLoadHandler handler) {
            super(context, handler);
        }

        public PagerAdapter(Context context, AbsDataLoadHandler handler, int startPosition, PageLoadHandler callback) {
            super(context, handler, startPosition, callback);
        }

        public PagerAdapter(Context context, AbsDataLoadHandler handler,
                            int countPerPage, int pageCount, int startPageNo) {
            super(context, handler, countPerPage, pageCount, startPageNo, null);
        }

        /**
         * Mode is read each time a cell is bound, so one adapter serves both views after a switch.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            return mbGridMode?getGridViewItem(position, convertView, parent):getListViewItem(position, convertView, parent);
        }

        private View getListViewItem(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ContentItemData dataItem = getItem(position);

            ViewHolder holder = null;

            if (v != null) {
                holder = (ViewHolder) v.getTag();
            }

            // A holder without an icon view is treated like having no convertView, and a fresh row
            // is inflated.
            if (holder != null && holder.iconView == null) {
                v = null;
            }

            if (v == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                v = inflater.inflate(R.layout.photo_list_view_item_layout, parent, false);

                holder.iconView = (ImageView)v.findViewById(R.id.photo_list_view_item_icon);
                holder.titleView = (TextView)v.findViewById(R.id.photo_list_view_item_name); 
                holder.authorView = (TextView)v.findViewById(R.id.photo_list_view_item_info1);
                holder.focusCountView = (TextView)v.findViewById(R.id.photo_list_view_item_focus_count); 
                holder.commentCountView = (TextView)v.findViewById(R.id.photo_list_view_item_comment_count); 
                holder.favoriteCountView = (TextView)v.findViewById(R.id.photo_list_view_item_favorite_count);  
                holder.favoriteIconView = (ImageView)v.findViewById(R.id.photo_list_view_item_favorite_icon);

                // Only newly inflated icons join mIvArray, so each view appears there once and
                // setIcon can scan every live icon.
                mIvArray.add(holder.iconView);
            }

            holder.mData = dataItem;
            v.setTag(holder);
            // The icon's tag holds the item, so setIcon can match a finished download to this view
            // by sid.
            holder.iconView.setTag(dataItem);
            // The old image goes through recycleBitmap and the default icon is shown before the
            // lookup, so a recycled row does not keep the previous item's picture.
            recycleBitmap(holder.iconView);
            holder.iconView.setImageBitmap(IconDownloadQueue.getInstance().mDefaultPhotoIcon);

            if (dataItem == null) {
                Log.e(LOG_TAG, "FolderDetail Adapter get dataItem is null.");
            } else {
                FileManager.PhotoIconStorageType type = FileManager.PhotoIconStorageType.PHOTOICON_OTHER;
                if (mPeopleId == 1L) {
                    type = FileManager.PhotoIconStorageType.PHOTOICON_ACCOUNT;
                } 
                // A null result leaves the default icon in place; setIcon replaces it when a
                // download for this sid finishes.
                Bitmap bitmap = IconDownloadQueue.getInstance().loadPhotoIcon(
                    mContext, mIconDownloadController, mAccountId,
                    dataItem.sid, dataItem.server, dataItem.farm, dataItem.secret, dataItem.media, dataItem.mediaStatus, dataItem.needsInterstitial, 
                    type, FlickrAPIConstants.PhotoSize.SmallSquare, false);

                if (bitmap != null) {
                    holder.iconView.setImageBitmap(bitmap);
                }
                holder.titleView.setText(dataItem.photoName);
                // The focus-count view shows the item's view count.
                holder.focusCountView.setText(String.valueOf(dataItem.viewedCount));
                holder.commentCountView.setText(String.valueOf(dataItem.commentCount));

                holder.favoriteIconView.setVisibility(View.VISIBLE);
                holder.favoriteCountView.setText(String.valueOf(dataItem.favoriteCount));
                holder.favoriteCountView.setVisibility(View.VISIBLE);

                // Only content type 7 shows the author line, makes it open the author's profile
                // and tags it with the author id; other types hide it with INVISIBLE, which keeps
                // its space in the row.
                if(mContentType == 7) {
                    holder.authorView.setVisibility(View.VISIBLE);
                    holder.authorView.setText(Util.makeGrayBlueText(mCtx.getString(R.string.member_profile_by_author), dataItem.authorName));
                    holder.authorView.setOnClickListener(FolderDetailView.this);
                    holder.authorView.setTag(dataItem.authorId);
                } else {
                    holder.authorView.setVisibility(View.INVISIBLE);
                }
            }

            return v;
        }

        /**
         * Grid cells have no holder: both the cell and its image carry the ContentItemData as
         * their tag, which the click listener and setIcon read.
         */
        private View getGridViewItem(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            View v;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                v = inflater.inflate(R.layout.gridview_image_item, parent, false);
                imageView = (ImageView) v.findViewById(R.id.setImage);
                mIvArray.add(imageView);
            } else {
                v = convertView;
                imageView = (ImageView) v.findViewById(R.id.setImage);
            }

            ContentItemData data = getItem(position);
            imageView.setTag(data);
            v.setTag(data);

            recycleBitmap(imageView);
            imageView.setImageBitmap(IconDownloadQueue.getInstance().mDefaultPhotoIcon);

            if (data == null) {
                Log.d(LOG_TAG, "can not get data at position:" + position);
            } else {
                FileManager.PhotoIconStorageType type = FileManager.PhotoIconStorageType.PHOTOICON_OTHER;
                if (mPeopleId == 1L) {
                    type = FileManager.PhotoIconStorageType.PHOTOICON_ACCOUNT;
                } 

                Bitmap bitmap = IconDownloadQueue.getInstance().loadPhotoIcon(
                    mContext, mIconDownloadController, mAccountId,
                    data.sid, data.server, data.farm, data.secret, data.media, data.mediaStatus, data.needsInterstitial,
                    type, FlickrAPIConstants.PhotoSize.SmallSquare, false);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            return v;
        }

        /**
         * Cancels this controller's queued icon requests, then queues up to mCacheThubmnailCount
         * icons from position forward or backward, stopping at either end. Example: a count of 3
         * from position 1 going backward queues 1 and 0, then stops at -1.
         */
        @Override
        protected void loadIcon(int position, boolean isIncreseOrder){
            Log.d(LOG_TAG, "loadIcon start");
            int loadCount = mCacheThubmnailCount;

            int step = (isIncreseOrder)?1:-1;
            IconDownloadQueue.getInstance().cancelPhotoIcon(mContext, mIconDownloadController);

            while(loadCount > 0) {
                if(position < 0 || position >= getCount()) {
                    break;
                }

                ContentItemData data = getItem(position);

                FileManager.PhotoIconStorageType type = FileManager.PhotoIconStorageType.PHOTOICON_OTHER;
                if (mPeopleId == 1L) {
                    type = FileManager.PhotoIconStorageType.PHOTOICON_ACCOUNT;
                } 

                IconDownloadQueue.getInstance().loadPhotoIcon(
                    mContext, mIconDownloadController, mAccountId,
                    data.sid, data.server, data.farm, data.secret, data.media, data.mediaStatus, data.needsInterstitial, 
                    type, FlickrAPIConstants.PhotoSize.SmallSquare, true);

                position += step;
                loadCount--;
            }
        }

        /**
         * Called with the sid of a finished download: it finds the first tracked ImageView whose
         * item has that sid, loads the bitmap again and shows it.
         */
        @Override
        protected void setIcon(String key) {
            Log.d(LOG_TAG, "setIcon " + key);
            for(ImageView iv : mIvArray) {
                ContentItemData data = (ContentItemData)iv.getTag();
                if(data == null) continue;
                String fileName = data.sid;
                Log.d(LOG_TAG, "sid=" + fileName);
                if(!key.equals(fileName)) continue;

                FileManager.PhotoIconStorageType type = FileManager.PhotoIconStorageType.PHOTOICON_OTHER;
                if (mPeopleId == 1L) {
                    type = FileManager.PhotoIconStorageType.PHOTOICON_ACCOUNT;
                } 

                Bitmap bitmap = IconDownloadQueue.getInstance().loadPhotoIcon(
                    mContext, mIconDownloadController, mAccountId,
                    data.sid, data.server, data.farm, data.secret, data.media, data.mediaStatus, data.needsInterstitial, 
                    type, FlickrAPIConstants.PhotoSize.SmallSquare, false);

                if(bitmap != null) {
                    recycleBitmap(iv);
                    iv.setImageBitmap(bitmap);
                    Log.d(LOG_TAG, "load icon finished : " + data.photoName + "; mIvArray.size=" + mIvArray.size());
                }
                // Stops after the first matching view, whether or not a bitmap came back, so a
                // second view with the same sid is not updated here.
                break;
            }
        }
    }
}
