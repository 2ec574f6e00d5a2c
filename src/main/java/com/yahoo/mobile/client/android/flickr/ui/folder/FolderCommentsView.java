/*
 * Shows a folder's summary (icon, name, counts, description) taken from the hosting
 * FolderDetailActivity, and lists the folder's comments fetched by an asynchronous PhotosetsTask.
 * The first dispatchDraw calls loadFolderCommentData, which fills in the summary and dispatches
 * the comment fetch. commentListener receives the result, stores the page in mList, and refreshes
 * CommentsAdapter, which reads mList and mCanComment from the outer view. setFolderInfo must be
 * called before the first draw, because the ids it stores feed both the fetch and the icon loads,
 * and the context must be a FolderDetailActivity since it is cast to one. addComments re-runs the
 * fetch and sets mbReload so the list scrolls once the new page arrives.
 */
package com.yahoo.mobile.client.android.flickr.ui.folder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseData;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.PhotosetsTask;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;
import com.yahoo.mobile.client.android.flickr.ui.misc.AddCommentActivity;
import com.yahoo.mobile.client.android.flickr.util.StartActivityUtil;
import com.yahoo.mobile.client.android.flickr.util.Util;
import com.yahoo.mobile.client.android.flickr.util.html.FlickrHtmlParser;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * Implements OnClickListener so the author icon and author name in every row can share one
 * handler, which reads the ContentItemData tag set on the clicked view.
 */
public class FolderCommentsView extends LinearLayout implements View.OnClickListener {
    private static final String LOG_TAG = "FolderCommentsView";

    /**
     * Per-row snapshot stored as the tag on the row, icon and name views; getView fills only
     * author, authorName, comment and dateCreate.
     */
    static class ContentItemData {
        public long authorId;
        public DatabaseData.PeopleCommonItemData author;
        public String authorSID;
        public String authorIcon;
        public String authorName;
        public String authorIconServer;
        public String authorIconFarm;
        public String comment;
        public String dateCreate;
    }

    /**
     * Has no list of its own: it reads the outer mList and mCanComment, so after
     * notifyDataSetChanged it shows whatever page the listener last stored.
     */
    private class CommentsAdapter extends BaseAdapter {

        private Context mCtx = null;

        public CommentsAdapter(Context c) {
            mCtx = c;
        }

        /**
         * When mCanComment is 1 there is one row beyond the comments, for which getItem returns
         * null and getView hides the row. For example, 3 comments with mCanComment 1 gives a count
         * of 4, and position 3 is invisible. Until a non-empty page arrives mList is null, so the
         * count is 0.
         */
        public int getCount() {
            if (mList != null) {
                if (mCanComment == 1) {
                    return mList.getTotalNum() + 1;
                } else {
                    return mList.getTotalNum();
                }
            }
            return 0;
        }

        public DatabaseData.FolderCommentItemData getItem(int position) {
            // Positions at or beyond getTotalNum return null, which covers the extra trailing row.
            if (mList != null && (position < mList.getTotalNum())) {
                return (DatabaseData.FolderCommentItemData)mList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled views may have been made INVISIBLE earlier, so both branches below set the
            // visibility explicitly.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = LayoutInflater.from(mCtx);
                v = vi.inflate(R.layout.folder_comments_list_item, parent, false);
            }

            // A fresh object per call, so the tags set below never point at the author of a
            // previously shown row.
            ContentItemData item = new ContentItemData();

            DatabaseData.FolderCommentItemData citem = getItem(position);

            ImageView civ = (ImageView)v.findViewById(R.id.comment_item_author_icon);
            TextView cct = (TextView)v.findViewById(R.id.comment_item_author_name);
            TextView cdesc = (TextView)v.findViewById(R.id.comment_item_content);
            TextView cdate = (TextView)v.findViewById(R.id.comment_item_date);
            // Only the trailing extra row has no item.
            if (citem == null) {
                v.setVisibility(View.INVISIBLE);
            } else {
                // On Android 4.0 and later, reset height and line limits before setting the text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    cdesc.setHeight(0);
                    cdesc.setMaxLines(Integer.MAX_VALUE);
                    cdesc.setMinLines(0);
                }
                v.setVisibility(View.VISIBLE);
                item.author = citem.getAuthor();
                item.authorName = citem.getAuthor().getAsString("username");
                item.dateCreate = citem.getAsString("date_create");
                // Newlines become <br> so that line breaks survive the HTML parsing done by
                // FlickrHtmlParser further down.
                item.comment = citem.getAsString("content").replace("\n", "<br>");
                v.setTag(item);
                // Loads the comment author's icon for mAccountId into this row's ImageView.
                IconDownloadQueue.getInstance().loadPeopleIcon(mCtx, civ, mAccountId, item.author,
                        FileManager.PeopleIconStorageType.PEOPLEICON_SEARCH);
                civ.setTag(item);
                // Icon and name carry the same item tag and both route to the outer onClick, which
                // opens the author's people page.
                civ.setOnClickListener(FolderCommentsView.this);
                cct.setText(Util.makeBlueText(item.authorName));
                cct.setTag(item);
                cct.setOnClickListener(FolderCommentsView.this);
                cdesc.setText(FlickrHtmlParser.parse(item.comment, cdesc, true));
                // date_create is parsed as a long; a non-numeric value throws
                // NumberFormatException here.
                cdate.setText(Util.getEplasedTimeFrom(Long.parseLong(item.dateCreate)));
            }

            return v;
        }
    }

    private TextView mTvFolderName;
    private TextView mTvFolderCountInfo;
    private TextView mTvFolderFocusCount;
    private TextView mTvFolderCommentsCount;
    private TextView mTvFolderDescription;
    private TextView mTvNoComments;

    private Context mCtx;
    private ListView mCommentsList;
    private CommentsAdapter mAdapter;
    private LinearLayout mLoadingDialog;
    private ImageView mFolderIcon;
    private Button mBtAddComment;
    private LinearLayout mLlAddComment;

    private long mAccountId;
    /**
     * Starts at -1 and is compared with 1 only when choosing the no-comments text.
     */
    private long mAuthorId = -1;
    /**
     * A value of 1 selects the account storage type for the folder icon; any other value selects
     * the other type.
     */
    private long mPeopleId;
    private long mFolderId;
    private int mContentType;

    private String mDescription;
    private int mCommentsCount = 0;

    /**
     * Guards the one-time load triggered from dispatchDraw.
     */
    private boolean mbDataInited = false;
    private boolean mLoading = false;
    /**
     * Set by addComments and cleared by the listener after it scrolls the list.
     */
    private boolean mbReload = false;

    /**
     * 1 shows the add-comment bar and adds the trailing row; 0 hides the bar; any other value
     * leaves the bar's visibility as it was.
     */
    private int mCanComment;

    private DatabaseData.FolderCommentDirData mList = null;

    private FlickrApplication mApp = (FlickrApplication)FlickrApplication.getInstance();

    public FolderCommentsView(Context context) {
        this(context, null);
    }

    /**
     * The layout is inflated here, so the child views exist before setCanComment or any other
     * setter touches them.
     */
    public FolderCommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCtx = context;
        initLayout();
    }

    public void cleanup() {

    }

    /**
     * Only stores the values. It must run before the first draw, because loadFolderComments and
     * the icon loads read these fields.
     */
    public void setFolderInfo(long accountId, long authorId, long peopleId, long folderId, int contentType) {
        mAccountId = accountId;
        mAuthorId = authorId;
        mPeopleId = peopleId;
        mFolderId = folderId;
        mContentType = contentType;
    }

    /**
     * The adapter checks for exactly 1, so any other value also means no trailing row.
     */
    public void setCanComment(int canComment) {

        mCanComment = canComment;

        if (mCanComment == 1) {
            mLlAddComment.setVisibility(View.VISIBLE);
        } else if (mCanComment == 0) {
            mLlAddComment.setVisibility(View.GONE);
        }
    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater)mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes it the parent, so the findViewById calls below find the
        // inflated children.
        inflater.inflate(R.layout.folder_comment_layout, this, true);

        mFolderIcon = (ImageView)this.findViewById(R.id.folder_summary_folder_icon);
        mTvFolderName = (TextView)this.findViewById(R.id.folder_summary_folder_name);
        mTvFolderCountInfo = (TextView)this.findViewById(R.id.folder_summary_count_info);
        mTvFolderFocusCount = (TextView)this.findViewById(R.id.folder_summary_view_count);
        mTvFolderCommentsCount = (TextView)this.findViewById(R.id.folder_summary_comment_count);
        mTvFolderDescription = (TextView)this.findViewById(R.id.folder_summary_folder_description);
        mCommentsList = (ListView)this.findViewById(R.id.member_folder_comment_list);
        mLoadingDialog = (LinearLayout)this.findViewById(R.id.loading_progress);
        // With this movement method, touching a link in the description opens the full description
        // instead of following the link.
        mTvFolderDescription.setMovementMethod(new FolderCommentsView.LocalLinkMovementMethod());
        mTvNoComments = (TextView)this.findViewById(R.id.folder_comments_no_comments_tip);
        mBtAddComment = (Button)this.findViewById(R.id.folder_add_comment);
        mLlAddComment = (LinearLayout)this.findViewById(R.id.folder_add_comment_container);

        // The extras identify the folder by people id, folder id and content type; comment_type 2
        // is passed unchanged. The cast requires the context to be an Activity.
        mBtAddComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent();
                i.putExtra("comment_type", 2);
                i.putExtra("people_id", mPeopleId);
                i.putExtra("folder_id", mFolderId);
                i.putExtra("content_type", mContentType);
                i.setClass(mCtx, AddCommentActivity.class);
                ((Activity)mCtx).startActivityForResult(i, 1);
            }
        });

        mCommentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows built by getView carry a ContentItemData tag; the null check skips a view
                // that has none.
                ContentItemData data = (ContentItemData)view.getTag();
                if (data != null) {
                    StartActivityUtil.startPeopleActivity(mCtx, mAccountId, data.author);
                }
            }
        });

        LinearLayout ll = (LinearLayout)this.findViewById(R.id.folder_summary_buttons_container);
        ll.setVisibility(View.GONE);
    }

    /**
     * Loading waits for the first draw rather than running in the constructor, so setFolderInfo
     * has had a chance to run first; the flag limits it to once per view instance.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (!mbDataInited) {
            loadFolderCommentData();
            mbDataInited = true;
        }
    }

    /**
     * Each call dispatches a new fetch and replaces the adapter; it also reloads the summary.
     */
    public void loadFolderCommentData() {
        loadFolderSummaryInfo();
        loadFolderComments();
    }

    private void loadFolderSummaryInfo() {
        // If the activity returns no summary, every summary view and mCanComment keep their
        // current values.
        FolderDetailActivity.FolderSummaryData data = ((FolderDetailActivity)mCtx).getFolderSummary();
        if (data != null) {
            mFolderIcon.setPadding(0, 0, 5, 5);
            // The same icon data is loaded with one of two storage types, chosen by whether
            // mPeopleId equals 1.
            if (mPeopleId == 1) {
                IconDownloadQueue.getInstance().loadPhotoIcon(getContext(), mFolderIcon, mAccountId,
                        data.sid, data.server, data.farm, data.secret, data.media, data.mediaStatus,
                        FileManager.PhotoIconStorageType.PHOTOICON_ACCOUNT);
            } else {
                IconDownloadQueue.getInstance().loadPhotoIcon(getContext(), mFolderIcon, mAccountId,
                        data.sid, data.server, data.farm, data.secret, data.media, data.mediaStatus,
                        FileManager.PhotoIconStorageType.PHOTOICON_OTHER);
            }
            mTvFolderName.setText(data.name);
            mTvFolderCountInfo.setText(Util.getPhotoVideoCountInfo(mCtx, data.photoCount, data.videoCount));
            mTvFolderFocusCount.setText(String.valueOf(data.focusCount));
            mTvFolderCommentsCount.setText(String.valueOf(data.commentsCount));
            // Cached for totalCountChanged's comparison and as the scroll position after
            // addComments.
            mCommentsCount = data.commentsCount;
            mDescription = data.description;
            // The truncated text is what is displayed; the full text kept in mDescription is what
            // showFullDescription sends.
            String formattedDesc = ((FolderDetailActivity)mCtx).getTruncatedDescription(mTvFolderDescription, data.description);
            mTvFolderDescription.setText(Html.fromHtml(formattedDesc));
            // The description view is hidden when the truncated text is null or empty.
            if (formattedDesc != null && formattedDesc.length() > 0)
                mTvFolderDescription.setVisibility(View.VISIBLE);
            else
                mTvFolderDescription.setVisibility(View.GONE);

            setCanComment(data.canComment);
        }
    }

    private void loadFolderComments() {
        Log.d(LOG_TAG, "show loading....");
        // The spinner stays visible until commentListener reports cancel or finish.
        mLoadingDialog.setVisibility(View.VISIBLE);

        // addComments builds the same identity with the same fixed arguments.
        DatabaseIdentity.FolderCommentDirIdentity identity = DatabaseIdentity.FolderCommentDirIdentity.create(
                mAccountId,
                mPeopleId,
                6,
                mFolderId);
        BaseTask task = PhotosetsTask.CommentsTask.GetListTask.create(mCtx, commentListener, null, identity);

        TaskDispatcher.getInstance().addAsyncTask(task);

        mLoading = true;
        // A new adapter on every load; mList keeps any earlier page until the listener replaces
        // it.
        mAdapter = new CommentsAdapter(mCtx);
        mCommentsList.setAdapter(mAdapter);
    }

    /**
     * Shared by the initial load and addComments, so both paths update the list and the
     * no-comments tip in the same way.
     */
    private APITaskListener commentListener = new APITaskListener() {

        @Override
        public void onCancel() {
            // Cancel hides the spinner but leaves the list untouched.
            mLoading = false;
            mLoadingDialog.setVisibility(View.GONE);
        }

        @Override
        public void onElementFinish(BaseTask childTask) {
            return;
        }

        @Override
        public void onAllFinish(BaseTask task) {
            // mAdapter is created only by loadFolderComments; a result arriving before that is
            // logged and dropped.
            if (mAdapter == null) {
                Log.d(LOG_TAG, "madapter is null");
            } else {
                // On failure, the list and the no-comments tip are left as they were, and only the
                // spinner is hidden below.
                if (task.getResult().isSuccessful()) {
                    PhotosetsTask.CommentsTask.GetListTask t = (PhotosetsTask.CommentsTask.GetListTask)task;
                    int commentCount = t.getFolderCommentPageData().getTotalNum();
                    if (commentCount > 0) {
                        Log.d(LOG_TAG, "load comment count:" + commentCount);
                        // Only a non-empty page replaces mList.
                        mList = t.getFolderCommentPageData();
                        mAdapter.notifyDataSetChanged();

                        // After addComments, this selects position mCommentsCount. For example,
                        // with 5 cached comments it selects position 5, which is the trailing row
                        // when commenting is allowed.
                        if (mbReload) {
                            mCommentsList.setSelection(mCommentsCount);
                            mbReload = false;
                        }

                        mTvNoComments.setVisibility(View.GONE);

                    } else {
                        Log.d(LOG_TAG, "no comment");
                        String text;
                        Log.d(LOG_TAG, "mAutohorId:" + mAuthorId);
                        // Exactly 1 picks the "you" string; any other value, including the default
                        // -1, picks the "other" string.
                        if (mAuthorId == 1) {
                            text = mCtx.getString(R.string.photo_detail_comment_no_comment_you);
                        } else {
                            text = mCtx.getString(R.string.photo_detail_comment_no_comment_other);
                        }
                        mTvNoComments.setText(text);
                        mTvNoComments.setVisibility(View.VISIBLE);
                    }
                }
                // Logged for both successful and failed results.
                Log.d(LOG_TAG, "load comments:" + task.getResult().getErrorCode());
                mLoading = false;
                mLoadingDialog.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Refreshes the counts and the comment permission from the activity's summary without
     * refetching the list. The displayed description text is not updated here; only mDescription
     * changes, and only when the comment count differs.
     */
    public void totalCountChanged() {
        FolderDetailActivity.FolderSummaryData data = ((FolderDetailActivity)mCtx).getFolderSummary();
        if (data != null) {
            Log.v(LOG_TAG, "totalCountChanged called, comment Count = " + data.commentsCount);
            if (data.commentsCount != mCommentsCount) {
                mCommentsCount = data.commentsCount;
                mDescription = data.description;
            }
            mTvFolderCountInfo.setText(Util.getPhotoVideoCountInfo(mCtx, data.photoCount, data.videoCount));
            mTvFolderFocusCount.setText(String.valueOf(data.focusCount));
            mTvFolderCommentsCount.setText(String.valueOf(data.commentsCount));

            setCanComment(data.canComment);
        }
    }

    /**
     * Unlike loadFolderComments, this keeps the existing adapter and does not show the spinner.
     * The listener consumes mbReload only on a successful, non-empty result.
     */
    public void addComments() {
        DatabaseIdentity.FolderCommentDirIdentity identity = DatabaseIdentity.FolderCommentDirIdentity.create(
                mAccountId,
                mPeopleId,
                6,
                mFolderId);

        BaseTask task = PhotosetsTask.CommentsTask.GetListTask.create(mCtx, commentListener, null, identity);

        TaskDispatcher.getInstance().addAsyncTask(task);
        mbReload = true;
    }

    @Override
    public void onClick(View v) {
        // Clicks on an author icon or name open that author's people page; other ids do nothing.
        switch (v.getId()) {
        case R.id.folder_summary_folder_description:
            break;
        case R.id.comment_item_author_icon:
        case R.id.comment_item_author_name:
            ContentItemData data = (ContentItemData)v.getTag();
            if (data != null) {
                StartActivityUtil.startPeopleActivity(mCtx, mAccountId, data.author);
            }
            break;
        }
    }

    /**
     * Reached from a link touch in the description, and passes the untruncated description to the
     * dialog.
     */
    private void showFullDescription() {
        Intent i = new Intent();
        i.putExtra("description", mDescription);
        i.setClass(mCtx, FolderFullDescriptionDialog.class);
        mCtx.startActivity(i);
    }

    /**
     * Key navigation is disabled: onKeyDown, down, left and right return false, and only up
     * delegates to the superclass. Link taps open the full description instead of running the
     * span's own action.
     */
    class LocalLinkMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onKeyDown(TextView widget,
                Spannable buffer, int keyCode, KeyEvent event) {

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

        @Override
        public boolean onTouchEvent(TextView widget,
                Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            // Both DOWN and UP are hit-tested, but only UP opens the description; a touch that
            // misses every link clears the selection.
            if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates into layout coordinates by subtracting padding and
                // adding scroll. For example, a touch at x 120 with 20 of left padding and no
                // scroll maps to layout x 100.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // The zero-width range at off returns the clickable spans that cover that
                // character.
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

                if (links.length != 0) {

                  if (action == MotionEvent.ACTION_UP) {
                      showFullDescription();
                  }

                } else {
                  Selection.removeSelection(buffer);

                }
            }
            // Reports every event as unhandled, including the ones that opened the description.
            return false;
        }
    }
}
