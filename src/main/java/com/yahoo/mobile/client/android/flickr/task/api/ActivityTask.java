/*
 * Fetches recent activity for one account and turns it into data the app can use, in two ways.
 * ActivityTask asks the Flickr engine for one page of contact activity. Its read step indexes the
 * returned photos and people, then flattens each activity into a list of rows. That page goes to
 * the data handler along with the page count. RecentByTypeTask and RecentActivityTask each build a
 * signed REST request from a RecentActivityPageIdentity, and their parse step pulls the items.item
 * array out of the response. Callers then read the parsed data and the array text through getters.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.yahoo.mobile.client.android.flickr.app.data.ActivityPageRequest;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.EngineItems;
import com.yahoo.mobile.client.android.flickr.app.data.RecentActivityList;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrActivityComposite;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import java.util.HashMap;
import java.util.Map;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseData;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.RecentActivityPageIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.share.logging.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one page of the recent activity feed through the Flickr engine and hands it to a data
 * handler. Also holds two API tasks that fetch activity items and keep the parsed data plus the
 * raw JSON array text; neither task writes anything in handleAPIResponse.
 */
public class ActivityTask extends ApiTask {

    /**
     * Receives the finished page; may be null, in which case callApi still fetches and builds the
     * page but sends nothing.
     */
    private final Handler mDataHandler;
    /**
     * Supplies the page number and page size for the engine call and for the page count sent to
     * the handler.
     */
    private final ActivityPageRequest mRequest;

    private ActivityTask(APITaskListener listener, Handler dataHandler, ActivityPageRequest request) {
        super(listener);
        mDataHandler = dataHandler;
        mRequest = request;
    }

    /**
     * @param dataHandler gets the page as a message: obj the page (a RecentActivityList), arg1 its
     *     page number, arg2 the number of pages known so far
     */
    public static ActivityTask create(APITaskListener listener, Handler dataHandler,
            ActivityPageRequest request) {
        return new ActivityTask(listener, dataHandler, request);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        // Filled only inside read below; the code after call uses it as the page that was built.
        final RecentActivityList page = new RecentActivityList();
        // A one-element array so the anonymous Request can write the activity count that the page
        // count after call depends on. It stays 0 if the response has no composite or no activity
        // list.
        final int[] count = new int[1];
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                // Page and page size come straight from the request; the remaining arguments are
                // passed as fixed values.
                return flickr.getContactActivities(Flickr.ActivityIntent.UNKNOWN.code, mRequest.page,
                        mRequest.perPage, false, response, 0);
            }

            @Override
            public void read(FlickrResponseListener response) {
                FlickrActivityComposite comp = response.getActivityComposite();
                // With no composite the page stays empty and count stays 0, so an empty list is
                // still sent, reporting the requested page as the last known one.
                if (comp == null) {
                    return;
                }
                // Photos are indexed by id so each activity's photo id list can be resolved. If
                // two photos share an id, the later one replaces the earlier in the map.
                Map<String, FlickrPhoto> photos = new HashMap<String, FlickrPhoto>();
                if (comp.getPhotoList() != null) {
                    for (FlickrPhoto photo : comp.getPhotoList()) {
                        photos.put(photo.getId(), photo);
                    }
                }
                // People are indexed by NSID, which is what an activity's owner id is matched
                // against.
                Map<String, FlickrPerson> people = new HashMap<String, FlickrPerson>();
                if (comp.getPersonList() != null) {
                    for (FlickrPerson person : comp.getPersonList()) {
                        people.put(person.getNsid(), person);
                    }
                }
                FlickrActivity[] activities = comp.getActivityList();
                if (activities != null) {
                    // Counts activities, not rows added to the page, so the page count compares
                    // against perPage in activities.
                    count[0] = activities.length;
                    // One row each: the photo, the person who acted on it, then its comments.
                    for (FlickrActivity activity : activities) {
                        String[] ids = activity.getPhotoIdList();
                        // A null photo id list is treated as empty, so that activity adds no rows.
                        for (String id : ids == null ? new String[0] : ids) {
                            FlickrPhoto photo = photos.get(id);
                            // Ids with no matching photo in the composite are skipped entirely, so
                            // no person or comment rows are added for them either.
                            if (photo == null) {
                                continue;
                            }
                            page.add(EngineItems.photo(photo));
                            // The owner row is added after every photo of the activity. For
                            // example, an activity with two known photos, each with one comment,
                            // gives six rows: photo, person, comment, photo, person, comment.
                            FlickrPerson owner = people.get(activity.getOwnerId());
                            if (owner != null) {
                                page.add(new DataItem.RecentActivityPelpleItem(owner.getNsid(), owner.getUserName(),
                                        owner.getRealName(), owner.getIconUrlMedium(), (byte) 0));
                            }
                            if (photo.getComments() != null) {
                                for (FlickrComment comment : photo.getComments()) {
                                    page.add(EngineItems.comment(comment));
                                }
                            }
                        }
                    }
                }
                // Groups are appended after all activity rows and do not depend on the activities
                // or the count.
                if (comp.getGroupList() != null) {
                    for (FlickrGroup group : comp.getGroupList()) {
                        page.add(EngineItems.group(group));
                    }
                }
            }
        });
        // A full page means there may be another one after it.
        int pages = count[0] >= mRequest.perPage ? mRequest.page + 1 : mRequest.page;
        // arg2 is the page count worked out above from the activity count. For example, page 3
        // with perPage 20: 20 activities give 4, meaning another page may follow, while 15
        // activities give 3.
        if (mDataHandler != null) {
            Message.obtain(mDataHandler, 0, mRequest.page, pages, page).sendToTarget();
        }
    }
    
    /**
     * Requests flickr.activity.recentByType with fixed values of 50 for count and 4 for
     * per_object. If the response holds an items.item array, it keeps that array both as parsed
     * data and as JSON text.
     */
    public static class RecentByTypeTask extends BaseAPITask {
        
        private static final String LOG_TAG = "ActivityTask.RecentByTypeTask";
        
        private static final String REQUEST_PARA_CUSTOM_VIEW = "custom_view";
        
        private static final String REQUEST_PARA_CUSTOM_VIEW_DEFAULT_VALUE = "1";
        
        private static final String REQUEST_PARA_COUNT = "count";
        
        private static final int REQUEST_PARA_COUNT_DEFAULT_NUM = 50;
        
        private static final String REQUEST_PARA_PER_OBJECT = "per_object";
        
        private static final int REQUEST_PARA_PER_OBJECT_NUM = 4;
        
        private static final String REQUEST_PARA_SINCE = "since";
        
        /**
         * Stays null unless parseAPIResponse found an items.item array; the getter below then
         * returns null.
         */
        private DatabaseData.RecentActivitiesData mRecentActivitiesData;
        
        /**
         * The JSON text of the same array that mRecentActivitiesData was parsed from; null under
         * the same conditions.
         */
        private String mRecentActivitiesString;
        
        private RecentByTypeTask(Context context, 
                APITaskListener apiTaskListener,
                BaseParentTask parentTask,
                RecentActivityPageIdentity recentActivityPageIdentity) {
            super(context, apiTaskListener, parentTask, recentActivityPageIdentity);
        }
        
        public static RecentByTypeTask create(Context context,
                APITaskListener apiTaskListener,
                BaseParentTask parentTask,
                RecentActivityPageIdentity recentActivityPageIdentity) {
            return new RecentByTypeTask(context, apiTaskListener, parentTask, recentActivityPageIdentity);
        }
        
        @Override
        public RecentActivityPageIdentity getTaskIdentity() {
            // The cast holds because both the constructor and create only accept a
            // RecentActivityPageIdentity.
            return (RecentActivityPageIdentity) mTaskIdentity;
        }
        
        public DatabaseData.RecentActivitiesData getRecentActivitiesData() {
            return mRecentActivitiesData;
        }
        
        public String getRecentActivitiesString() {
            return mRecentActivitiesString;
        }

        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            // Builds the request for this task's method name; the account token of the task
            // identity is added next.
            APIRequest request = APIRequest.createAPIResult("flickr.activity.recentByType");
            addAccountToken(request, getTaskIdentity(), false);
            
            request.addPara("extras", "owner_name, icon_server, description, media, count_views, count_comments, count_faves, last_update, original_format, usage, isfavorite, can_favorite, date_upload, needs_interstitial,sizes,url_s");
            request.addPara(REQUEST_PARA_CUSTOM_VIEW, REQUEST_PARA_CUSTOM_VIEW_DEFAULT_VALUE);
            
            // Unlike RecentActivityTask, no page or per page values are sent; the identity's page
            // fields are not used here.
            request.addPara(REQUEST_PARA_COUNT, REQUEST_PARA_COUNT_DEFAULT_NUM);
            request.addPara(REQUEST_PARA_PER_OBJECT, REQUEST_PARA_PER_OBJECT_NUM);
            
            request.addPara(REQUEST_PARA_SINCE, isWriterAPITask());
            return request;
        }

        @Override
        protected void parseAPIResponse()
                throws APIResponseParseException {
            // A null response content leads to a NullPointerException on the next line, which the
            // catch below turns into a parse exception.
            JSONObject responseContentObject = mAPIResponse.getResponseContent();
            try {
                // isNull is true both for a missing key and for a JSON null. Either case only
                // logs, leaving both fields null without an error.
                if (responseContentObject.isNull("items")) {
                    Log.v(LOG_TAG, "the items JSONObject is null");
                } else {
                    JSONObject jsonObject = responseContentObject.getJSONObject("items");
                    if (jsonObject.isNull("item")) {
                        Log.v(LOG_TAG, "the items JSONArray is null");
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray("item");
                        
                        // Both fields are set together from the same array, so either both are
                        // null or both are set.
                        mRecentActivitiesData = DatabaseData.RecentActivitiesData.parse(jsonArray);
                        mRecentActivitiesString = jsonArray.toString();
                    }
                }
            } catch (JSONException e) {
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            } catch (NullPointerException e) {
                // Catching NullPointerException reports null or missing content in the same way as
                // malformed JSON.
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            }
        }

        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {
            
        }
        
        // test
        public static void test(Context context, Object[] paras) throws Throwable {
            // Builds an identity for account 2, page 1, 50 per page, then queues the task on the
            // dispatcher to run asynchronously.
            long accountID = 2;
            int page = 1;
            int perPage = 50;
            
            RecentActivityPageIdentity recentActivityPageIdentity =
                RecentActivityPageIdentity.create(accountID, page, perPage);
            
            BaseTask task = create(context, new APITaskListener() {

                @Override
                public void onElementFinish(BaseTask childTask) {
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onAllFinish(BaseTask task) {
                    // The listener checks the result but does nothing with it.
                    if (task.getResult().isSuccessful()) {
                        
                    }
                }
                
            }, null, recentActivityPageIdentity);
            
            // The task has no parent task (null was passed) and runs through the shared
            // dispatcher.
            TaskDispatcher.getInstance().addAsyncTask(task);
        }
    }
    
    /**
     * Requests flickr.activity.recentactivity with a timeframe of 0 and the page and per page
     * values taken from the identity. Parsing and the stored fields match RecentByTypeTask.
     */
    public static class RecentActivityTask extends BaseAPITask {
        
        private static final String LOG_TAG = "ActivityTask.RecentActivityTask";
        
        private static final String REQUEST_PARA_CUSTOM_VIEW = "custom_view";
        
        private static final String REQUEST_PARA_CUSTOM_VIEW_DEFAULT_VALUE = "1";
        
        /**
         * This value is not used in createAPIRequest, which sends NO_TIMEFRAME.
         */
        private static final String DEFAULT_TIMEFRAME = "30d";
        
        private static final String NO_TIMEFRAME = "0"; 
        
        /**
         * Null until parseAPIResponse finds an items.item array.
         */
        private DatabaseData.RecentActivitiesData mRecentActivitiesData;
        
        /**
         * The JSON text of the array behind mRecentActivitiesData; null in the same cases.
         */
        private String mRecentActivitiesString;
        
        private RecentActivityTask(Context context, 
                APITaskListener apiTaskListener,
                BaseParentTask parentTask,
                RecentActivityPageIdentity recentActivityPageIdentity) {
            super(context, apiTaskListener, parentTask, recentActivityPageIdentity);
        }
        
        public static RecentActivityTask create(Context context,
                APITaskListener apiTaskListener,
                BaseParentTask parentTask,
                RecentActivityPageIdentity recentActivityPageIdentity) {
            return new RecentActivityTask(context, apiTaskListener, parentTask, recentActivityPageIdentity);
        }
        
        @Override
        public RecentActivityPageIdentity getTaskIdentity() {
            return (RecentActivityPageIdentity) mTaskIdentity;
        }
        
        public DatabaseData.RecentActivitiesData getRecentActivitiesData() {
            return mRecentActivitiesData;
        }
        
        public String getRecentActivitiesString() {
            return mRecentActivitiesString;
        }

        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            APIRequest request = APIRequest.createAPIResult("flickr.activity.recentactivity");
            addAccountToken(request, getTaskIdentity(), false);
            
//            add zero timeframe here
            request.addPara("extras", "icon_server");
            request.addPara("timeframe", NO_TIMEFRAME);
            
            // Adds the page and per page values held by the identity; this is what makes the task
            // page-based, unlike RecentByTypeTask.
            BaseAPITask.addPageAndPerPageToRequest(request, getTaskIdentity());
            
            request.addPara("extras", "owner_name, icon_server, description, media, count_views, count_comments, count_faves, last_update, original_format, usage, isfavorite, can_favorite, date_upload, needs_interstitial,sizes,url_s");
            
            request.addPara(REQUEST_PARA_CUSTOM_VIEW, REQUEST_PARA_CUSTOM_VIEW_DEFAULT_VALUE);
            return request;
        }

        @Override
        protected void parseAPIResponse()
                throws APIResponseParseException {
            // A null response content causes a NullPointerException below, which is reported as a
            // JSON format error.
            JSONObject responseContentObject = mAPIResponse.getResponseContent();
            try {
                // A missing or null items value, or a missing or null item value, only logs; both
                // fields keep their previous values, which are null for a new task.
                if (responseContentObject.isNull("items")) {
                    Log.v(LOG_TAG, "the items JSONObject is null");
                } else {
                    JSONObject jsonObject = responseContentObject.getJSONObject("items");
                    if (jsonObject.isNull("item")) {
                        Log.v(LOG_TAG, "the items JSONArray is null");
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray("item");
                        
                        // The data and the JSON text are set from the same array, one after the
                        // other.
                        mRecentActivitiesData = DatabaseData.RecentActivitiesData.parse(jsonArray);
                        mRecentActivitiesString = jsonArray.toString();
                    }
                }
            } catch (JSONException e) {
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            } catch (NullPointerException e) {
                // Treats null content like malformed JSON, so callers see a single kind of parse
                // failure.
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            }
        }

        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {
            
        }
        
        // test
        public static void test(Context context, Object[] paras) throws Throwable {
            // Builds an identity for account 2, page 1, 50 per page, and queues the task with a
            // listener that ignores the result.
            long accountID = 2;
            int page = 1;
            int perPage = 50;
            
            RecentActivityPageIdentity recentActivityPageIdentity =
                RecentActivityPageIdentity.create(accountID, page, perPage);
            
            BaseTask task = create(context, new APITaskListener() {

                @Override
                public void onElementFinish(BaseTask childTask) {
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onAllFinish(BaseTask task) {
                    if (task.getResult().isSuccessful()) {
                        
                    }
                }
                
            }, null, recentActivityPageIdentity);
            
            TaskDispatcher.getInstance().addAsyncTask(task);
        }
        
        /**
         * Shared by every testCursor call; each call closes the previous cursor before opening a
         * new one.
         */
        private static Cursor sTestCursor = null;
        
        public static void testCursor(Context context, Object[] paras) throws Throwable {
            // Closing first means only the most recently opened cursor stays open.
            if (sTestCursor != null) {
                sTestCursor.close();
            }
            
            long accountID = 2;
            int page = 1;
            int perPage = 50;
            
            RecentActivityPageIdentity recentActivityPageIdentity =
                RecentActivityPageIdentity.create(accountID, page, perPage);
            
//            example to create recent activities cursor
            Uri recentActivityUri = recentActivityPageIdentity.createUri();
            // A null projection, selection and sort order return every column and row the provider
            // gives for this page's URI.
            sTestCursor = context.getContentResolver().query(recentActivityUri, null, null, null, null);
            
            // The second argument is true, so changes to URIs below this one also notify. The
            // observer's Handler is created on the calling thread, so onChange runs on that
            // thread's Looper.
            context.getContentResolver().registerContentObserver(recentActivityUri, true, 
                new ContentObserver(new Handler()) {
                        @Override
                        public void onChange(boolean selfChange) {
                            // A later testCursor call may have closed this cursor, so a closed or
                            // missing cursor is ignored.
                            if (sTestCursor == null || sTestCursor.isClosed()) {
                                return;
                            }
                            
                            // Reloads the cursor with fresh data, then logs the object_sid column
                            // of every row from first to last.
                            sTestCursor.requery();
                            
                            if (sTestCursor != null && sTestCursor.moveToFirst()) {
                                while(!sTestCursor.isAfterLast()) {
                                    Log.d(LOG_TAG, sTestCursor.getString(sTestCursor.getColumnIndex("object_sid")));
                                    sTestCursor.moveToNext();
                                }
                            }
                        }
            });
        }
    }
}
