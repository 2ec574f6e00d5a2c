/*
 * Shows a photo's view, comment and favorite counts next to a decor image, plus a list of comments
 * and favorites that is fetched page by page through asynchronous tasks. setPhotoInfo registers
 * for the photo's detail info; when that arrives, the counts and the add-comment row are set, and
 * the next draw with a positive comment count creates the adapter and requests page 1. Every page
 * request goes through loadCommentList, whose listener hands results to addToList, which appends,
 * prepends or replaces rows by comparing the requested page with the page on screen. onScroll
 * pages in both directions, scrollToEnd jumps to the last page, and the mLoading flag keeps page
 * requests one at a time.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseData;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskException;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.PhotosTask;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;
import com.yahoo.mobile.client.android.flickr.ui.misc.AddCommentActivity;
import com.yahoo.mobile.client.android.flickr.util.StartActivityUtil;
import com.yahoo.mobile.client.android.flickr.util.Util;
import com.yahoo.mobile.client.android.flickr.util.html.FlickrHtmlParser;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;

public class PhotoDetailCommentsView extends LinearLayout implements AbsListView.OnScrollListener {
    private static final String LOG_TAG = "PhotoDetailCommentsView";

    /**
     * Values of the comment_type column: plain comments and favorite events are shown in the same
     * list.
     */
    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_FAVORITE = 1;

    private Context mCtx;

    // Left column
    private ImageView mIvPhotoImage;
    /**
     * Display scaledDensity, read once in initLayout.
     */
    private float mSystemScale = 1;

    // Right column - total count container
    private LinearLayout mCountContainer;
    private ImageView mIvCountBottomDivider;
    private TextView mTvViewCount;
    private TextView mTvCommentCount;
    private TextView mTvFavorCount;

    // Right column - comment list
    private ListView mLvComments;
    private ArrayList<CommentItemData> mList;
    private LinearLayout mLoadingDialog;
    private TextView mTvNoComments;
    private Cursor mCountCursor = null;
    private ContentObserver mCountObserver = null;

    /**
     * mCommentCount is the server total; mCommentCountLoaded counts only TYPE_COMMENT rows
     * received so far, so favorite rows never add to it; paging continues while the loaded count
     * is below the total.
     */
    private int mCommentCount = 0;
    private int mCommentCountLoaded = 0;
    private int mFavorCount = 0;
    /**
     * Stays false until loadCommentsData has built the list and adapter; dispatchDraw uses it to
     * do that setup only once per load or reload.
     */
    private boolean mbDataInited = false;

    /**
     * Text shown in place of comment content for favorite rows; filled in by loadCommentsData.
     */
    private String mAddFavor = "";

    private CommentAdapter mAdapter;

    // Paging
    private int lastFirstVisibleItem = 0;
    /**
     * mPage 0 means nothing is loaded yet; mLoadingPage is the page of the request in flight,
     * which addToList compares with mPage to decide where the new rows go.
     */
    private int mPage = 0; // current page in the screen
    private int mLoadingPage = 1; // page to be loading
    /**
     * Also sets the scroll thresholds in onScroll, which trigger loading within half a page (15
     * rows) of either end.
     */
    private int ITEMS_PER_PAGE = 30;
    private boolean mLoading = false;

    /**
     * mIsToEnd makes addToList clear the list and select the last row; mToEndPending records a
     * scrollToEnd that arrived while a page was loading, so it can be replayed when that load
     * ends.
     */
    private boolean mIsToEnd = false;
    private boolean mToEndPending = false;

    /**
     * mMaxPageLoaded is the highest page fetched since the view was created or reloaded. mMaxPage
     * is derived from the comment count in setCommentCount.
     */
    private int mMaxPageLoaded = 0;
    private int mMaxPage = 0;

    // Add comment
    private LinearLayout mLlAddComment;
    private Button mBtAddComment;
    private PhotoDetailInfo mPhotoDetailInfo;

    public PhotoDetailCommentsView(Context context) {
        this(context, null);
    }

    public PhotoDetailCommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCtx = getContext();
        initLayout();
    }

    /**
     * Registers the load listener before showing progress; the listener sets counts and comment
     * permission once the detail info has loaded, and the setCanComment call here covers info that
     * is already available.
     */
    public void setPhotoInfo(PhotoDetailInfo photoDetailInfo) {
        mPhotoDetailInfo = photoDetailInfo;
        mPhotoDetailInfo.addOnDetailInfoListener(new PhotoDetailInfo.OnLoadDetailInfoListener() {
            @Override
            public void onLoadFinish() {
                setCountInfo();
                setCanComment();
                hideProgress();
            }
        });
        showProgress();
        setCanComment();
    }

    /**
     * mCanComment is treated as a tri-state: 1 shows the add-comment row, 0 hides it, and any
     * other value leaves the visibility as it is.
     */
    public void setCanComment() {
        int canComment = mPhotoDetailInfo.mCanComment;
        if (canComment == 1) {
            mLlAddComment.setVisibility(VISIBLE);
        } else if (canComment == 0) {
            mLlAddComment.setVisibility(GONE);
        }
    }

    /**
     * Releases resources and resets paging so the next dispatchDraw rebuilds the list and requests
     * page 1 again; mMaxPage and mCommentCount are kept until setCommentCount runs again.
     */
    public void reload() {
        cleanup();
        mbDataInited = false;
        mPage = 0;
        mMaxPageLoaded = 0;
        mCommentCountLoaded = 0;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (!mbDataInited && mPhotoDetailInfo != null) {
            setCanComment();
            if (mCommentCount > 0) {
                loadCommentsData();
                loadCommentList(1, ITEMS_PER_PAGE);
            }
        }
    }

    /**
     * Unregisters the observer while the cursor is still open and only then closes the cursor,
     * recycles the decor bitmap and drops the adapter and list; addToList ignores results that
     * arrive after mList has been set to null.
     */
    public void cleanup() {
        if (mCountObserver != null) {
            if (mCountCursor != null) {
                mCountCursor.unregisterContentObserver(mCountObserver);
            }
            mCountObserver = null;
        }
        if (mCountCursor != null) {
            mCountCursor.close();
            mCountCursor = null;
        }
        if (mIvPhotoImage != null) {
            final Drawable mImageDrawable = mIvPhotoImage.getDrawable();
            if (mImageDrawable != null) {
                // The decor drawable is assumed to be a BitmapDrawable here; any other drawable
                // type would make this cast throw.
                Bitmap bitmap = ((BitmapDrawable) mImageDrawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            // Clears the ImageView so it no longer draws the bitmap that was just recycled.
            mIvPhotoImage.setImageBitmap(null);
        }
        if (mAdapter != null) {
            mLvComments.setAdapter(null);
            mAdapter = null;
        }
        if (mList != null) {
            mList.clear();
            mList = null;
        }
        mIvCountBottomDivider.setVisibility(View.GONE);
    }

    /**
     * Init the layout
     */
    @SuppressWarnings("deprecation")
    private void initLayout() {
        LayoutInflater li = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with attachToRoot true, so the layout's views become children of this
        // LinearLayout and findViewById below can locate them.
        li.inflate(R.layout.photo_detail_comment_layout, this, true);

        mIvPhotoImage = ((ImageView) findViewById(R.id.photo_detail_comment_decor));

        mCountContainer = ((LinearLayout) findViewById(R.id.photo_detail_comments_count_container));
        mIvCountBottomDivider = (ImageView) findViewById(R.id.photo_comments_count_bottom_divider);
        mTvViewCount = ((TextView) mCountContainer.findViewById(R.id.photo_detail_focus_count));
        mTvCommentCount = ((TextView) mCountContainer.findViewById(R.id.photo_detail_comment_count));
        mTvFavorCount = ((TextView) mCountContainer.findViewById(R.id.photo_detail_favorite_count));
        mLvComments = ((ListView) findViewById(R.id.photo_detail_comments_list));
        mLoadingDialog = (LinearLayout) findViewById(R.id.loading_progress);
        mTvNoComments = (TextView) findViewById(R.id.photo_comments_no_comments_tip);

        mLlAddComment = (LinearLayout) findViewById(R.id.photo_detail_add_comment_container);
        mBtAddComment = (Button) findViewById(R.id.button_add_comment);
        // Opens the add-comment screen with the account, owner and photo ids; the context must be
        // an Activity, since the result is requested through it with request code 0.
        mBtAddComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("last_active_account_id", mPhotoDetailInfo
                        .getPhotoItemIdentity().getAccountID());
                intent.putExtra("people_id", mPhotoDetailInfo
                        .getFolderItemIdentity().getPeopleID());
                intent.putExtra("photo_id", mPhotoDetailInfo
                        .getPhotoItemIdentity().getPhotoID());
                intent.putExtra("comment_type", 1);
                intent.setClass(mCtx, AddCommentActivity.class);
                ((Activity) mCtx).startActivityForResult(intent, 0);
            }
        });

        WindowManager wmg = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wmg.getDefaultDisplay().getMetrics(dm);
        mSystemScale = dm.scaledDensity;
    }

    /**
     * Builds a fresh empty list and adapter, attaches the scroll listener that drives paging, and
     * wires row clicks to open the comment author's people page through the row holder's mData.
     */
    public void loadCommentsData() {
        showProgress();
        mAddFavor = mCtx.getString(R.string.comment_item_add_favor);
        mList = new ArrayList<CommentItemData>();
        mAdapter = new CommentAdapter();
        mLvComments.setAdapter(mAdapter);
        mLvComments.setOnScrollListener(this);
        mLvComments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommentItemData dat = null;
                Object tag = view.getTag();
                if (tag instanceof ListViewHolder) {
                    ListViewHolder holder = (ListViewHolder) tag;
                    dat = holder.mData;
                }
                // The trailing add-comment row has a null mData, so tapping it does nothing.
                if (dat != null) {
                    StartActivityUtil.startPeopleActivity(mCtx, mPhotoDetailInfo
                            .getPhotoItemIdentity().getAccountID(), dat.author);
                }
            }
        });

        mbDataInited = true;
    }

    /**
     * Copies the three counts from the loaded detail info; setCommentCount also works out the page
     * count used for paging.
     */
    public void setCountInfo() {
        int viewCount = mPhotoDetailInfo.mViewCount;
        int commentCount = mPhotoDetailInfo.mCommentCount;
        int favorCount = mPhotoDetailInfo.mFavorCount;
        setCommentCount(commentCount);
        setFavorCount(favorCount);
        mTvViewCount.setText("" + viewCount);

        mIvCountBottomDivider.setVisibility(View.VISIBLE);
    }

    public void setCommentCount(int count) {
        mCommentCount = count;
        // Ceiling division: for example 61 comments give (61 + 29) / 30 = 3 pages, and 0 comments
        // give 0 pages, which loadCommentList refuses to request.
        mMaxPage = (mCommentCount + ITEMS_PER_PAGE - 1) / ITEMS_PER_PAGE;
        mTvCommentCount.setText("" + mCommentCount);

        // With no comments, the empty tip depends on permission: the owner and other users who may
        // comment get an invitation, and everyone else gets a plain no-comments text.
        if (mCommentCount <= 0) {
            mTvNoComments.setVisibility(View.VISIBLE);
            String text;
            if (mPhotoDetailInfo.mCanComment == 1) {
                if (mPhotoDetailInfo.getAuthorIdentity().isAccountItself()) {
                    text = mCtx.getString(R.string.photo_detail_comment_no_comment_you);
                } else {
                    text = mCtx.getString(R.string.photo_detail_comment_no_comment_other);
                }
            } else {
                text = mCtx.getString(R.string.photo_detail_comment_no_comment);
            }
            mTvNoComments.setText(text);
        } else {
            mTvNoComments.setVisibility(View.GONE);
        }
    }

    public void setFavorCount(int count) {
        mFavorCount = count;
        mTvFavorCount.setText("" + mFavorCount);
    }

    /**
     * Set large image
     * 
     * @param image
     *            Image to set
     */
    public void setLargeImage(Bitmap image) {
        mIvPhotoImage.setVisibility(View.VISIBLE);

        if (image != null && !image.isRecycled()) {
            mIvPhotoImage.setImageBitmap(image);
            Log.d(LOG_TAG, "ImageHeight=" + mIvPhotoImage.getMeasuredHeight() + " ImageWidth="
                    + mIvPhotoImage.getMeasuredWidth());
        } else {
            Log.v(LOG_TAG, "display faild: ");
        }
    }

    /**
     * Listener for the task that loads a page of the comments list.
     */
    private APITaskListener commentListener = new APITaskListener() {

        // Only a successful result with a positive total reaches addToList; failures and cancels
        // are just logged, and in every case the loading flag is cleared, the progress bar hidden
        // and any deferred scrollToEnd replayed.
        @Override
        public void onAllFinish(BaseTask task) {
            if (task.getResult().isSuccessful()) {
                PhotosTask.CommentsTask.GetListTask getListTask = ((PhotosTask.CommentsTask.GetListTask) task);

                int commentCount = getListTask.getTotalCommentNum();
                if (commentCount > 0) {
                    DatabaseData.PhotoCommentPageData lst = getListTask.getPhotoCommentPageData();
                    if (lst != null) {
                        Log.d(LOG_TAG, "load comment count:" + lst.size());
                        addToList(lst);
                    }
                }
            }
            if (task.getResult().getErrorCode() == TaskConstants.ErrorCode.FAIL) {
                // Error of network or flickr
                BaseTaskException je = task.getResult().getException();
                if (je.getErrorCode() == TaskConstants.APIRESPONSEHANDLE_FLICKR_API_INTERNAL_ERROR) {
                    // Flickr API internal error
                    Log.e(LOG_TAG, "flickr internal error:" + je.getMessage());
                } else if (TaskConstants.isNetworkError(je.getErrorCode())) {
                    // Network error
                    Log.d(LOG_TAG, "network error");
                } else {
                    Log.d(LOG_TAG, "other error");
                }
            } else if (task.getResult().getErrorCode() == TaskConstants.ErrorCode.CANCEL) {
                Log.d(LOG_TAG, "task canceled");
            }
            // Must be cleared before the pending scrollToEnd runs, otherwise that call would defer
            // itself again.
            mLoading = false;
            hideProgress();
            if (mToEndPending) {
                mToEndPending = false;
                scrollToEnd();
            }
        }

        @Override
        public void onElementFinish(BaseTask task) {
        }

        // Clears the loading state so scrolling can request pages again; a pending scrollToEnd is
        // not replayed on this path.
        @Override
        public void onCancel() {
            Log.d(LOG_TAG, "load comments canceled");
            mLoading = false;
            hideProgress();
        }
    };

    /**
     * Scroll to the end of ListView
     */
    public void scrollToEnd() {
        Log.d(LOG_TAG, "scrollToEnd");
        if (!mbDataInited) {
            loadCommentsData();
        }
        if (mLoading) {
            mToEndPending = true;
            return;
        }

        // The loaded count restarts from zero because addToList will clear the list and keep only
        // the last page's rows.
        mCommentCountLoaded = 0;
        mIsToEnd = true;
        loadCommentList(mMaxPage, ITEMS_PER_PAGE);
    }

    /**
     * Load comment list at specified page with specified items per page
     */
    private void loadCommentList(int page, int itemPerPage) {
        if (!mLoading) {
            // Set before the page check, so addToList later sees the page that was last asked for.
            mLoadingPage = page;
            if (page <= 0) {
                Log.d(LOG_TAG, "try to load page no:" + page);
                return;
            }
            Log.d(LOG_TAG, "loadCommentList: page=" + page);
            DatabaseIdentity.PhotoCommentPageIdentity curPage = DatabaseIdentity.PhotoCommentPageIdentity.create(
                    mPhotoDetailInfo.getPhotoItemIdentity().getAccountID(), mPhotoDetailInfo
                            .getPhotoItemIdentity().getPhotoID(), page, itemPerPage);
            BaseTask task = PhotosTask.CommentsTask.GetListTask.create(mCtx, commentListener, null,
                    curPage);
            // The listener runs when the task ends; mLoading stays true until then and blocks
            // further requests.
            TaskDispatcher.getInstance().addAsyncTask(task);
            mLoading = true;
            showProgress();
        }
    }

    /**
     * Turns one page of database rows into list items, then appends, prepends or replaces
     * depending on the requested page; for example, with page 3 on screen, a page 2 result is put
     * in front of the list.
     */
    private void addToList(DatabaseData.PhotoCommentPageData commentList) {
        if (mList == null) {
            Log.d(LOG_TAG, "comments list has been set null");
            return;
        }
        int n = commentList.size();

        // save the comment list
        ArrayList<CommentItemData> tmpList = new ArrayList<CommentItemData>();
        for (int i = 0; i < n; i++) {
            DatabaseData.PhotoCommentItemData data = commentList.get(i);
            CommentItemData item = new CommentItemData();
            item.author = data.getAuthor();
            item.authorName = item.author.getAsString("username");
            item.dateCreate = data.getAsString("date_create");
            item.type = data.getAsInt("comment_type");
            if (item.type == TYPE_COMMENT) {
                // Newlines become <br> because getView renders the content through
                // FlickrHtmlParser as HTML.
                item.content = data.getAsString("content").replace("\n", "<br>");
                mCommentCountLoaded++;
            }

            tmpList.add(item);
        }

        hideProgress();
        // A jump to the end drops all earlier rows, so the list holds only the last page and older
        // pages are prepended as the user scrolls up.
        if ((mIsToEnd)) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }

        int lastIndex;
        Log.d(LOG_TAG, "addToList: mLoadingPage=" + mLoadingPage + ", mPage=" + mPage);
        if (mLoadingPage > mPage) {
            mList.addAll(tmpList);
            mAdapter.notifyDataSetChanged();
            Log.d(LOG_TAG, "adding new data");
        } else if (mLoadingPage < mPage) {
            // keep the current items in view when older data is prepended
            Log.d(LOG_TAG, "adding old data");
            // Keeps the same rows in view after a prepend: with 30 rows added and row 5 first
            // visible, selection moves to 35; it is posted so it runs after the ListView has taken
            // the new data.
            final int delta = tmpList.size();
            mList.addAll(0, tmpList);
            mAdapter.notifyDataSetChanged();
            mLvComments.post(new Runnable() {
                @Override
                public void run() {
                    mLvComments.setSelection(delta + lastFirstVisibleItem);
                }
            });
            Log.d(LOG_TAG, "scroll to :" + delta);
        } else if (mLoadingPage == mPage) {
            // Same page again: the new items replace the list outright.
            mList = tmpList;
            mAdapter.notifyDataSetChanged();
        }

        // mMaxPageLoaded only grows, and onScroll uses it to stop downward loads at the last page
        // and to allow upward loads once the last page is reached.
        mPage = mLoadingPage;
        if (mPage > mMaxPageLoaded) {
            mMaxPageLoaded = mPage;
        }

        // Selection of the last row is posted so it runs after the ListView has laid out the
        // replaced data.
        if (mIsToEnd) {
            lastIndex = mList.size() - 1;
            final int position = lastIndex;
            mLvComments.post(new Runnable() {
                @Override
                public void run() {
                    mLvComments.setSelection(position);
                }
            });
            mIsToEnd = false;
        }
    }

    /**
     * Show progress bar
     */
    private void showProgress() {
        mLoadingDialog.setVisibility(View.VISIBLE);
    }

    /**
     * Hide progress bar
     */
    private void hideProgress() {
        mLoadingDialog.setVisibility(View.GONE);
    }

    /**
     * List item data holder
     */
    class ListViewHolder {
        public ImageView authorIcon;
        public ImageView typeIcon;
        public TextView authorName;
        public TextView comment;
        public TextView commentTime;
        public CommentItemData mData;
    }

    /**
     * Holds one row per list item, plus one trailing row when the user may comment; that extra
     * position has no data and getItem returns null for it.
     */
    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Compensate for 'add-comment' on no list
            return mList != null ? (mPhotoDetailInfo.mCanComment == 1 ? (mList.size() + 1) : mList
                    .size()) : 0;
        }

        @Override
        public CommentItemData getItem(int position) {
            if (position < mList.size()) {
                return mList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            final CommentItemData data = getItem(position);
            final ListViewHolder holder;

            if (v == null) {
                v = LayoutInflater.from(mCtx).inflate(R.layout.photo_comments_list_item, parent,
                        false);
                holder = new ListViewHolder();
                holder.typeIcon = (ImageView) v.findViewById(R.id.photo_comments_item_type_icon);
                holder.authorIcon = (ImageView) v.findViewById(R.id.photo_comments_author_icon);
                holder.authorName = (TextView) v.findViewById(R.id.photo_comment_item_author_name);
                holder.comment = (TextView) v.findViewById(R.id.photo_comments_item_comment);
                holder.commentTime = (TextView) v.findViewById(R.id.photo_comments_item_time);
                // Link movement lets the links made by FlickrHtmlParser respond to taps inside the
                // comment text.
                holder.comment.setMovementMethod(LinkMovementMethod.getInstance());
                holder.comment.setLinksClickable(true);
                v.setTag(holder);
            } else {
                holder = (ListViewHolder) v.getTag();
            }
            holder.mData = data;

            holder.comment.setText(null);
            holder.authorName.setText(null);
            // On ICE_CREAM_SANDWICH and later the height is reset, then the line limits are
            // opened, so a reused row is not kept at the size of its previous comment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                holder.comment.setHeight(0);
                holder.comment.setMaxLines(Integer.MAX_VALUE);
                holder.comment.setMinLines(0);
            }
            holder.commentTime.setText(null);

            if (data == null) {
                v.setVisibility(View.INVISIBLE);
            } else {
                v.setVisibility(View.VISIBLE);
                IconDownloadQueue.getInstance().loadPeopleIcon(mCtx, holder.authorIcon,
                        mPhotoDetailInfo.getPhotoItemIdentity().getAccountID(), data.author,
                        FileManager.PeopleIconStorageType.PEOPLEICON_SEARCH);

                if (data.type == TYPE_COMMENT) {
                    holder.authorName.setText(Util.makeBlueText(data.authorName));
                    holder.comment.setText(FlickrHtmlParser.parse(data.content, holder.comment,
                            true));
                    holder.typeIcon.setImageBitmap(null);
                } else if (data.type == TYPE_FAVORITE) {
                    holder.authorName.setText(Util.makeBlueText(data.authorName));
                    holder.comment.setText(mAddFavor);
                    holder.typeIcon.setImageResource(R.drawable.icn_0_favorite1);
                }

                // dateCreate must be a numeric string; any other value makes parseLong throw while
                // the row is drawn.
                holder.commentTime.setText(Util.getEplasedTimeFrom(Long.parseLong(data.dateCreate)));
            }

            return v;
        }

    }

    /**
     * List view item data
     */
    static class CommentItemData {
        /**
         * type holds TYPE_COMMENT or TYPE_FAVORITE; content is set only for comments, and
         * favorites show mAddFavor.
         */
        public String iconPath;
        public int type;
        public String dateCreate;
        public DatabaseData.PeopleCommonItemData author;
        public String authorName;
        public String content;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (mLoading) {
            // While a page loads only the position is tracked; addToList uses this value to keep
            // the view in place after prepending.
            lastFirstVisibleItem = firstVisibleItem;
            return;
        }
        if (mList == null) {
            Log.d(LOG_TAG, "mList is null");
            return;
        }
        // not so good solution of determining scroll direction
        boolean moveDown = true;
        if (lastFirstVisibleItem < firstVisibleItem) {
            moveDown = true;
        } else if (lastFirstVisibleItem == firstVisibleItem) {
            // With no change in the first visible row, a list that is full to the end or not yet
            // full counts as moving down, and a list at row 0 with more below counts as moving up.
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                // ListView not full (e.g., it just started) or at bottom
                moveDown = true;
            } else if (firstVisibleItem == 0) {
                // at top
                moveDown = false;
            }
        } else {
            moveDown = false;
        }

        if (moveDown) {
            // Near the bottom means within 15 rows of the end: with 31 rows, first visible 8 and
            // 10 visible, 18 >= 16 triggers the next page.
            if ((firstVisibleItem + visibleItemCount) >= totalItemCount - ITEMS_PER_PAGE / 2
                    && (mCommentCountLoaded < mCommentCount)) {
                if (mMaxPageLoaded < mMaxPage) {
                    // Reach the bottom and there are more items
                    loadCommentList(mPage + 1, ITEMS_PER_PAGE);
                }
            }
        } else {
            // Near the top means the first visible row is at most 15, and older pages are only
            // fetched when comments are still missing and every page up to mMaxPage has been
            // loaded.
            if (firstVisibleItem <= ITEMS_PER_PAGE / 2 && (mCommentCountLoaded < mCommentCount)
                    && (mPage > 0) && (mMaxPageLoaded >= mMaxPage)) {
                Log.d(LOG_TAG, "loading old data:" + (mPage - 1));

                // Loads mPage - 1 except when mPage is 2 and below the last page: page 3 loads 2,
                // page 2 of 2 loads 1, page 2 of 3 loads nothing, and page 1 asks for 0, which
                // loadCommentList rejects.
                if (!(2 == mPage) || (mPage >= mMaxPage)) {
                    loadCommentList(mPage - 1, ITEMS_PER_PAGE);
                }
            }
        }
        // Stored after the checks so the next call compares against this position to tell the
        // scroll direction.
        lastFirstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
