/*
 * Loads pages of interesting photos for the shared search-result machinery. A single lazily
 * created instance builds a page identity for the current page and account and dispatches an
 * asynchronous interestingness list task. The total count and page data come back through the
 * inherited completion hook. The folder type 2 used in the page identity is the same value
 * getFolderType reports.
 */
package com.yahoo.mobile.client.android.flickr.ui.explore;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseData;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.InterestingnessTask;
import com.yahoo.mobile.client.android.flickr.ui.search.photo.SearchPhotoDataLoader;
import com.yahoo.mobile.client.share.logging.Log;

public class InterestingDataLoader extends SearchPhotoDataLoader {

    private static final String LOG_TAG = "SearchPhotoDataLoader";
    private static InterestingDataLoader instance;

    /**
     * Double-checked creation under the class lock, so concurrent first calls still end with one
     * shared loader; later calls skip the lock.
     */
    public static InterestingDataLoader getInstance() {
        if (instance == null) {
            synchronized(InterestingDataLoader.class) {
                if (instance == null) {
                    instance = new InterestingDataLoader();
                }
            }
        }
        return instance;
    }

    @Override
    protected void loadCurrentPage() {
        // Signals the start before the task is queued, so the onLoadComplete call made by the
        // listener always comes after it.
        onLoadBegin();
        
        // Fixed identity values; between calls only the account and the current page number
        // change.
        long peopleID = 1L;
        int folderType = 2;
        long folderID = 0;
        
        DatabaseIdentity.RelationPageIdentity photoPageIdentity =
                DatabaseIdentity.RelationPageIdentity.create(mAccountIdForSearch, peopleID, folderType, folderID, mCurrentPage, 100);

        BaseTask task = InterestingnessTask.GetListTask.create(mContext,
                new APITaskListener() {

                    @Override
                    public void onElementFinish(BaseTask task) {

                    }

                    @Override
                    public void onCancel() {
                    }

                    // Runs once the task finishes. On success it passes the task's page data and
                    // its total; on failure it passes 0 and null, so the base class still sees the
                    // load end.
                    @Override
                    public void onAllFinish(BaseTask task) {
                        int totalNum = 0;
                        DatabaseData.RelationPageData relationPageData = null;
                        if (task.getResult().isSuccessful()) {
                            Log.v(LOG_TAG, "search success");
                            InterestingnessTask.GetListTask searchTask = (InterestingnessTask.GetListTask)task;
                            relationPageData = searchTask.getRelationPageData();
                            totalNum = relationPageData.getTotalNum();
                        } else {
                            Log.v(LOG_TAG, "search failed");
                        }

                        InterestingDataLoader.this.onLoadComplete(totalNum, relationPageData);
                    }

        }, null, photoPageIdentity);


        // Queues the task and returns at once; the result arrives later through the listener
        // above.
        TaskDispatcher.getInstance().addAsyncTask(task);

    }
    @Override
    public int getFolderType() {
        // Must match the folder type used when building the page identity in loadCurrentPage.
        return 2;
    }
}
