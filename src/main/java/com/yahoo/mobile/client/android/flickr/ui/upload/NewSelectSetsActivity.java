/*
 * Lets the user choose which photo sets an upload goes into, and returns that choice to the
 * caller. onCreate reads the current selection and the locally added sets from the intent. SetInfo
 * merges them with the saved added sets read from the database helper. A SetDataLoader then
 * fetches the user's existing sets page by page into a SetAdapter, taking page 1 from the photoset
 * string saved by an earlier fetch when that string parses. The grid shows an add-set cell first,
 * then the local added sets, then the existing sets; clicks toggle selection in SetInfo, and the
 * scroll listener asks for the next page when the last cell is visible at rest. Save runs
 * SetInfo.finish before putting its lists into the result intent.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseData.FolderItemData;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseData.FolderPageData;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.FolderPageIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.PhotosetsTask;
import com.yahoo.mobile.client.android.flickr.task.api.PhotosetsTask.GetPageTask;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.share.logging.Log;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * this activity returns the selected sets and the new added set list
 * 
 */
public class NewSelectSetsActivity extends FlickrBaseActivity implements OnClickListener {
    private static final String LOG_TAG            = "SelectSetsActivity";
    // search page size
    public static final int     DEFAULT_PER_PAGE   = 40;

    /**
     * Replaced by initLayout after every setContentView, including on a configuration change, so
     * no other code should keep the old reference.
     */
    private GridView            mSetsGridView      = null;
    /**
     * Hidden when the layout is built, shown by onBeginLoad and hidden again when a page completes
     * or fails.
     */
    private LinearLayout        mProgress          = null;

    /**
     * hideNoResultView toggles this pair of views: it shows the wrapper and hides the no-set view.
     */
    private View                mSetsGridWrapper   = null;
    private View                mNoSetView         = null;

    private Button              mSaveButton        = null;
    private Button              mCancelButton      = null;

    /**
     * Created with the activity, so runnables posted here run on the thread that built the
     * activity, not inside a loader callback.
     */
    private Handler             mHandler           = new Handler();

    // total number of results
    private int                 mSetNum            = 0;

    /**
     * Owns all selection state that the adapter reads and that onClick returns. It is created in
     * onCreate even when init fails; in that case no layout is built and no loading starts.
     */
    SetInfo                     mSetInfo           = null;

    /**
     * The same key is used for the incoming selection extra and for the outgoing result, so the
     * caller reads back the structure it sent.
     */
    public static final String  INTENT_PARA_SELECTED_SET    = "intent_para_addtoset_operation_list";
    /**
     * Used for both the incoming and the returned list of sets added on this device but not yet
     * created.
     */
    public static final String  INTENT_PARA_NEW_ADDED_SET_LIST = "intent_para_new_added_set_list";

    /**
     * active account id, used to load the set icons
     */
    long                        mAccountID         = FlickrApplication.getFlickrApplication().getActiveAccountId();

    //thumbnail shown as icon of the local added sets
    Bitmap                      mThumbnail   = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_sets_layout);

        // extract data from intent
        Intent intent = getIntent();
        if (intent == null) {
            throw new InvalidParameterException("intent should not be null");
        }

        // The thumbnail is optional; when present, each local added set cell shows a copy of it.
        Parcelable extrThumbnail = intent.getParcelableExtra("photo_thumbnail");
        if (extrThumbnail != null) {
            mThumbnail = (Bitmap)extrThumbnail;
            Log.v(LOG_TAG, "onCreate  " + mThumbnail.toString() + "  " + mThumbnail.isRecycled());
        }

        // Both extras are cast without a type check. init needs them non-null, because it calls
        // refresh on the selection and iterates the new-added list.
        MultipleUploadDataStructure.SelectedSets extraSelectedSetList
                = (MultipleUploadDataStructure.SelectedSets)intent.getParcelableExtra(INTENT_PARA_SELECTED_SET);
        MultipleUploadDataStructure.NewAddedSetList extraNewAddedSetList
                = (MultipleUploadDataStructure.NewAddedSetList)intent.getParcelableExtra(INTENT_PARA_NEW_ADDED_SET_LIST);
        mSetInfo = new SetInfo();
        // init returns false when the saved added sets cannot be read or the selection refresh
        // fails. In that case the grid is never wired and no page is requested.
        boolean ret = mSetInfo.init(this, extraSelectedSetList, extraNewAddedSetList);
        if (!ret) {
            Log.e(LOG_TAG, "onCreate  init set info fail");
        } else {
            // init view
            initLayout();

            // begin search
            beginLoadData();
        }
    }

    /**
     * Binds views and listeners from the current content view, so it must run after each
     * setContentView; onConfigurationChanged depends on this.
     */
    void initLayout() {
        // initializing gridView
        mSetsGridView = (GridView)findViewById(R.id.set_gridview);
        mSetsGridView.setOnScrollListener(mOnScrollLister);

        mProgress = (LinearLayout)findViewById(R.id.progress);
        // The progress view starts hidden; only the loader's begin callback makes it visible.
        mProgress.setVisibility(View.GONE);
        mSetsGridWrapper = findViewById(R.id.sets_gridview_wrapper);
        mNoSetView = findViewById(R.id.no_set_view);

        // save and cancel buttons
        mSaveButton = (Button)findViewById(R.id.select_sets_save);
        mSaveButton.setOnClickListener(this);
        mCancelButton = (Button)findViewById(R.id.select_sets_cancel);
        mCancelButton.setOnClickListener(this);

        // The listener reads the mAdapter field at click time, so it works with the adapter that
        // beginLoadData creates later and with the one re-attached after a configuration change.
        mOnItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.onItemClick(view, position);
            }
        };
        mSetsGridView.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Inflates the layout again for the new configuration. mAdapter, the loader and the loaded
     * sets are kept, so no page is fetched again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The grid is null when init failed and initLayout never ran; there is then nothing to
        // rebuild.
        if (mSetsGridView == null) {
            return;
        }

        // recycle current photo icons
        recycleBitmap(true);

        // recycleBitmap(true) above releases the icons of the visible cells but keeps mThumbnail,
        // because the rebuilt cells still copy it. The old grid is detached here before the
        // content view is replaced.
        mSetsGridView.setAdapter(null);
        mSetsGridView.setOnItemClickListener(null);
        mSetsGridView.setOnScrollListener(null);

        // re-init layout to get right UI
        setContentView(R.layout.select_sets_layout);
        initLayout();
        // mAdapter is null if loading never began. Re-attaching the same adapter keeps the loaded
        // data, and getView binds every cell again, icons included.
        if (mAdapter != null) {
            mSetsGridView.setAdapter(mAdapter);
        }
    }

    /**
     * Shows the grid wrapper and hides the no-set view.
     */
    private void hideNoResultView() {
        mNoSetView.setVisibility(View.GONE);
        mSetsGridWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * let's begin search
     */
    public void beginLoadData() {
        // Creates a new adapter and loader and requests page 1. Later pages are requested only by
        // the scroll listener.
        Log.v(LOG_TAG, "begin search:");

        // hide no-result view
        hideNoResultView();

        // create instances
        mAdapter = new SetAdapter();
        mSetsGridView.setAdapter(mAdapter);

        mSearchPhotoDataLoader = new SetDataLoader();
        mSearchPhotoDataLoader.setDataLoadActionListener(new DataLoadActionListener() {

            @Override
            public void onBeginLoad() {
                // The progress view is shown only if it is not already on screen; bringToFront
                // keeps it above the grid.
                if (mProgress != null && !mProgress.isShown()) {
                    mProgress.setVisibility(View.VISIBLE);
                    mProgress.bringToFront();
                }
            }

            @Override
            public void onCompleteLoad(FolderPageData dataList) {
                // A null page means that both the saved string and the server request failed to
                // produce data. The progress view is hidden and nothing is appended, while the
                // loader's page counter keeps its advanced value.
                if (dataList == null) {
                    Log.e(LOG_TAG, "dataList should not be null");
                    if (mProgress != null) {
                        mProgress.setVisibility(View.GONE);
                    }
                } else if (mAdapter == null) {
                    Log.e(LOG_TAG, "mAdapter should not be null");
                } else {
                    // The page's total limits paging: the scroll listener stops once the number of
                    // loaded existing sets reaches this value.
                    mSetNum = dataList.getTotalNum();
                    // append data to adapter
                    mAdapter.appendData(dataList);

                    if (mProgress != null) {
                        mProgress.setVisibility(View.GONE);
                    }

                    // notifyDataSetChanged is posted through the handler, so it runs later on the
                    // activity's thread rather than inside this callback.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        // This is the first call, so the page counter goes from 0 to 1.
        mSearchPhotoDataLoader.loadNextSearchPage();
    }

    /**
     * recycle all in-memory bitmaps of the current photo icons
     * 
     * @param configChange: whether called for a configuration change; the thumbnail is kept then
     */
    public void recycleBitmap(boolean configChange) {
        // With configChange false, the thumbnail passed in with the intent is recycled as well.
        // With true it is kept for the rebuilt grid. Only the child views currently attached to
        // the grid are visited.
        Log.v(LOG_TAG, "recycleBitmap");
        if (!configChange) {
            if (mThumbnail != null) {
                mThumbnail.recycle();
            }
        }
        // recycle all photoIcon, including in-memory bitmap and cache info
        if (mSetsGridView != null) {
            int num = mSetsGridView.getChildCount();
            for (int i = 0; i < num; i++) {
                View view = mSetsGridView.getChildAt(i);
                // The tag is the GridViewHolder that getView stored on the cell.
                GridViewHolder holder = (GridViewHolder)view.getTag();
                if (holder != null && holder.iconView != null) {
                    IconDownloadQueue.getInstance().recycleBitmap(holder.iconView);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases bitmaps and removes the links from the grid and the loader back to this
        // activity. A task that finishes later finds no listener, so it updates only the loader's
        // own fields.
        super.onDestroy();

        // recycle all in-memory cache
        recycleBitmap(false);

        if (mSetsGridView != null) {
            mSetsGridView.setAdapter(null);
            mSetsGridView.setOnItemClickListener(null);
            mSetsGridView.setOnScrollListener(null);
        }

        mAdapter = null;
        if (mSearchPhotoDataLoader != null) {
            mSearchPhotoDataLoader.setDataLoadActionListener(null);
            mSearchPhotoDataLoader = null;
        }
        mSetNum = 0;
    }

    @Override
    public int getMenuResId() {
        return 0;
    }

    /* Dialog id for creating a set */
    private static final int        CREATE_SET_DIALOG = 1;

    /**
     * Android calls this once per dialog id on the first showDialog and reuses the dialog after
     * that. The callbacks therefore read mAdapter when they run, not when the dialog was built.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case CREATE_SET_DIALOG: {
                CreateSetDialog mCreateSetDialog = new CreateSetDialog(this);
                mCreateSetDialog.setActionListener(new CreateSetDialog.OnCreateSetAction() {
                    @Override
                    public void onOk(String setName) {
                        // Both outcomes clear the highlight that onAddSetItemClick put on the
                        // add-set cell. mAddSetItemHolder is the holder most recently bound at
                        // position 0.
                        mAdapter.mAddSetItemHolder.selectedBound.setVisibility(View.INVISIBLE);
                        mAdapter.mAddSetItemHolder.selectedBound.invalidate();

                        // The new set is inserted selected at the front of the new-added list. It
                        // appears at grid position 1, and every later cell shifts by one.
                        mAdapter.addNewSet(setName);

                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {
                        mAdapter.mAddSetItemHolder.selectedBound.setVisibility(View.INVISIBLE);
                        mAdapter.mAddSetItemHolder.selectedBound.invalidate();

                        mAdapter.notifyDataSetChanged();
                    }
                });
                mCreateSetDialog.setCancelable(true);
                dialog = mCreateSetDialog;
                break;
            }
            default:
                break;
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v == mSaveButton) {
            // finish rebuilds the selection maps from the selected flags on the lists, so it must
            // run before the lists are put into the result.
            mSetInfo.finish();

            Intent intent = new Intent();
            intent.putExtra(INTENT_PARA_NEW_ADDED_SET_LIST, (Parcelable) mSetInfo.mNewAddedSetList);
            intent.putExtra(INTENT_PARA_SELECTED_SET, (Parcelable) mSetInfo.mSelectedSets);
            // The result uses the same extra keys as the input, so the caller can pass it straight
            // back in next time.
            setResult(RESULT_OK, intent);
            finish();
        } else if (v == mCancelButton) {
            // No result is set here, so the caller receives the default canceled result and its
            // selection stays as it was.
            finish();
        }
    }

    // begin: list data about search
    /**
     * Interface Class to Implement Active Listener about Load Data
     */
    public interface DataLoadActionListener {
        /**
         * begin to load Data
         */
        public void onBeginLoad();

        /**
         * load Data Complete
         * 
         * @param dataList: loaded folder page, or null if loading failed
         */
        public void onCompleteLoad(FolderPageData dataList);
    }

    /**
     * Loads pages of the user's sets. The first page is taken from the saved photoset list when present,
     * other pages are loaded asynchronously from the server.
     */
    public class SetDataLoader  {

        /**
         * One-based number of the most recently requested page; 0 before the first request.
         */
        int                     mCurrentPage    = 0;
        /**
         * True from onLoadBegin until onLoadComplete. The scroll listener checks it so that page
         * requests do not overlap.
         */
        boolean                 mIsLoading      = false;
        private DataLoadActionListener mDataLoadActionListener;
        int                     mTotalNum       = 0;
        /**
         * Result of the current load. It is cleared when each load begins, passed to the listener
         * on completion, and stays null when loading fails.
         */
        private FolderPageData  mFolderPageData;

        public SetDataLoader() {
        }

        public void setDataLoadActionListener(DataLoadActionListener listener) {
            mDataLoadActionListener = listener;
        }

        /**
         * The counter is advanced before loading and is not rolled back when a load fails, so the
         * next call moves on to the following page.
         */
        public void loadNextSearchPage() {
            mCurrentPage++;
            loadCurrentPage();
        }

        public boolean isLoading() {
            return mIsLoading;
        }

        /**
         * on load begin
         */
        private void onLoadBegin() {
            mIsLoading = true;
            // Clearing the field first means a failed load reports null instead of the previous
            // page.
            mFolderPageData = null;
            if (mDataLoadActionListener != null) {
                mDataLoadActionListener.onBeginLoad();
            }
        }

        /**
         * on load complete.
         */
        private void onLoadComplete() {
            mIsLoading = false;
            if (mDataLoadActionListener != null) {
                mDataLoadActionListener.onCompleteLoad(mFolderPageData);
            }
        }

        private void loadCurrentPage() {
            onLoadBegin();

            // Page 1 is first taken from the saved photoset string. When it parses, completion is
            // reported synchronously inside this call and no request is sent.
            if (mCurrentPage == 1) {
                String result = FlickrApplication.getFlickrApplication().getPhotosetList();
                if (result != null) {
                    //parse result
                    try {
                        JSONObject retJsonObj = new JSONObject(result);
                        mFolderPageData = PhotosetsTask.GetPageTask.parseData(retJsonObj, null);
                        onLoadComplete();
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // Reached for every page after the first, and for page 1 when no saved string exists
            // or parsing threw.
            long accountID = FlickrApplication.getFlickrApplication().getActiveAccountId();
            long userID = 1L;
            int sortType = 6;
            // create search task
            FolderPageIdentity identity = FolderPageIdentity.create(accountID, userID, sortType, mCurrentPage, DEFAULT_PER_PAGE);
            // Only onAllFinish is used; the element and cancel callbacks do nothing.
            GetPageTask searchTask = GetPageTask.create(NewSelectSetsActivity.this, new APITaskListener() {

                @Override
                public void onElementFinish(BaseTask element) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onAllFinish(BaseTask task) {
                    // On failure mFolderPageData stays null, and onCompleteLoad treats that as a
                    // failed load.
                    if (task.getResult().isSuccessful()) {
                        Log.v(LOG_TAG, "get folder page succeed");
                        GetPageTask getAllPhotosetsTask = (GetPageTask)task;

                        mFolderPageData = getAllPhotosetsTask.getFolderPageData();

                        // Only the raw string of page 1 is saved; this is the string the page-1
                        // shortcut above reads back.
                        if (mCurrentPage == 1) {
                            String dataStr = getAllPhotosetsTask.getPageString();
                            FlickrApplication.getFlickrApplication().savePhotosetList(dataStr);
                        }
                    } else {
                        Log.v(LOG_TAG, "search failed");
                    }

                    onLoadComplete();
                }
            }, null, identity);
            // The task runs asynchronously, and isLoading stays true until onAllFinish calls
            // onLoadComplete.
            TaskDispatcher.getInstance().addAsyncTask(searchTask);
        }
    }

    // end: list data about search

    // adapter class for grid data
    SetDataLoader           mSearchPhotoDataLoader;
    SetAdapter          mAdapter;
    private OnItemClickListener mOnItemClickListener;

    /**
     * adapter class for the set grid
     */
    class SetAdapter extends BaseAdapter {
        /**
         * Holder of the cell most recently bound at position 0, used by the create-set dialog
         * callbacks to hide its highlight. It is null until that cell has been bound.
         */
        GridViewHolder mAddSetItemHolder = null;

        @Override
        public int getCount() {
            // One add-set cell, plus every local added set, plus every loaded existing set. For
            // example, 2 new sets, 1 saved set and 40 existing sets give 44 cells.
            return getSetInfo().getLocalAddedSetNum() + getExistingSetNum() + 1;
        }

        public int getExistingSetNum () {
            return getSetInfo().getExistingSetNum();
        }

        @Override
        public Object getItem(int position) {
            // Cells are resolved by position in getView and onItemClick, not through getItem or
            // getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        SetInfo getSetInfo () {
            return mSetInfo;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder;
            View view = convertView;
            // A new cell gets a holder stored in its tag; a recycled cell reuses the holder
            // already in its tag.
            if (view == null) {
                view = LayoutInflater.from(NewSelectSetsActivity.this).inflate(R.layout.select_set_grid_item,
                        parent, false);

                holder = new GridViewHolder();
                holder.iconView = (ImageView)view.findViewById(R.id.setImage);
                holder.selectedBound = (ImageView)view.findViewById(R.id.selected_bound);
                holder.setTitleTv = (TextView)view.findViewById(R.id.setTitle);
                view.setTag(holder);
            } else {
                holder = (GridViewHolder)view.getTag();
            }

            // Position 0 is the add-set cell. The next L positions are the local added sets, new
            // ones first and then saved ones, and the existing sets follow. With L = 3, position 5
            // gives local index 4, which becomes existing index 1.
            if (position == 0) {
                initAddSetView(holder);
            } else {
                int localAddedSetPosition = position - 1;
                int localAddedSetNum = getSetInfo().getLocalAddedSetNum();
                if (localAddedSetPosition < localAddedSetNum) {
                    initLocalAddedSetView(localAddedSetPosition, holder);
                } else {
                    int existingSetPosition = localAddedSetPosition - localAddedSetNum;
                    int existingSetNum = getSetInfo().getExistingSetNum();
                    if (existingSetPosition < existingSetNum) {
                        initExistingSetView(existingSetPosition, holder);
                    } else {
                        Log.e(LOG_TAG, "getView error");
                        view = null;
                    }
                }
            }

            return view;
        }

        private void initAddSetView(GridViewHolder holder) {
            // The holder is recorded so that the dialog callbacks can reach this cell's highlight.
            mAddSetItemHolder = holder;
            holder.setTitleTv.setText(R.string.select_sets_add_set);
            Bitmap newSetBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.new_set);
            holder.iconView.setImageBitmap(newSetBitmap);
            holder.selectedBound.setVisibility(View.INVISIBLE);
        }

        private void initLocalAddedSetView(int lacalAddedSetPosition, GridViewHolder holder) {
            MultipleUploadDataStructure.BaseSet set = getSetInfo().getLocalAddedSet(lacalAddedSetPosition);
            holder.setTitleTv.setText(set.getSetTitle());
            // For local sets, the highlight follows the selected flag stored on the set object.
            if (set.isSelected()) {
                holder.selectedBound.setVisibility(View.VISIBLE);

            } else {
                holder.selectedBound.setVisibility(View.INVISIBLE);
            }

            // reload photo icon
            IconDownloadQueue.getInstance().recycleBitmap(holder.iconView);
            if (mThumbnail != null) {
                // Each cell receives a mutable copy of the thumbnail, so mThumbnail itself is
                // never set on a view and can survive a configuration change.
                Bitmap photoIcon = mThumbnail.copy(mThumbnail.getConfig(), true);
                holder.iconView.setImageBitmap(photoIcon);
            }
        }

        private void initExistingSetView(int existingSetPosition, GridViewHolder holder) {
            // Existing sets are looked up by index in the loaded list. Their selection comes from
            // whether their sid is a key in the existing-set map, not from a flag on the item.
            FolderItemData data = getSetInfo().mExistingFolerList.get(existingSetPosition);

            // reload photo icon
            IconDownloadQueue.getInstance().loadPhotoIcon(NewSelectSetsActivity.this, holder.iconView, mAccountID, data.getPrimaryPhoto(),
                            FileManager.PhotoIconStorageType.PHOTOICON_ACCOUNT);

            // set check icon
            String sid = data.getAsString("sid");
            String setTitle =  data.getAsString("folder_title");
            holder.setTitleTv.setText(setTitle);
            if (mSetInfo.mSelectedSets.mExistingSetMap.containsKey(sid)) {
                holder.selectedBound.setVisibility(View.VISIBLE);
            } else {
                holder.selectedBound.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Append loaded sets to the existing set list.
         * 
         * @param data: loaded sets
         */
        public void appendData(List<FolderItemData> data) {
            // Pages are added at the end in load order, so an existing set's index in this list
            // does not change as more pages arrive.
            mSetInfo.mExistingFolerList.addAll(data);
        }

        public void onItemClick(View view, int pos) {
            Log.d(LOG_TAG, "onItemClick position:" + pos);
            GridViewHolder holder = (GridViewHolder)view.getTag();
            // Uses the same position mapping as getView, so a click reaches the set that cell
            // shows.
            int position = pos;
            if (position == 0) {
                onAddSetItemClick(holder);
            } else {
                int localAddedSetPosition = position - 1;
                int localAddedSetNum = getSetInfo().getLocalAddedSetNum();
                if (localAddedSetPosition < localAddedSetNum) {
                    onLocalAddedSetItemClick(holder, localAddedSetPosition);
                } else {
                    int existingSetPosition = localAddedSetPosition - localAddedSetNum;
                    int existingSetNum = getSetInfo().getExistingSetNum();
                    if (existingSetPosition < existingSetNum) {
                        onExistingSetItemClick(holder, existingSetPosition);
                    }
                }
            }
        }

        private void onAddSetItemClick(GridViewHolder holder) {
            Log.d(LOG_TAG, "onAddSetItemClick");
            // The add cell stays highlighted while the dialog is open; both dialog callbacks hide
            // the highlight again.
            holder.selectedBound.setVisibility(View.VISIBLE);

            showDialog(CREATE_SET_DIALOG);
        }

        private void onLocalAddedSetItemClick(GridViewHolder holder, int position) {
            Log.d(LOG_TAG, "onLocalAddedSetItemClick position:" + position);
            holder.selectedBound.setVisibility(View.VISIBLE);

            MultipleUploadDataStructure.BaseSet set = getSetInfo().getLocalAddedSet(position);
            // Toggles the flag stored on the set object itself. finish later reads these flags to
            // rebuild the new-added and saved-added maps.
            set.changeSelected();
            if (set.isSelected()) {
                holder.selectedBound.setVisibility(View.VISIBLE);

            } else {
                holder.selectedBound.setVisibility(View.INVISIBLE);
            }
        }

        public void onExistingSetItemClick(GridViewHolder holder, int position) {
            Log.d(LOG_TAG, "onExistingSetItemClick position:" + position);
            int existingFolderPosition = position;
            FolderItemData data = getSetInfo().mExistingFolerList.get(existingFolderPosition);

            String sid = data.getAsString("sid");
            String setTitle =  data.getAsString("folder_title");

            // toggle the selection of this set
            boolean selected = getSetInfo().mSelectedSets.mExistingSetMap.containsKey(sid);
            if (!selected) {
                MultipleUploadDataStructure.ExistingSet set
                        = new MultipleUploadDataStructure.ExistingSet(setTitle, sid);
                getSetInfo().mSelectedSets.mExistingSetMap.put(sid, set);
            } else {
                getSetInfo().mSelectedSets.mExistingSetMap.remove(sid);
            }

            if (!selected) {
                holder.selectedBound.setVisibility(View.VISIBLE);

            } else {
                holder.selectedBound.setVisibility(View.INVISIBLE);
            }
            // Redraws the highlight now rather than waiting for the grid to rebind the cell.
            holder.selectedBound.invalidate();
        }

        public void addNewSet(String setTitle) {
            getSetInfo().addNewSet(setTitle);
        }
    }

    /**
     * view holder class for set grid items
     * 
     */
    static class GridViewHolder {
        /**
         * The holder is stored as each cell's tag so that recycled views and recycleBitmap can
         * reach the cell's image views.
         */
        public ImageView iconView;
        public ImageView selectedBound;
        public TextView setTitleTv;
    }

    // begin: scroll listener
    /**
     * Scroll listener which loads the next page when the grid is scrolled to its end
     */
    private OnScrollListener mOnScrollLister = new OnScrollListener() {

        /**
         * scroll state change listener.
         * 
         * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            Log.v(LOG_TAG, "onScrollStateChanged: " + mSearchPhotoDataLoader.isLoading());

            // no data or is loading more data, return directly
            if (mSearchPhotoDataLoader == null || mSearchPhotoDataLoader.isLoading()) {
                Log.v(LOG_TAG, "onScrollStateChanged, no data or is loading");
                return;
            }

            // A new page is considered only when scrolling comes to rest.
            switch (scrollState) {
                case SCROLL_STATE_IDLE: {
                    Log.v(LOG_TAG, "onScrollStateChanged, state idle");
                    ListAdapter listAdapter = view.getAdapter();
                    if (view != mSetsGridView) {
                        Log.v(LOG_TAG, "onScrollListener view is not mSetsGridView");
                    }
                    if (listAdapter == null) {
                        Log.v(LOG_TAG, "onScrollListener listAdapter is null");
                        break;
                    }
                    // Stops unless the grid still holds this activity's current adapter.
                    if (listAdapter != mAdapter) {
                        Log.v(LOG_TAG, "onScrollListener listAdapter is not mAdapter");
                        break;
                    }
                    // get the number of items in current adapter,
                    // adapter's count may differ from search's total number
                    int totalNum = mAdapter.getCount();
                    // The loaded existing sets are compared with the server total rather than with
                    // getCount, because getCount also counts the add cell and the local sets. With
                    // 40 of 95 sets loaded, paging continues.
                    int existingSetNum = mAdapter.getExistingSetNum();
                    if (existingSetNum >= mSetNum) {
                        // current adapter already contain all search results
                        Log.v(LOG_TAG, "onScrollStateChanged, no more result");
                        break;
                    }
                    // load next page if current view contains last item
                    int first = view.getFirstVisiblePosition();
                    int count = view.getChildCount();
                    Log.v(LOG_TAG, "onScrollStateChanged, first is:" + first);
                    Log.v(LOG_TAG, "onScrollStateChanged, count is:" + count);
                    // Loads when the last visible cell is the last cell. For example, first 20
                    // plus 24 children gives 44, which reaches a count of 44.
                    if ((first + count) >= totalNum) {
                        Log.v(LOG_TAG, "onScrollStateChanged, load more data");
                        mSearchPhotoDataLoader.loadNextSearchPage();
                    }
                    break;
                }
                // Flinging does nothing; the check waits for the idle state.
                case SCROLL_STATE_FLING:
                    break;
            }
        }

        /**
         * on scroll listener
         * 
         * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };
    // end: scroll listener

    public static class SetInfo {
        private static final String LOG_TAG
                = "NewSelectSetsActivity.LocalAddedAndSelectedExistingSetInfo";

        /**
         * New added sets, newest first because addNewSet inserts at index 0. Each one carries its
         * own selected flag.
         */
        public MultipleUploadDataStructure.NewAddedSetList mNewAddedSetList;
        /**
         * Saved added sets read from the database helper during init, each with its own selected
         * flag.
         */
        public MultipleUploadDataStructure.SavedAddedSetList mSavedAddedSetList;

        /**
         * The selection passed in by the caller. finish rebuilds its maps, and onClick returns it.
         */
        public MultipleUploadDataStructure.SelectedSets mSelectedSets;

        /**
         * Existing sets in load order, filled through the adapter's appendData.
         */
        private List<FolderItemData> mExistingFolerList = new ArrayList<FolderItemData>();

        public int getLocalAddedSetNum() {
            // Both lists are null until init succeeds, so this count is valid only after a
            // successful init.
            return mNewAddedSetList.size() + mSavedAddedSetList.size();
        }

        public int getExistingSetNum() {
            return mExistingFolerList.size();
        }

        /**
         * Local index order is new sets first, then saved sets. With 2 new and 3 saved sets, index
         * 3 is saved index 1. An index outside the range is logged, and the method returns null.
         */
        public MultipleUploadDataStructure.BaseSet getLocalAddedSet(int position) {
            MultipleUploadDataStructure.BaseSet set = null;
            if (position < 0) {
                Log.e(LOG_TAG, "getLocaleAddedSet  position < 0:" + position);

            } else if (position >= 0 && position < mNewAddedSetList.size()) {
                set = mNewAddedSetList.get(position);

            } else {
                int savedPosition = position - mNewAddedSetList.size();
                if (savedPosition < mSavedAddedSetList.size()) {
                    set = mSavedAddedSetList.get(savedPosition);

                } else {
                    Log.e(LOG_TAG, "getLocaleAddedSet  position valid:" + savedPosition);

                }
            }

            return set;
        }

        public boolean init(Context context
                , MultipleUploadDataStructure.SelectedSets selectedSets
                , MultipleUploadDataStructure.NewAddedSetList newAddedSetList) {
            boolean ret = false;

            Log.v(LOG_TAG, "init");

            // fetch saved added set info
            MultipleUploadDataStructure.SavedAddedSetList savedAddedSetList
                = MultipleUploadDBHelper.getSavedAddedSetList(context, true);
            // The saved list is required; without it init returns false before any field is
            // assigned.
            if (savedAddedSetList == null) {
                Log.e(LOG_TAG, "init  fetch saved sets fail");

                // refresh selected sets accord to saved added sets
            } else {
                // refresh is given the saved sets, and its result decides whether init continues;
                // the fields are assigned only when it succeeds.
                ret = selectedSets.refresh(savedAddedSetList);
                if (!ret) {
                    Log.e(LOG_TAG, "init  refresh selected sets fail");

                    // refresh new added sets accord to select info
                } else {
                    mSelectedSets = selectedSets;

                    // The selected flags on the new sets are recomputed from the map keyed by
                    // temporary ID, so on entry the map decides which sets are selected.
                    for (MultipleUploadDataStructure.NewAddedSet set : newAddedSetList) {
                        boolean selected = mSelectedSets.mNewAddedSetMap
                                .containsKey(set.mTemporaryID);
                        set.setSelected(selected);
                    }
                    mNewAddedSetList = newAddedSetList;

                    // refresh the info about saved added set list
                    for (MultipleUploadDataStructure.SavedAddedSet set : savedAddedSetList) {
                        // The same is done for the saved sets, keyed by client-side ID.
                        boolean selected = mSelectedSets.mSavedAddedSetMap
                                .containsKey(set.mClientSideID);
                        set.setSelected(selected);
                    }
                    mSavedAddedSetList = savedAddedSetList;

                    ret = true;

                } // refresh selected sets success

            } // fetch saved added set info success

            return ret;
        }

        public void addNewSet(String setTitle) {
            Log.v(LOG_TAG, "addNewSet  setTitle:" + setTitle);

            MultipleUploadDataStructure.NewAddedSet set
                    = new MultipleUploadDataStructure.NewAddedSet(setTitle);
            // A set created in the dialog starts selected and is inserted at the front, so it
            // shows right after the add-set cell.
            set.setSelected(true);
            mNewAddedSetList.add(0, set);
        }

        public void finish() {
            Log.v(LOG_TAG, "finish");

            // This is the reverse of init: the flags now decide selection, and the new-added and
            // saved-added maps are rebuilt from them, leaving out unselected sets.
            mSelectedSets.mNewAddedSetMap.clear();
            for (MultipleUploadDataStructure.NewAddedSet newAddedSet : mNewAddedSetList) {
                if (newAddedSet.isSelected()) {
                    mSelectedSets.mNewAddedSetMap.put(newAddedSet.mTemporaryID, newAddedSet);
                }
            }

            mSelectedSets.mSavedAddedSetMap.clear();
            for (MultipleUploadDataStructure.SavedAddedSet savedAddedSet : mSavedAddedSetList) {
                if (savedAddedSet.isSelected()) {
                    mSelectedSets.mSavedAddedSetMap.put(savedAddedSet.mClientSideID, savedAddedSet);
                }
            }

            // order the selected existing sets like the loaded list, the unloaded ones follow
            Map<String, MultipleUploadDataStructure.ExistingSet> sortedSelectedExistingSetMap
                    = new LinkedHashMap<String, MultipleUploadDataStructure.ExistingSet>();
            // Selected existing sets found in the loaded list go into an ordered map in list
            // order, with titles taken from the list. A sid selected but not on any loaded page is
            // added afterwards, in the order the old map iterates.
            for (FolderItemData data : mExistingFolerList) {
                String sid = data.getAsString("sid");
                if (mSelectedSets.mExistingSetMap.containsKey(sid)) {
                    String setTitle =  data.getAsString("folder_title");
                    sortedSelectedExistingSetMap.put(sid, new MultipleUploadDataStructure.ExistingSet(setTitle, sid));

                    mSelectedSets.mExistingSetMap.remove(sid);
                }
            }
            sortedSelectedExistingSetMap.putAll(mSelectedSets.mExistingSetMap);

            // The map object is replaced rather than changed in place, so any holder of the old
            // map reference does not see the new order.
            mSelectedSets.mExistingSetMap = sortedSelectedExistingSetMap;
        }

    }
}
