/*
 * Loads pages of nearby photos for the shared search loader through a geo task, and reports each
 * page's results back to the base class through the onLoadBegin and onLoadComplete hooks. The
 * single instance is created lazily. test shows the required order: call init with a context,
 * account and search parameter, then load a page.
 */
package com.yahoo.mobile.client.android.flickr.ui.explore;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseData;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.PhotosTask;
import com.yahoo.mobile.client.android.flickr.ui.search.photo.SearchPhotoDataLoader;
import com.yahoo.mobile.client.android.flickr.ui.search.photo.SearchPhotoParameter;
import com.yahoo.mobile.client.share.logging.Log;

public class NearByDataLoader extends SearchPhotoDataLoader {
    private static NearByDataLoader instance;
    private static final String LOG_TAG = "NearByDataLoader";
    
    /**
     * Double-checked creation under the class lock, so concurrent first calls create only one
     * instance.
     */
    public static NearByDataLoader getInstance(){
        if (instance == null) {
            synchronized (NearByDataLoader.class) {
                if (instance == null) {
                    instance = new NearByDataLoader();
                }
            }
        }
        return instance;
    }
    
    @Override
    protected void loadCurrentPage(){
        onLoadBegin();
        final long relationType = 1L;
        final int folderType = 2;
        final long folderRelationID = 0L;
        final int MAX_PAGE_COUNT = 100;
        
        DatabaseIdentity.RelationPageIdentity photoPageIdentity = DatabaseIdentity.RelationPageIdentity.create(mAccountIdForSearch, relationType, folderType, folderRelationID, mCurrentPage, MAX_PAGE_COUNT);
        BaseTask task = PhotosTask.GeoTask.NearByForPointTask.create(mContext, new APITaskListener(){

            @Override
            public void onElementFinish(BaseTask childTask) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onAllFinish(BaseTask task) {     
                int totalCount = 0;
                DatabaseData.RelationPageData data = null;
                // On failure, the base class receives a total of 0 and null page data.
                if(task.getResult().isSuccessful()){
					Log.v(LOG_TAG, "search success");
                    PhotosTask.GeoTask.NearByForPointTask nearByTask = (PhotosTask.GeoTask.NearByForPointTask) task;
                    data = nearByTask.getRelationPageData();
                    totalCount = data.getTotalNum();
                }else{
					Log.v(LOG_TAG, "search failed");
                }
                onLoadComplete(totalCount, data);
            }
            },
                                                                                                null, photoPageIdentity, mSearchParam);
        TaskDispatcher.getInstance().addAsyncTask(task);
    }
    
    @Override
    public int getFolderType() {
        return 11;
    }
    
   /**
    * Initializes the shared instance with a fixed account and a fixed search parameter, and loads
    * one page.
    */
   public static void test(Context context) {
       long accountID = 2;
       SearchPhotoParameter searchParameter = new SearchPhotoParameter("24.060902", "35.500202", 16);
       NearByDataLoader.getInstance().init(context, null, accountID, searchParameter);
       NearByDataLoader.getInstance().loadCurrentPage();
   }
}
