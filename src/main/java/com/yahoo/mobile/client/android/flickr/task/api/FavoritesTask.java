/*
 * Holds the API tasks that add or remove a photo favorite and fetch a person's favorites page. Add
 * and remove are optimistic. When their factory's network check returns a non-negative value, the
 * caller hears of success at once through a throwaway task, and the local database change and
 * broadcast run on the work handler. The real request is left for the caller to dispatch, and a
 * failed run is queued again after five minutes. The list task builds a paged request and records
 * the total favorite count on the person row before the base class stores the page.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.content.ContentValues;
import android.content.Context;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PhotoItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.RelationDirIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.RelationPageIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDatabaseException;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDb;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.util.BroadcastUtil;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.network.DefaultNetworkApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FavoritesTask {
    
    private static final String LOG_TAG = "FavoritesTask";
    
    /**
     * Calls flickr.favorites.remove for one photo. The reply is ignored; the local effect comes
     * from onSuccess, which create schedules.
     */
    public static class RemoveTask extends BaseAPITask {
        private static final String LOG_TAG = FavoritesTask.LOG_TAG + ".RemoveTask";
        
        private RemoveTask(Context context, APITaskListener listener,
                BaseParentTask parent, PhotoItemIdentity photoItemIdentity) {
            super(context, listener, parent, photoItemIdentity);
        }

        /**
         * Builds the task but does not dispatch it; the caller must pass it to
         * TaskDispatcher.addAsyncTask, as test does. If isNetworkAvail returns a negative value,
         * the caller's listener is attached and nothing else happens. Otherwise the caller's
         * listener is never attached to the returned task. It gets onAllFinish from fakeTask
         * instead, so it sees success before any request is sent.
         */
        public static RemoveTask create(final Context context, APITaskListener listener,
                BaseParentTask parent, PhotoItemIdentity photoItemIdentity) {
            // Created with a null listener so that nothing reaches a listener until the branch
            // below decides which one the task gets.
            final RemoveTask task = new RemoveTask(context, null, parent, photoItemIdentity);
            
            final DefaultNetworkApi api = new DefaultNetworkApi();
            if (api.isNetworkAvail(context, true) < 0) {
                task.setListener(listener);
            } else {
                if (listener != null) {
                    final APITaskListener l = listener;
                    // fakeTask has no parent and is never dispatched; it exists only to be marked
                    // successful and handed to the caller's listener.
                    final RemoveTask fakeTask = new RemoveTask(context, null, null, photoItemIdentity);
                    // Posted to the dispatcher's handler, so the caller is told after create has
                    // returned rather than during it.
                    TaskDispatcher.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            fakeTask.finishSuccessfully();
                            l.onAllFinish(fakeTask);
                        }
                    });
                }
                // The database change and broadcast run now, ahead of the network call, and
                // nothing here undoes them if the request later fails.
                TaskDispatcher.getInstance().getWorkHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            task.onSuccess();
                        } catch (APIResponseHandleException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Failed requests are queued again after a delay
                task.setListener(new APITaskListener() {
                    
                    @Override
                    public void onElementFinish(BaseTask childTask) {
                        
                    }
                    
                    @Override
                    public void onCancel() {
                        
                    }
                    
                    @Override
                    public void onAllFinish(BaseTask task) {
                        // The parameter shadows the outer task, so it is the finished task that
                        // gets re-added. 300000 ms is five minutes. The re-added task still
                        // carries this listener, so a retry that fails again is scheduled again.
                        if (task.getResult().isSuccessful() == false) {
                            TaskDispatcher.getInstance().getWorkHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    TaskDispatcher.getInstance().addAsyncTask(task);
                                }
                            }, 300000L);
                        }
                    }
                });
            }
            
            return task;
        }
        @Override
        public PhotoItemIdentity getTaskIdentity() {
            return (PhotoItemIdentity) mTaskIdentity;
        }

        @Override
        public boolean useGetHttpMethod() {
            return false;
        }

        @Override
        protected boolean isWriterAPITask() {
            return true;
        }


        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            APIRequest request = APIRequest.createAPIResult("flickr.favorites.remove");
            addAccountToken(request, getTaskIdentity(), true);
            addPhotoSIDTToRequest(request, getTaskIdentity());
            return request;
        }

        /**
         * Left empty because the favorite state was already written by onSuccess, which create
         * scheduled; nothing from the reply is stored.
         */
        @Override
        protected void parseAPIResponse() throws APIResponseParseException {
            
        }

        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {
            
        }
        
        /**
         * Turns the photo's favorite flag off in FlickrDb, which returns the affected relation
         * folders. If the database throws, the set stays null and the broadcast still goes out
         * with null, so receivers must accept a null set.
         */
        private void onSuccess() throws APIResponseHandleException {
            Set<RelationDirIdentity> relationDirIdentitySet = null;
            try {
                relationDirIdentitySet = FlickrDb.getInstance().changeFavorite(getTaskIdentity(), false);
            } catch (FlickrDatabaseException e) {
                Log.d(LOG_TAG, "update db failed when remove favorite");
            }
            BroadcastUtil.broadcastFavoriteChange(mContext, getTaskIdentity(), relationDirIdentitySet, false);
        }
        
        /**
         * Manual check: builds a task for account 2 and photo 157, dispatches it, and logs when
         * the listener sees success.
         */
        public static void test(Context context, Object[] args) {
            long accountID = 2;
            long photoID = 157;
            PhotoItemIdentity photoItemIdentity = DatabaseIdentity.PhotoItemIdentity.create(accountID, photoID);
                        
            RemoveTask task;
            task = RemoveTask.create(context, new APITaskListener() {
                
                @Override
                public void onElementFinish(BaseTask childTask) {
                    
                }
                
                @Override
                public void onCancel() {
                    
                }
                
                @Override
                public void onAllFinish(BaseTask task) {
                    if (task.getResult().isSuccessful()) {
                        Log.d(LOG_TAG, "remove favorite success");
                    }
                }
            }, null, photoItemIdentity);
            TaskDispatcher.getInstance().addAsyncTask(task);
        }
    }
    
    /**
     * Counterpart of RemoveTask for flickr.favorites.add, with the same optimistic create flow and
     * retry listener. It does not override useGetHttpMethod, so the HTTP method comes from
     * BaseAPITask.
     */
    public static class AddTask extends BaseAPITask {
        private static final String LOG_TAG = FavoritesTask.LOG_TAG + ".AddTask";
        
        private AddTask(Context context, APITaskListener listener,
                BaseParentTask parent, PhotoItemIdentity photoItemIdentity) {
            super(context, listener, parent, photoItemIdentity);
        }

        /**
         * Same flow as RemoveTask.create: a negative network check attaches the caller's listener
         * directly. Otherwise the caller gets early success through fakeTask, and the real task
         * retries after five minutes on failure.
         */
        public static AddTask create(final Context context, APITaskListener listener,
                BaseParentTask parent, PhotoItemIdentity photoItemIdentity) {
            final AddTask task = new AddTask(context, null, parent, photoItemIdentity);
            
            final DefaultNetworkApi api = new DefaultNetworkApi();
            if (api.isNetworkAvail(context, true) < 0) {
                task.setListener(listener);
            } else {
                if (listener != null) {
                    final APITaskListener l = listener;
                    final AddTask fakeTask = new AddTask(context, null, null, photoItemIdentity);
                    TaskDispatcher.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            fakeTask.finishSuccessfully();
                            l.onAllFinish(fakeTask);
                        }
                    });
                }
                TaskDispatcher.getInstance().getWorkHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            task.onSuccess();
                        } catch (APIResponseHandleException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Failed requests are queued again after a delay
                task.setListener(new APITaskListener() {
                    
                    @Override
                    public void onElementFinish(BaseTask childTask) {
                        
                    }
                    
                    @Override
                    public void onCancel() {
                        
                    }
                    
                    @Override
                    public void onAllFinish(BaseTask task) {
                        if (task.getResult().isSuccessful() == false) {
                            TaskDispatcher.getInstance().getWorkHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    TaskDispatcher.getInstance().addAsyncTask(task);
                                }
                            }, 300000L);
                        }
                    }
                });
            }
            
            return task;
        }
        @Override
        public PhotoItemIdentity getTaskIdentity() {
            return (PhotoItemIdentity) mTaskIdentity;
        }


        @Override
        protected boolean isWriterAPITask() {
            return true;
        }


        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            APIRequest request = APIRequest.createAPIResult("flickr.favorites.add");
            addAccountToken(request, getTaskIdentity(), true);
            addPhotoSIDTToRequest(request, getTaskIdentity());
            return request;
        }

        @Override
        protected void parseAPIResponse() throws APIResponseParseException {
            
        }

        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {
            
        }
        
        /**
         * Sets the favorite flag with changeFavorite(..., true) and broadcasts true. A database
         * failure still leads to a broadcast with a null set.
         */
        private void onSuccess() throws APIResponseHandleException {
            Set<RelationDirIdentity> relationDirIdentitySet = null;
            try {
                relationDirIdentitySet = FlickrDb.getInstance().changeFavorite(getTaskIdentity(), true);
            } catch (FlickrDatabaseException e) {
                Log.d(LOG_TAG, "update db failed when adding favorite");
            }
            BroadcastUtil.broadcastFavoriteChange(mContext, getTaskIdentity(), relationDirIdentitySet, true);
        }
        
        /**
         * Manual check mirroring RemoveTask.test for account 2 and photo 157.
         */
        public static void test(Context context, Object[] args) {
            long accountID = 2;
            long photoID = 157;
            PhotoItemIdentity photoItemIdentity = DatabaseIdentity.PhotoItemIdentity.create(accountID, photoID);
                        
            AddTask task;
            task = AddTask.create(context, new APITaskListener() {
                
                @Override
                public void onElementFinish(BaseTask childTask) {
                    
                }
                
                @Override
                public void onCancel() {
                    
                }
                
                @Override
                public void onAllFinish(BaseTask task) {
                    if (task.getResult().isSuccessful()) {
                        Log.d(LOG_TAG, "add favorite success");
                    }
                }
            }, null, photoItemIdentity);
            TaskDispatcher.getInstance().addAsyncTask(task);
        }
    }
    
    /**
     * Fetches a page of a person's favorite photos, relying on BasePhotoPageTask for the paging
     * request arguments, parsing and storage.
     */
    public static class GetListTask extends BasePhotoPageTask {

        private static final String LOG_TAG = "PeopleTask.GetListTask";
        
        
        
        /**
         * Extends the base photo-relation map so each photo's date_faved also lands in the generic
         * DATA1 column alongside the base columns.
         */
        public static final Map<String, String> sPhotoFolderRelationStringParaMap = new HashMap<String, String> () {
            private static final long serialVersionUID = 1L;
        
        {
            putAll(BasePhotoPageTask.sPhotoFolderRelationStringParaMap);
            put("date_faved", "DATA1");
        }};

        private GetListTask(Context context, APITaskListener listener,
                BaseParentTask parent, RelationPageIdentity photoPageIdentity) {
            super(context, listener, parent, photoPageIdentity);

        }

        public static GetListTask create(Context context, APITaskListener listener, 
                BaseParentTask parent, RelationPageIdentity photoPageInfo) {
            // Unlike add and remove, there is no network check or listener swapping; the task is
            // returned as built.
            return new GetListTask(context, listener, parent, photoPageInfo);
        }
        

        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            APIRequest request;
            // account ID 1 is used for public (not signed in) access
            if (getTaskIdentity().mAccountID == 1L) {
                request = APIRequest.createAPIResult("flickr.favorites.getPublicList");
            } else {
                request = APIRequest.createAPIResult("flickr.favorites.getList");
            }
            // addAccountToken gets false here, while add and remove pass true; the person's id
            // goes in through addPeopleSIDTToRequest.
            addAccountToken(request, getTaskIdentity(), false);
            addPeopleSIDTToRequest(request, getTaskIdentity());
            addAPIRequestArgs(request);
            return request;
        }


        
        /**
         * The total held in mTotalNum is saved as favorites_num on the person before super stores
         * the photos. A FlickrDatabaseException from either step becomes
         * APIResponseHandleException with the database-error code.
         */
        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {
            try {
                ContentValues values = new ContentValues();
                values.put("favorites_num", mTotalNum);
                FlickrDb.getInstance().updateOnePeople(getTaskIdentity(), null, 
                        values, true);
                super.handleAPIResponse();
            } catch (FlickrDatabaseException e) {
                throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
            }
        }
        
        /**
         * Manual check: queues page 1 at 10 per page for account 2, person 1, folder type 5 and
         * folder id 0, with no listener.
         */
        public static void test(Context context, Object[] paras) 
                throws Throwable {
            long accountID = 2;
            long peopleID = 1;
            int folderType = 5;
            long folderID = 0L;
            
            int page = 1;
            int perPage = 10;
            
            RelationPageIdentity photoPageIdentity
                = DatabaseIdentity.RelationPageIdentity.create(accountID, peopleID, folderType, folderID, 
                        page, perPage);
            BaseTask task = create(context, null, null, photoPageIdentity);
            TaskDispatcher.getInstance().addAsyncTask(task);
        }
    }
}
