/*
 * Loads pages of people search results as contact items through one shared instance. A caller sets
 * the account, keyword, sort and refine with init. loadCurrentPage then sends an asynchronous
 * people search task for the current page and passes the total count and the page list to
 * onLoadComplete. removeDataLoadActionListener clears the search fields, and loadCurrentPage sends
 * nothing after that until init is called again.
 */
package com.yahoo.mobile.client.android.flickr.ui.search.people;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseData;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;
import com.yahoo.mobile.client.android.flickr.task.api.PeopleTask;
import com.yahoo.mobile.client.android.flickr.ui.BaseDataLoader;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.List;

/**
 * data loader to search people
 *
 */
public class SearchPeopleDataLoader extends BaseDataLoader<DatabaseData.ContactItemData> {
    
    private static final String LOG_TAG = "SearchPeopleDataLoader";
    protected String mSearchKeyword;
    protected FlickrAPIConstants.PeopleSearchSort mPeopleSearchSort;
    protected FlickrAPIConstants.PeopleSearchRefine mPeopleSearchRefine;
    protected long mAccountIdForSearch;
    
    /**
     * One instance serves every caller, so each init replaces the search set by any earlier
     * caller.
     */
    private static SearchPeopleDataLoader instance = null;
    
    public static SearchPeopleDataLoader getInstance() {
        // The lock is taken only while no instance has been created yet; the second check stops
        // two threads from both creating one.
        if (instance == null) {
            synchronized (SearchPeopleDataLoader.class) {
                if (instance == null) {
                    instance = new SearchPeopleDataLoader();
                }
            }
        }
        return instance;
    }
    
    public void init(Context context, long accountIdForSearch, String searchKeyword,
            FlickrAPIConstants.PeopleSearchSort peopleSearchSort, FlickrAPIConstants.PeopleSearchRefine peopleSearchRefine) {
        // loadCurrentPage reads these fields, so they are stored before the base class is
        // initialised.
        mAccountIdForSearch = accountIdForSearch;
        mSearchKeyword = searchKeyword;
        mPeopleSearchSort = peopleSearchSort;
        mPeopleSearchRefine = peopleSearchRefine;
        super.init(context);
    }

    @Override
    protected void loadCurrentPage() {
        Log.v(LOG_TAG, "loadCurrentPage: mSearchKeywod=" + mSearchKeyword);
        // A null keyword, as left by removeDataLoadActionListener, makes this a no-op, and
        // onLoadBegin is not called.
        if (mSearchKeyword != null) {
            onLoadBegin();

            // The page identity is built from the search account and mCurrentPage.
            DatabaseIdentity.ContactPageIdentity cid = DatabaseIdentity.ContactPageIdentity.create(mAccountIdForSearch, 0,
                    mCurrentPage, 100);

            BaseTask searchPeopleTask = PeopleTask.SearchTask.create(mContext, new APITaskListener(){

                @Override
                public void onElementFinish(BaseTask task) {
                    // do nothing             
                }

                @Override
                public void onCancel() {
                    // A cancelled task only clears the loading flag; onLoadComplete is not called
                    // for it.
                    mIsLoading = false;
                }

                @Override
                public void onAllFinish(BaseTask task) {
                    List<DatabaseData.ContactItemData> list = null;
                    int totalnum = 0;
                    // On failure onLoadComplete still runs, with a total of 0 and a null list, so
                    // it is called for both outcomes.
                    if (task.getResult().isSuccessful()) {
                        Log.v(LOG_TAG, "search people success");
                        totalnum = ((PeopleTask.SearchTask)task).getTotalNum();
                        list = ((PeopleTask.SearchTask)task).getContactPageData();
                    } else {
                        Log.v(LOG_TAG, "search people failed");
                    }

                    Log.v(LOG_TAG, "onAllFinish totalNum:" + totalnum +" this page num:"+(list != null? list.size() : 0));
                    onLoadComplete(totalnum, list);
                }
            }, null, cid, mSearchKeyword, mPeopleSearchSort, mPeopleSearchRefine);
            TaskDispatcher.getInstance().addAsyncTask(searchPeopleTask);
        }
    }

    @Override
    public void removeDataLoadActionListener() {
        Log.d(LOG_TAG, "removeDataLoadActionListener, clear keyword");
        // All search fields are reset before the base listener is removed, so a later load does
        // nothing until init is called again.
        mSearchKeyword = null;
        mPeopleSearchSort = null;
        mPeopleSearchRefine = null;
        mAccountIdForSearch = -1;
        super.removeDataLoadActionListener();
    }

    @Override
    public int getFolderType() {
        return -1;
    }

}
