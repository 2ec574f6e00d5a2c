/*
 * Runs a keyword photo search one page at a time and hands each page to the shared loading logic
 * of BaseDataLoader. A single lazily created instance holds the keyword, account id and
 * SearchPhotoParameter. init stores them and must come before any load, because loadCurrentPage
 * does nothing while the keyword is null. Each load builds a page identity, sends a
 * PhotosTask.SearchTask through TaskDispatcher, and reports the result back through
 * onLoadComplete. removeDataLoadActionListener clears the search state, so later page loads are
 * skipped.
 */
package com.yahoo.mobile.client.android.flickr.ui.search.photo;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseData;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.PhotosTask;
import com.yahoo.mobile.client.android.flickr.ui.BaseDataLoader;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * Loader for photo search
 *
 */
public class SearchPhotoDataLoader extends BaseDataLoader<DatabaseData.RelationItemData> {
    private static final String LOG_TAG = "SearchPhotoDataLoader";
    // singleton object
    private static SearchPhotoDataLoader instance = null;

    /**
     * keyword for search
     */
    protected String mSearchKeyword;

    protected long mAccountIdForSearch;

    /**
     * search parameter for search
     */
    protected SearchPhotoParameter mSearchParam;

    /**
     * Creates the shared instance on first use, under the class lock so that two racing callers
     * still get one object; every caller, including SearchPhotoResultView, works on this same
     * search state.
     */
    public static SearchPhotoDataLoader getInstance() {
        if (instance == null) {
            synchronized (SearchPhotoDataLoader.class) {
                if (instance == null) {
                    instance = new SearchPhotoDataLoader();
                }
            }
        }

        return instance;
    }

    public void init(Context context, String searchKeyword, long accountId, SearchPhotoParameter searchParam) {
        Log.v(LOG_TAG, "init: keyword=" + searchKeyword);
        // The search fields are set before super.init so that any load the base class starts from
        // init already sees the new keyword.
        mSearchKeyword = searchKeyword;
        mSearchParam = searchParam;
        mAccountIdForSearch = accountId;

        super.init(context);
    }

    @Override
    protected void loadCurrentPage() {
        Log.v(LOG_TAG, "loadCurrentPage: mSearchKeywod=" + mSearchKeyword);
        // A null keyword means init was never called or removeDataLoadActionListener cleared it;
        // then neither onLoadBegin nor a task runs.
        if (mSearchKeyword != null) {
            onLoadBegin();

            // create new task
            long peopleID = 1;
            // The same folder type that getFolderType returns, so the stored pages and the
            // activities opened from results refer to one folder type.
            int folderType = 3;
            long folderID = 0;

            DatabaseIdentity.RelationPageIdentity photoPageIdentity = DatabaseIdentity.RelationPageIdentity.create(
                    mAccountIdForSearch, peopleID, folderType, folderID, mCurrentPage,
                    100);

            BaseTask task = PhotosTask.SearchTask.create(mContext, new APITaskListener() {

                @Override
                public void onElementFinish(BaseTask task) {
                }

                @Override
                public void onCancel() {
                    // do nothing
                }

                // Runs once the search task ends; success or failure, onLoadComplete is called, so
                // the begin/complete pair from onLoadBegin is always closed.
                @Override
                public void onAllFinish(BaseTask mainTask) {
                    DatabaseData.RelationPageData relationPageData = null;
                    int totalNumber = 0;
                    if (mainTask.getResult().isSuccessful()) {
                        Log.v(LOG_TAG, "search success");
                        PhotosTask.SearchTask task = (PhotosTask.SearchTask) mainTask;
                        relationPageData = task.getRelationPageData();
                        totalNumber = relationPageData.getTotalNum();
                    } else {
                        Log.v(LOG_TAG, "search failed");
                    }
                    onLoadComplete(totalNumber, relationPageData);
                }
            }
                    , null, photoPageIdentity, mSearchKeyword, mSearchParam);
            // run the search asynchronously
            TaskDispatcher.getInstance().addAsyncTask(task);

        }

    }

    @Override
    public void removeDataLoadActionListener() {
        Log.d(LOG_TAG, "removeDataLoadActionListener, clear keyword");
        mSearchKeyword = null;
        mSearchParam = null;
        // Resets the account id to -1 along with the keyword and parameter, so a stale search
        // can't be reloaded for a later listener.
        mAccountIdForSearch = -1;
        super.removeDataLoadActionListener();
    }

    /**
     * @return the folder type used for search results
     */
    @Override
    public int getFolderType() {
        return 3;
    }

}
