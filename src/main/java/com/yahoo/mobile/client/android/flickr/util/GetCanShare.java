/*
 * Works out which social services a photo or an upload may be shared to and reports their type ids
 * to one listener through onOk. For uploads it first reads a JSON list that the application caches
 * per public, family and friend flags. On a hit it parses the list and posts the callback to a
 * Handler; on a miss it dispatches a task whose listener caches the fetched JSON and then calls
 * onOk. For an existing photo it keeps a provider cursor open and, once the task finishes,
 * requeries it and reads its can_share column. setActionListener must run before any request, and
 * stop releases the cursor.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrProvider;
import com.yahoo.mobile.client.android.flickr.provider.util.UriUtil;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskException;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.SharingTask;
import com.yahoo.mobile.client.android.flickr.ui.share.ShareItemActivity;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure;

import java.util.ArrayList;
import java.util.List;

public class GetCanShare {
    
    private static final String     LOG_TAG = "GetCanShare";

    /**
     * Null until a cache hit, a finished upload task, a non-empty cursor row or the email fallback
     * fills it; getSharableServiceList needs it set.
     */
    private List<SharingTask.CanShareService>   mServiceList     = null;
    /**
     * Each result path calls onOk on this listener without a null check, so it must be set before
     * a request.
     */
    private OnGetCanShareAction     mAction;
    /**
     * Kept open after getPermission so the finished task can requery it; stop closes it and resets
     * it to null.
     */
    private Cursor                  mCursor          = null;
    /**
     * Its onChange does nothing, so new data is read only when the task listener requeries the
     * cursor.
     */
    private ContentObserver         mObserver        = null;
    /**
     * Used only to report a failed fetch through endRefresh.
     */
    ShareItemActivity               mShareItemActivity;
    
    public interface OnGetCanShareAction{
        public void onOk(int[] serviceList);
    }
    
    public GetCanShare(ShareItemActivity shareItemActivity) {
        mShareItemActivity = shareItemActivity;
    }
    
    public void setActionListener(OnGetCanShareAction action) {
        mAction = action;
    }
    
    /**
     * Can be called again: after the first call mCursor is null, so later calls only clear
     * mObserver.
     */
    public void stop() {        
        if (mCursor != null) {
            if (mObserver != null) {
                // The observer was registered on this cursor, so it is removed before the cursor
                // is closed.
                mCursor.unregisterContentObserver(mObserver);
            }
            mCursor.close();
            mCursor = null;
        }
        
        mObserver = null;
    }
    
    /**
     * Makes two passes over mServiceList. The first counts true flags to size the array exactly,
     * and the second copies those ids in list order. For example, services 130 (true), 131 (false)
     * and 132 (true) give count 2 and the array {130, 132}.
     */
    public int[] getSharableServiceList() {
        int count = 0;
        for(SharingTask.CanShareService service : mServiceList) {
            if (service.mCanShare) {
                count++;
            }
        }
        
        int[] sharableServiceList = new int[count];
        int index = 0;
        for(SharingTask.CanShareService service : mServiceList) {
            if(service.mCanShare) {
                sharableServiceList[index++] = service.mServiceTypeID;
            }
        }
        
        return sharableServiceList;
    }
    
    /**
     * Always returns false; the answer arrives later through onOk, from either the cached list or
     * the dispatched task.
     */
    public boolean getPermissionForUploadingPhoto(Context ctx,
            MultipleUploadDataStructure.UploadOperation uploadParameters) {
        
        // The cache is read with the flags in the order isPublic, isFamily, isFriend, matching
        // setAvailableSNS in the listener. The task identity below takes isPublic, isFriend,
        // isFamily instead, so the two argument orders must not be mixed up.
        String serviceListJson = FlickrApplication.getFlickrApplication().getAvailableSNS(uploadParameters.isPublic,
                                                                                uploadParameters.isFamily,
                                                                                uploadParameters.isFriend);        
        if (serviceListJson != null) {
            Log.v(LOG_TAG, "getPermissionForUploadingPhoto  get cached sns info");
            mServiceList = SharingTask.CanShareService.getPhotoCanShareServiceList(serviceListJson);
            
            //call the sink after
            Handler handler = new Handler();
            // Posting rather than calling onOk at once makes the cached path asynchronous like the
            // task path, so the caller returns before the listener runs. new Handler() binds to
            // the calling thread's Looper, so this method must run on a thread that has one.
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                    mAction.onOk(getSharableServiceList());
                    
                }
            });
        } else {
            // On a cache miss the identity records the account and the three flags; the listener
            // later reads the flags back from it to cache the fetched list under them.
            DatabaseIdentity.PhotoCanShareTypeIdentity taskIdentity = DatabaseIdentity.PhotoCanShareTypeIdentity.create(FlickrApplication.getFlickrApplication()
                                                                                      .getActiveAccountId(),
                                                                                      uploadParameters.isPublic,
                                                                                      uploadParameters.isFriend,
                                                                                      uploadParameters.isFamily);
            
            // CanShareListener(true) selects the branch of onAllFinish that caches the task's JSON
            // and calls onOk.
            BaseTask task = SharingTask.PhotoCanShareTypeTask.create(ctx,
                                                                     new CanShareListener(true),
                                                                     null,
                                                                     taskIdentity);
            TaskDispatcher.getInstance().addAsyncTask(task);
        }
        return false;
    }

    /**
     * Follows the same flow as getPermissionForUploadingPhoto, with the three flags passed
     * directly instead of read from an UploadOperation.
     */
    public boolean getPermissionForUploadingPhotos(Context ctx, boolean isPublic,
            boolean isFriend, boolean isFamily) {
        
        String serviceListJson = FlickrApplication.getFlickrApplication().getAvailableSNS(isPublic,
                                                                                            isFamily,
                                                                                            isFriend);
        if (serviceListJson != null) {
            Log.v(LOG_TAG, "getPermissionForUploadingPhoto  get cached sns info");
            mServiceList = SharingTask.CanShareService.getPhotoCanShareServiceList(serviceListJson);
            //call back
            Handler handler = new Handler();
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                    mAction.onOk(getSharableServiceList());
                    
                }
            });
        } else {
            DatabaseIdentity.PhotoCanShareTypeIdentity taskIdentity = DatabaseIdentity.PhotoCanShareTypeIdentity.create(FlickrApplication.getFlickrApplication()
                                                                                      .getActiveAccountId(),
                                                                                      isPublic,
                                                                                      isFriend,
                                                                                      isFamily);
            
            BaseTask task = SharingTask.PhotoCanShareTypeTask.create(ctx,
                                                                     new CanShareListener(true),
                                                                     null,
                                                                     taskIdentity);
            TaskDispatcher.getInstance().addAsyncTask(task);
        }
        return false;
    }
    
    public boolean getPermission(Context ctx, long accountId, long photoId) {
        // Releases the cursor and observer of any earlier request, so only the newest query is
        // watched.
        stop();        
        
        Uri uri = UriUtil.createPhotoCanShareUri(accountId, photoId);
        // The provider receives CanShareListener(false); when that task finishes, onAllFinish
        // requeries this cursor rather than using the task's JSON.
        mCursor = FlickrProvider.getContentProvider().query(uri, null, null, null, null, new CanShareListener(false));
        // With a null cursor, the listener's success branch finds nothing to requery, so onOk is
        // not called for this request.
        if (mCursor == null) {
            Log.e(LOG_TAG, "mCursor should not be null");
        }
        else {
            mObserver = new ContentObserver((new Handler())) {
                @Override
                public void onChange(boolean selfChange) {
                }
            };

            mCursor.registerContentObserver(mObserver);
        }
        
        return false;
    }
    
    /**
     * Returns true only when the first row holds a non-empty can_share value, after parsing it and
     * calling onOk. An empty cursor, a null value or an empty string leaves mServiceList unchanged
     * and returns false.
     */
    private boolean handleCursorChange() {
        boolean ret = false;
        
        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                String cols = mCursor.getString(mCursor.getColumnIndex("can_share"));
                Log.d(LOG_TAG, " " + cols);
                if(cols != null && cols.length() > 0) {                                
                    mServiceList = SharingTask.CanShareService.getPhotoCanShareServiceList(cols);
                    mAction.onOk(getSharableServiceList());
                    ret = true;
                }
            }
        }
        
        return ret;
    }
    
    /**
     * Replaces mServiceList with a single enabled entry and reports only its id, so a later
     * getSharableServiceList also returns {130}.
     */
    public void onlyShowEmailWhenCallAPIFail() {
        // fall back to offering only the email service (id 130)
        SharingTask.CanShareService emailService = SharingTask.CanShareService.create(130, true);
        List<SharingTask.CanShareService> emailList = new ArrayList<SharingTask.CanShareService>();
        emailList.add(emailService);
        mServiceList = emailList;
        int[] emailTypeID = { 130 };
        mAction.onOk(emailTypeID);
    }
    
    /**
     * An inner class, so it reads and writes the outer mServiceList, mAction and mCursor. The flag
     * chooses the branch of onAllFinish: true caches and reports the task's JSON, false requeries
     * mCursor.
     */
    class CanShareListener implements APITaskListener
    {
        private boolean mUploading = false;
        
        CanShareListener(boolean uploading)
        {
           mUploading = uploading;
        }
        
        @Override
        public void onElementFinish(BaseTask childTask) {
        }

        @Override
        public void onAllFinish(BaseTask task) {
            if (task.getResult().isSuccessful()) {
                
                if (mUploading)
                {
                    // The cast holds because only the upload paths build this listener with true,
                    // and each of them pairs it with a PhotoCanShareTypeTask.
                    SharingTask.PhotoCanShareTypeTask actualTask = (SharingTask.PhotoCanShareTypeTask)task;
                    DatabaseIdentity.PhotoCanShareTypeIdentity taskInfo = actualTask.getTaskIdentity();
                    
                    String serviceListJson = actualTask.getCanShareServiceList();
                    // Stores the JSON under the flags read back from the task identity, so the
                    // next request with the same flags hits the cache and skips the task.
                    FlickrApplication.getFlickrApplication().setAvailableSNS(taskInfo.isPublic(),
                                                                             taskInfo.isFamily(),
                                                                             taskInfo.isFriend(),
                                                                             serviceListJson);                    
                    
                    mServiceList = SharingTask.CanShareService.getPhotoCanShareServiceList(serviceListJson);
                    mAction.onOk(getSharableServiceList());
                }
                else
                {
                // if success, requery, if changed, call the sink.
                    if (mCursor != null && mCursor.requery()) {                
                        // requery returns false when it cannot refresh the cursor, and then the
                        // read is skipped; otherwise the fresh first row is parsed.
                        handleCursorChange();
                    }
                }
            }
            else
            {
                // exception happened. error show the error message. 
                if (task.getResult().getErrorCode() == TaskConstants.ErrorCode.FAIL) {
                    // Reached only for the FAIL error code. The message is network-specific when
                    // isNetworkError accepts the exception's code; otherwise the code is passed
                    // into the string resource as a format argument.
                    BaseTaskException e = task.getResult().getException();
                    Context appContext = FlickrApplication.getFlickrApplication().getApplicationContext();
                    String msg = null;
                    if (TaskConstants.isNetworkError(e.getErrorCode())) {
                        msg = appContext.getString(R.string.share_item_get_social_network_list_net_error); 
                    } else {
                        msg = appContext.getString(R.string.share_item_get_social_network_list_error, e.getErrorCode());
                    }
                    Log.v(LOG_TAG, msg);
                    // The activity gets the message through endRefresh; onOk is not called, so the
                    // listener gets no result for a failed fetch.
                    mShareItemActivity.endRefresh(msg);
                } else {
                    throw new NullPointerException();
                }
            }
        }

        @Override
        public void onCancel() {
        }       
    }
}
