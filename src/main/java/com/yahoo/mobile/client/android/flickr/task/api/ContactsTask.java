/*
 * Turns the contact-list, contact-add, contact-edit and contact-remove API calls into tasks that
 * read or change contacts and store the results in FlickrDb. GetListTask builds a paged list
 * request and parses each contact into three sets of ContentValues. handleAPIResponse then writes
 * them in one page update, together with the total count. The three write tasks share one pattern
 * in create(): the caller's listener is either attached directly, or gets an immediate success
 * while the local database is updated and the real request is retried five minutes after each
 * reported failure. create() only builds and wires a task; the caller still has to enqueue it with
 * TaskDispatcher.addAsyncTask.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.ContactPageIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.EditContactIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PeopleItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDatabaseException;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDb;
import com.yahoo.mobile.client.android.flickr.provider.util.UriUtil;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.util.BroadcastUtil;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.network.DefaultNetworkApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder for the four contact task types; it has no state of its own and only nests the static
 * task classes.
 */
public class ContactsTask {
    /**
     * Fetches one page of a person's contacts, then stores the page rows, the shared people rows
     * and the people detail rows, plus the contact total on the person's own row.
     */
    public static class GetListTask extends BaseAPITask {
        private static final String LOG_TAG = "ContactsTask.GetListTask";
 
        /**
         * Key of the array inside the contacts object; parseAPIResponse reads it by reflection
         * rather than directly.
         */
        public static final String sPeopleArrayName = "contact";
        public static final String sPeopleObjectName = "contacts";
        /**
         * String pairs for the contact page row, passed as the string table to
         * ContentValuesUtil.addParasFromAttributes when building contactValues.
         */
        public static final Map<String,String> sGetListStringParaMap = new HashMap<String,String>(){
            private static final long serialVersionUID = 1L;
            {   
                put("nsid", "sid");
            }};
        
        /**
         * Optional string pairs for the contact page row, applied in a separate
         * addParasFromAttributes call with no integer table.
         */
        public static final Map<String,String> sGetListOptionStringParaMap = new HashMap<String,String>(){
            private static final long serialVersionUID = 1L;
            {   
                put("realname", "realname");
                put("location", "location");
            }};
                
        /**
         * Integer pairs for the contact page row, passed as the integer table in the same call as
         * sGetListStringParaMap.
         */
        public static final Map<String,String> sGetListIntParaMap = new HashMap<String,String>(){
            private static final long serialVersionUID = 1L;
            {   
                put("friend", "is_friend");
                put("family","is_family");
            }};
            
        /**
         * String pairs for the shared people row, applied through the four-argument
         * addParasFromAttributes overload.
         */
        public static final Map<String,String> sPeopleCommonStringParaMap = new HashMap<String,String>(){
            private static final long serialVersionUID = 1L;
            {   
                put("nsid", "sid");
                put("username", "username");
                put("iconserver", "iconserver");
                put("iconfarm", "iconfarm");
             }};
                             
        /**
         * Optional string pairs for the people detail row, written into the same
         * peopleDetailValues as sPeopleDetailIntParaMap.
         */
        public static final Map<String,String> sPeopleDetailOptionStringParaMap = new HashMap<String,String>(){
            private static final long serialVersionUID = 1L;
            {      
                put("realname", "realname");
                put("location", "location");
            }};
          
        /**
         * Integer pairs for the people detail row; the entries match sGetListIntParaMap, so the
         * same values go to both the page row and the detail row.
         */
        public static final Map<String,String> sPeopleDetailIntParaMap = new HashMap<String,String>(){
            private static final long serialVersionUID = 1L;
            {      
                put("friend", "is_friend");
                put("family","is_family");
            }};

        /**
         * Protected so that subclasses can reuse the parsing; their public static tables of the
         * same names replace these through the reflective lookup in parseAPIResponse.
         */
        protected GetListTask(final Context context,
                final APITaskListener listener,
                final BaseParentTask parent,
                final ContactPageIdentity contactsIdentity) {
            super(context, listener, parent, contactsIdentity);
        }
        
        /**
         * Unlike the write tasks' create methods, this one attaches the listener directly and does
         * no network check.
         */
        public static GetListTask create(final Context context,
                final APITaskListener listener,
                final BaseParentTask parent,
                final ContactPageIdentity contactsIdentity) {
            return new GetListTask(context, listener, parent, contactsIdentity);
        }
        
        /**
         * Stays -1 until parseAPIResponse reads the total, which handleAPIResponse then stores as
         * contact_num.
         */
        int mContactTotal = -1;
        /**
         * The three lists grow in step: index i in each holds the values for the i-th contact of
         * the parsed page.
         */
        List<ContentValues> mContactValuesList = new ArrayList<ContentValues>();
        List<ContentValues> mPeopleDetailValuesList = new ArrayList<ContentValues>();
        List<ContentValues> mPeopleCommonValuesList = new ArrayList<ContentValues>();

            @Override
            public ContactPageIdentity getTaskIdentity() {
                return (ContactPageIdentity)mTaskIdentity;
            }
            
            @Override
            protected APIRequest createAPIRequest() throws APIRequestConstructException {
                // The choice depends on two checks: getList is used only when the account ID is
                // not 1 and the people ID is 1. Every other combination uses getPublicList with
                // show_more set, for example account 2 viewing people 5.
                APIRequest request;
                // the private list is used only for a valid account looking at people ID 1
                if (getTaskIdentity().mAccountID == 1L
                        || getTaskIdentity().getPeopleID() != 1L) {
                    request = APIRequest.createAPIResult("flickr.contacts.getPublicList");
                    request.addPara("show_more", true);
                } else {
                    request = APIRequest.createAPIResult("flickr.contacts.getList");
                }
                
                // The false argument is passed here, while the three write tasks pass true to the
                // same call.
                addAccountToken(request, getTaskIdentity(), false);
                addPeopleSIDTToRequest(request, getTaskIdentity());
                addPageAndPerPageToRequest(request, getTaskIdentity().mPage, getTaskIdentity().mPerPage);
                return request;
            }

            /**
             * Reads the response into mContactTotal and the three value lists. It does not touch
             * the database; handleAPIResponse does that afterwards.
             */
            @Override
            protected void parseAPIResponse() throws APIResponseParseException {
                 Map<String,String> getListStringParaMap;
                 Map<String,String> getListIntParaMap;
                 
                 Map<String,String> getListOptionStringParaMap;
                  
                 Map<String,String> peopleCommonStringParaMap;
                 
                 Map<String,String> peopleDetailOptionStringParaMap;
                 Map<String,String> peopleDetailIntParaMap;
                 
                 String peopleObjectName;
                 String peopleArrayName;

                // The tables and names are looked up on the runtime class, so a subclass declaring
                // public static fields with these names has its own versions used. A missing or
                // inaccessible field becomes a program-error parse exception instead of an
                // unchecked failure.
                try {
                    getListStringParaMap = (Map<String,String>)getClass().getField("sGetListStringParaMap").get(null);
                    getListIntParaMap =  (Map<String,String>)getClass().getField("sGetListIntParaMap").get(null);
                    getListOptionStringParaMap = (Map<String,String>)getClass().getField("sGetListOptionStringParaMap").get(null);
                    
                    peopleCommonStringParaMap = (Map<String,String>)getClass().getField("sPeopleCommonStringParaMap").get(null);
                    peopleDetailOptionStringParaMap = (Map<String,String>)getClass().getField("sPeopleDetailOptionStringParaMap").get(null);
                    peopleDetailIntParaMap = (Map<String,String>)getClass().getField("sPeopleDetailIntParaMap").get(null);
                    
                    peopleObjectName = (String)getClass().getField("sPeopleObjectName").get(null);
                    peopleArrayName = (String)getClass().getField("sPeopleArrayName").get(null);
                } catch(NoSuchFieldException e) {
                    throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_PROGRAM_ERROR, e);
                } catch(IllegalAccessException e) {
                    throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_PROGRAM_ERROR, e);
                }
                
                // Any JSON shape error, including a missing total or a missing contacts object,
                // ends up as a JSON-format parse exception. A NullPointerException is mapped the
                // same way.
                JSONObject response = mAPIResponse.getResponseContent();
                try {
                    JSONObject contactInfo = response.getJSONObject(peopleObjectName);
                    mContactTotal = contactInfo.getInt("total");
                    // A null or absent contact array is not an error: the total is still set, and
                    // the three lists stay empty.
                    if (!contactInfo.isNull(peopleArrayName)) {
                        JSONArray contacts = contactInfo.getJSONArray(peopleArrayName);
                        // Gives each contact a global position across pages. With page 3 and
                        // perPage 10, sequence starts at (3-1)*10 = 20, and the contacts get 20,
                        // 21, 22 and so on.
                        int sequence = (getTaskIdentity().mPage - 1)* getTaskIdentity().mPerPage;
                        for (int i = 0, count = contacts.length(); i < count; i++) {
                            JSONObject contact = contacts.getJSONObject(i);
                            ContentValues contactValues = new ContentValues();
                            ContentValues peopleCommonValues = new ContentValues();
                            ContentValues peopleDetailValues = new ContentValues();
                            // The post-increment stores the current number and then moves on, so
                            // the first contact of page 1 gets 0.
                            contactValues.put("sequence", sequence++);
                            // Page row fields come from two calls: first the mandatory string and
                            // integer pairs, then the optional string pairs. Both write into the
                            // same contactValues.
                            ContentValuesUtil.addParasFromAttributes(contact,
                                                                     getListStringParaMap,
                                                                     getListIntParaMap,
                                                                     contactValues, false);  
                            ContentValuesUtil.addParasFromAttributes(contact,
                                    getListOptionStringParaMap,
                                    null,
                                    contactValues, false);  
                            // Shared people fields use the four-argument overload, which leaves
                            // off the trailing false flag passed to the other calls.
                            ContentValuesUtil.addParasFromAttributes(contact,
                                                                     peopleCommonStringParaMap,
                                                                     null,
                                                                     peopleCommonValues);
                            // Detail fields are filled in two passes, first the integer pairs and
                            // then the optional string pairs, both into the same
                            // peopleDetailValues.
                            ContentValuesUtil.addParasFromAttributes(contact,
                                                                                                     null,
                                                                                                     peopleDetailIntParaMap,
                                                                                                     peopleDetailValues, false);  
                            ContentValuesUtil.addParasFromAttributes(contact,
                                                                                                     peopleDetailOptionStringParaMap,
                                                                                                     null,
                                                                                                     peopleDetailValues, false);  
                            // Appending all three in the same iteration keeps the lists aligned by
                            // index for insertOrUpdateContactPage.
                            mContactValuesList.add(contactValues);
                            mPeopleDetailValuesList.add(peopleDetailValues);
                            mPeopleCommonValuesList.add(peopleCommonValues);
                        }
                    }
                } catch (JSONException e) {
                    throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
                } catch (NullPointerException e) {
                    throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
                }
            }

            /**
             * Runs after parsing. A database failure in either write becomes a database-error
             * handle exception.
             */
            @Override
            protected void handleAPIResponse() throws APIResponseHandleException {
                try {
                    ContentValues values = new ContentValues();
                    values.put("contact_num", mContactTotal);
                    // Stores the total from the response, or -1 if parsing never set it, as
                    // contact_num on the person's row before the page itself is written.
                    FlickrDb.getInstance().updateOnePeople(getTaskIdentity(),
                            null,
                            values, true);
                    // Receives the three parallel lists. When the response had no contact array,
                    // all three are empty.
                    FlickrDb.getInstance().insertOrUpdateContactPage(getTaskIdentity(),
                                                                        mContactValuesList,
                                                                        mPeopleCommonValuesList,
                                                                        mPeopleDetailValuesList,
                                                                        true);
                } catch (FlickrDatabaseException e) {
                    throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
                }
            }

        
        
        /**
         * Manual check that queues a first-page request of ten contacts for account 2 and people 1
         * with no listener. With these IDs, createAPIRequest picks getList.
         */
        public static void test(final Context context,
                final Object[] paras)
                        throws Throwable {
            long accountID = 2;
            long peopleID = 1;
            int page = 1;
            int perPage = 10;
            ContactPageIdentity contactPageIdentity = ContactPageIdentity.create(
                    accountID, peopleID, page, perPage);

            // create() does not enqueue anything, so the task has to be added to the dispatcher
            // here to run.
            BaseTask task = GetListTask.create(context, null, null, contactPageIdentity);
            TaskDispatcher.getInstance().addAsyncTask(task);
        }
        
        /**
         * Holds the last cursor opened by testCursor so the next call can close it first.
         */
        static Cursor sTestCursor = null;
        /**
         * Queries the contact page URI through the content resolver and logs each username. It
         * then registers an observer that re-queries that same cursor and logs the names again on
         * every change.
         */
        public static void testCursor(final Context context,
                final Object[] paras)
                        throws Throwable {
            // Closing the old cursor before replacing it keeps repeated calls from leaving earlier
            // cursors open.
            if (sTestCursor != null) {
                sTestCursor.close();
            }
            long accountID = 2;
            long peopleID = 2;
            int page = 1;
            int perPage = 10;
            Uri uri = UriUtil.createContactPageUri(accountID, peopleID, page, perPage);
            sTestCursor = context.getContentResolver().query(uri, null, null, null, null);
            if (sTestCursor != null && sTestCursor.moveToFirst()) {
                while(!sTestCursor.isAfterLast()) {
                    String username = sTestCursor.getString(sTestCursor.getColumnIndex("username"));
                    Log.d(LOG_TAG, username);
                    sTestCursor.moveToNext();
                }
            }
            // Captured in a final local because the anonymous observer needs a stable reference,
            // even if sTestCursor is later replaced.
            final Cursor c = sTestCursor;
            // The observer is registered on each call, with notifyForDescendants set to true. The
            // closed check inside means that once a later call closes this cursor, its observer
            // stops re-querying.
            context.getContentResolver().registerContentObserver(uri, true, new ContentObserver(new Handler()){

                @Override
                public void onChange(boolean selfChange) {
                        if (c != null && !c.isClosed()) {
                            c.requery();
                            if (c != null && c.moveToFirst()) {
                                while(!c.isAfterLast()) {
                                    int columnIndex = c.getColumnIndex("username");
                                    String username = c.getString(columnIndex);
                                    Log.d(LOG_TAG, username);
                                    c.moveToNext();
                                }
                            }
                        }
                }});
        }
    }
    
    /**
     * Adds a person as a contact with friend and family flags taken from EditContactIdentity. The
     * local contact row is written ahead of, or alongside, the server call.
     */
    public static class AddTask extends BaseAPITask {
        private static final String LOG_TAG = "ContactsTask.AddTask";

        private AddTask(final Context context,
                final APITaskListener listener,
                final BaseParentTask parent,
                final EditContactIdentity editContactIdentity) {
            super(context, listener, parent, editContactIdentity);
        }
        
        /**
         * Chooses the listener wiring from the network check. The returned task still has to be
         * queued by the caller.
         */
        public static AddTask create(final Context context,
                final APITaskListener listener,
                final BaseParentTask parent,
                final EditContactIdentity editContactIdentity) {
            // Built with a null listener on purpose; which listener it finally gets depends on the
            // branch below.
            AddTask task = new AddTask(context, null, parent, editContactIdentity);
            
            DefaultNetworkApi defaultNetworkApi = new DefaultNetworkApi();
            // Only the sign of this result is used: a negative value selects the plain path, and
            // anything else selects the immediate-success path.
            int networkAvailException = defaultNetworkApi.isNetworkAvail(context, true);
            
            // Plain path: the caller's listener is attached directly, and the database is not
            // updated here.
            if (networkAvailException < 0) {
                task.setListener(listener);               
            } else {
                // report success at once, update the database locally and retry the request later on failure
                if (listener != null) {
                    final APITaskListener l = listener;
                    // A separate task object, so that marking it finished does not change the
                    // state of the real task, which still has to run and may be retried.
                    final AddTask fakeTask = new AddTask(context, null, null, editContactIdentity);
                    TaskDispatcher.getInstance().getHandler().post(new Runnable(){

                        @Override
                        public void run() {
                            fakeTask.finishSuccessfully();
                            l.onAllFinish(fakeTask);
                        }});
                }
                
                // Runs on the dispatcher's work handler rather than the main handler. Exceptions
                // are caught and printed, so a failing local update does not stop the thread.
                TaskDispatcher.getInstance().getWorkHandler().post(new Runnable(){
                    @Override
                    public void run() {
                        try {
                            task.onSuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }});
                
                // Replaces the listener of the real task. The caller's listener has already had
                // its success, so only failures are handled here.
                task.setListener(new APITaskListener() {
        
                    @Override
                    public void onElementFinish(BaseTask asyncTask) {
                        
                    }
        
                    @Override
                    public void onCancel() {
                        
                    }
        
                    @Override
                    public void onAllFinish(BaseTask asyncTask) {
                        // On failure, the same task object is queued again after 300000 ms, which
                        // is five minutes. A success needs no further action because the database
                        // was already updated.
                        if (!asyncTask.getResult().isSuccessful()) {// error
                            TaskDispatcher.getInstance().getWorkHandler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            TaskDispatcher.getInstance().addAsyncTask(task);
                                        }
                                    }, 300000L);
                        }
                    }
                });
            }
            // On the immediate-success path, the returned task has the retry listener, not the
            // caller's listener.
            return task;
        }

            @Override
            public EditContactIdentity getTaskIdentity() {
                return (EditContactIdentity)mTaskIdentity;
            }
            
            /**
             * Marks this request as a write operation; EditTask does not override this method.
             */
            @Override
            protected boolean isWriterAPITask() {
                return true;
            }
            
            /**
             * Token and target person are added first, then the friend and family flags from the
             * identity.
             */
            @Override
            protected APIRequest createAPIRequest() throws APIRequestConstructException {
                APIRequest request = APIRequest.createAPIResult("flickr.contacts.add");
                
                addAccountToken(request, getTaskIdentity(), true);
                addPeopleSIDTToRequest(request, getTaskIdentity());
                request.addPara("friend", getTaskIdentity().isFriend());
                request.addPara("family", getTaskIdentity().isFamily());
                return request;
            }

            /**
             * The add response carries nothing that is parsed or stored. Local changes happen only
             * in onSuccess, which is called from create rather than after the API response.
             */
            @Override
            protected void parseAPIResponse() throws APIResponseParseException {
                
            }

            @Override
            protected void handleAPIResponse() throws APIResponseHandleException {
                
            }
            
            /**
             * A database failure is only logged. The contact-change broadcast is still sent, so
             * listeners refresh either way.
             */
            private void onSuccess() {
                try {
                    FlickrDb.getInstance().addOneContact(getTaskIdentity());
                } catch (FlickrDatabaseException e) {
                    Log.d(LOG_TAG, "update db failed after adding a contact");
                }                
                BroadcastUtil.broadcastContactChange(getContext());
            }
        
        
        /**
         * Manual check that adds people 9 as a friend of account 2 and logs on success. Its log
         * text says "favorite", but it is logged after a contact add.
         */
        public static void test(final Context context,
                final Object[] paras) {
            long accountID = 2;
            long peopleID = 9;
            boolean isFriend = true;
            boolean isFamily = false;
            EditContactIdentity editContactIdentity = EditContactIdentity.create(
                    accountID, peopleID, isFriend, isFamily);            
            AddTask task = AddTask.create(context, new APITaskListener(){

                @Override
                public void onElementFinish(BaseTask asyncTask) {
                    
                }

                @Override
                public void onCancel() {
                    
                }

                @Override
                public void onAllFinish(BaseTask asyncTask) {
                    if (asyncTask.getResult().isSuccessful()) {
                        Log.d(LOG_TAG, "add favorite success");
                    }
                }}, null, editContactIdentity);
            TaskDispatcher.getInstance().addAsyncTask(task);
        }

    }

    /**
     * Changes the friend and family flags of an existing contact, with the same create-time wiring
     * as AddTask.
     */
    public static class EditTask extends BaseAPITask {
        private static final String LOG_TAG = "ContactsTask.EditTask";

        private EditTask(final Context context,
                final APITaskListener listener,
                final BaseParentTask parent,
                final EditContactIdentity editContactIdentity) {
            super(context, listener, parent, editContactIdentity);
        }
        
        /**
         * Same flow as AddTask.create: a direct listener when the check is negative, otherwise an
         * immediate success, a local edit and a five-minute retry on failure.
         */
        public static EditTask create(final Context context,
                final APITaskListener listener,
                final BaseParentTask parent,
                final EditContactIdentity editContactIdentity) {
            // Starts with a null listener; it is set in one of the two branches below.
            EditTask task = new EditTask(context, null, parent, editContactIdentity);
            
            DefaultNetworkApi defaultNetworkApi = new DefaultNetworkApi();
            int networkAvailException = defaultNetworkApi.isNetworkAvail(context, true);
            
            // A negative result attaches the caller's listener and skips the local edit.
            if (networkAvailException < 0) {
                task.setListener(listener);               
            } else {
                // report success at once, update the database locally and retry the request later on failure
                if (listener != null) {
                    final APITaskListener l = listener;
                    // A throwaway instance that is marked finished for the caller, so the real
                    // task's state is left alone.
                    final EditTask fakeTask = new EditTask(context, null, null, editContactIdentity);
                    TaskDispatcher.getInstance().getHandler().post(new Runnable(){

                        @Override
                        public void run() {                        
                            fakeTask.finishSuccessfully();
                            l.onAllFinish(fakeTask);
                        }});
                }

                // The local edit runs on the work handler, and any exception is printed rather
                // than rethrown.
                TaskDispatcher.getInstance().getWorkHandler().post(new Runnable(){
                    @Override
                    public void run() {
                        try {
                            task.onSuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }});
                
                // After this call the caller's listener is never attached to the real task, and
                // only failures schedule a repeat.
                task.setListener(new APITaskListener() {
        
                    @Override
                    public void onElementFinish(BaseTask asyncTask) {
                        
                    }
        
                    @Override
                    public void onCancel() {
                        
                    }
        
                    @Override
                    public void onAllFinish(BaseTask asyncTask) {
                        // A failed result queues the same task again after 300000 ms, which is
                        // five minutes.
                        if (!asyncTask.getResult().isSuccessful()) {// error
                            TaskDispatcher.getInstance().getWorkHandler().postDelayed(
                                    new Runnable() {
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
            public EditContactIdentity getTaskIdentity() {
                return (EditContactIdentity)mTaskIdentity;
            }
            
            /**
             * Sends the desired friend and family flags, which replace the contact's current ones.
             */
            @Override
            protected APIRequest createAPIRequest() throws APIRequestConstructException {
                APIRequest request = APIRequest.createAPIResult("flickr.contacts.edit");
                
                addAccountToken(request, getTaskIdentity(), true);
                addPeopleSIDTToRequest(request, getTaskIdentity());
                request.addPara("friend", getTaskIdentity().isFriend());
                request.addPara("family", getTaskIdentity().isFamily());
                return request;
            }

            @Override
            protected void parseAPIResponse() throws APIResponseParseException {
                
            }

            @Override
            protected void handleAPIResponse() throws APIResponseHandleException {
                
            }
            
            /**
             * Unlike AddTask and RemoveTask, no contact-change broadcast follows the database edit
             * here. A database failure is only logged.
             */
            private void onSuccess() {
                try {
                    FlickrDb.getInstance().editOneContact(getTaskIdentity());
                } catch (FlickrDatabaseException e) {
                    Log.d(LOG_TAG, "update database failed after editing contact");
                }
            }
        
        /**
         * Manual check that switches people 9 under account 2 to family and not friend. Its
         * success log text repeats the AddTask wording.
         */
        public static void test(final Context context,
                final Object[] paras) {
            long accountID = 2;
            long peopleID = 9;
            boolean isFriend = false;
            boolean isFamily = true;
            EditContactIdentity editContactIdentity = EditContactIdentity.create(
                    accountID, peopleID, isFriend, isFamily);            
            EditTask task = EditTask.create(context, new APITaskListener(){

                @Override
                public void onElementFinish(BaseTask asyncTask) {
                    
                }

                @Override
                public void onCancel() {
                    
                }

                @Override
                public void onAllFinish(BaseTask asyncTask) {
                    if (asyncTask.getResult().isSuccessful()) {
                        Log.d(LOG_TAG, "add favorite success");
                    }
                }}, null, editContactIdentity);
            TaskDispatcher.getInstance().addAsyncTask(task);
        }

    }

    /**
     * Removes a person from the account's contacts, keyed only by account and people IDs through
     * PeopleItemIdentity.
     */
    public static class RemoveTask extends BaseAPITask {
        private static final String LOG_TAG = "ContactsTask.RemoveTask";

        private RemoveTask(final Context context,
                final APITaskListener listener,
                final BaseParentTask parent,
                final PeopleItemIdentity peopleItemIdentity) {
            super(context, listener, parent, peopleItemIdentity);
        }
        
        /**
         * Same branching as the other write tasks, but the identity carries no friend or family
         * flags.
         */
        public static RemoveTask create(final Context context,
                final APITaskListener listener,
                final BaseParentTask parent,
                final PeopleItemIdentity peopleItemIdentity) {
            RemoveTask task = new RemoveTask(context, null, parent, peopleItemIdentity);
            
            DefaultNetworkApi defaultNetworkApi = new DefaultNetworkApi();
            int networkAvailException = defaultNetworkApi.isNetworkAvail(context, true);
            
            // A negative check attaches the caller's listener directly, and the local row is then
            // left unchanged.
            if (networkAvailException < 0) {
                task.setListener(listener);               
            } else {
                // report success at once, update the database locally and retry the request later on failure
                if (listener != null) {
                    final APITaskListener l = listener;
                    // A separate instance marked finished and handed to the caller, so the real
                    // removal task can still run and be retried.
                    final RemoveTask fakeTask = new RemoveTask(context, null, null, peopleItemIdentity);
                    TaskDispatcher.getInstance().getHandler().post(new Runnable(){

                        @Override
                        public void run() {
                            fakeTask.finishSuccessfully();
                            l.onAllFinish(fakeTask);
                        }});
                }

                // The local removal and broadcast run on the work handler; exceptions are printed
                // and swallowed.
                TaskDispatcher.getInstance().getWorkHandler().post(new Runnable(){
                    @Override
                    public void run() {
                        try {
                            task.onSuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }});
                
                // Failure-only listener: the caller already got its success, and repeats are
                // scheduled from here.
                task.setListener(new APITaskListener() {
        
                    @Override
                    public void onElementFinish(BaseTask asyncTask) {
                        
                    }
        
                    @Override
                    public void onCancel() {
                        
                    }
        
                    @Override
                    public void onAllFinish(BaseTask asyncTask) {
                        // A failed removal is queued again on the same task object after 300000
                        // ms, which is five minutes.
                        if (!asyncTask.getResult().isSuccessful()) {// error
                            TaskDispatcher.getInstance().getWorkHandler().postDelayed(
                                    new Runnable() {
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
            public PeopleItemIdentity getTaskIdentity() {
                return (PeopleItemIdentity)mTaskIdentity;
            }
            
            @Override
            protected boolean isWriterAPITask() {
                return true;
            }
            
            /**
             * Needs only the token and the target person; no flags are sent.
             */
            @Override
            protected APIRequest createAPIRequest() throws APIRequestConstructException {
                APIRequest request = APIRequest.createAPIResult("flickr.contacts.remove");
                
                addAccountToken(request, getTaskIdentity(), true);
                addPeopleSIDTToRequest(request, getTaskIdentity());
                return request;
            }

            @Override
            protected void parseAPIResponse() throws APIResponseParseException {
                
            }

            @Override
            protected void handleAPIResponse() throws APIResponseHandleException {
                
            }
            
            /**
             * Removes the local contact row. A database error is only logged, and the change
             * broadcast is still sent.
             */
            private void onSuccess() {
                try {
                    FlickrDb.getInstance().removeOneContact(getTaskIdentity());
                } catch (FlickrDatabaseException e) {
                    Log.d(LOG_TAG, "update database failed after removing a contact");
                }
                BroadcastUtil.broadcastContactChange(getContext());
            }
        
        /**
         * Manual check that removes people 9 from account 2's contacts and logs when the listener
         * reports success.
         */
        public static void test(final Context context,
                final Object[] paras) {
            long accountID = 2;
            long peopleID = 9;
            PeopleItemIdentity peopleItemIdentity = PeopleItemIdentity.create(
                    accountID, peopleID);            
            RemoveTask task = RemoveTask.create(context, new APITaskListener(){

                @Override
                public void onElementFinish(BaseTask asyncTask) {
                    
                }

                @Override
                public void onCancel() {
                    
                }

                @Override
                public void onAllFinish(BaseTask asyncTask) {
                    if (asyncTask.getResult().isSuccessful()) {
                        Log.d(LOG_TAG, "remove contact success");
                    }
                }}, null, peopleItemIdentity);
            TaskDispatcher.getInstance().addAsyncTask(task);
        }

    }

}
