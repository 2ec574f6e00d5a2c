/*
 * Fetches two Flickr preferences for one account, each through a BaseAPITask subclass that can
 * only be built with its static create factory. GetSafetyLevelTask calls
 * flickr.prefs.getSafetyLevel and turns person.safety_level into a FlickrAPIConstants.SafetyLevel.
 * GetPrivacyTask calls flickr.prefs.getPrivacy and keeps person.privacy as a raw int. Each task
 * builds its request in createAPIRequest, reads mAPIResponse into a field in parseAPIResponse and
 * stores nothing in handleAPIResponse, so callers read the result through the getter once their
 * listener's onAllFinish reports success. The test methods show that flow by queueing a task
 * asynchronously on TaskDispatcher.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.share.logging.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own and only groups the two preference tasks as static nested classes.
 */
public class PrefsTask
{


    public static class GetSafetyLevelTask
    extends BaseAPITask
    {
        private static final String LOG_TAG = "PrefsTask.GetSafetyLevelTask";

        /**
         * Null until parseAPIResponse assigns it; a parse that returns normally always leaves it
         * non-null, because a null mapping is rejected as a format error.
         */
        FlickrAPIConstants.SafetyLevel mSafetyLevel;

        /**
         * Private so that instances come only from create, which passes the same four arguments
         * through unchanged.
         */
        private GetSafetyLevelTask(Context context,
                                   APITaskListener taskListener,
                                   BaseParentTask parentTask,
                                   DatabaseIdentity.AccountItemIdentity accountItemIdentity)
        {
            super(context, taskListener, parentTask, accountItemIdentity);
        }

        public static GetSafetyLevelTask create(Context context,
                                       APITaskListener taskListener,
                                       BaseParentTask parentTask,
                                       DatabaseIdentity.AccountItemIdentity accountItemIdentity)
        {
            return new GetSafetyLevelTask(context, taskListener, parentTask, accountItemIdentity);
        }

        /**
         * Returns null if called before a successful parse, for example from a listener that does
         * not check isSuccessful first.
         */
        public FlickrAPIConstants.SafetyLevel getSafetyLevel() {
            return mSafetyLevel;
        }

        @Override
        public DatabaseIdentity.AccountItemIdentity getTaskIdentity() {
            return mTaskIdentity;
        }

        @Override
        protected APIRequest createAPIRequest()
        throws APIRequestConstructException
        {
            APIRequest request = APIRequest.createAPIResult("flickr.prefs.getSafetyLevel");
            // The account token is taken from the AccountItemIdentity held in mTaskIdentity; no
            // other parameters are needed for this call.
            addAccountToken(request, getTaskIdentity(), true);
            return request;
        }

        @Override
        protected void parseAPIResponse()
        throws APIResponseParseException
        {
            // A JSONException (person or safety_level missing or of the wrong type) and a
            // NullPointerException (null response content) both become the same format error, so
            // callers see one failure code for any malformed response.
            JSONObject responseContent = mAPIResponse.getResponseContent();
            try
            {
                JSONObject person = responseContent.getJSONObject("person");
                int temp = person.getInt("safety_level");
                // If parsePrefs_GetSafetyLevel yields null for the int it was given, the next line
                // raises a format error with no cause, using the same code as a JSON failure.
                mSafetyLevel = FlickrAPIConstants.SafetyLevel.parsePrefs_GetSafetyLevel(temp);
                if (mSafetyLevel == null) throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, null);
            } catch (JSONException e) {
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            } catch (NullPointerException e) {
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            }
        }

        /**
         * Nothing is written to the database; the value lives only in mSafetyLevel on this task
         * instance.
         */
        @Override
        protected void handleAPIResponse()
        throws APIResponseHandleException
        {

        }


        /**
         * Requests the safety level for account ID 2 with no parent task; addAsyncTask returns at
         * once, the value is logged later from onAllFinish, and a failed run logs nothing.
         */
        public static void test(Context context,final Object []paras)
        throws Throwable
        {
            long accountID = 2;
            DatabaseIdentity.AccountItemIdentity accountIdentity = DatabaseIdentity.AccountItemIdentity.create(accountID);
            APITaskListener taskListener = new APITaskListener()
            {
                @Override
                public void onAllFinish(BaseTask task)
                {
                    if (task.getResult().isSuccessful())
                    {
                        // The cast holds because this listener is attached only to the
                        // GetSafetyLevelTask created below.
                        GetSafetyLevelTask getSafetyLevelTask = (GetSafetyLevelTask)task;
                        FlickrAPIConstants.SafetyLevel privacy = getSafetyLevelTask.getSafetyLevel();
                        Log.d(LOG_TAG,"privacy:"+privacy);
                    }
                }
                @Override
                public void onCancel()
                {
                }

                @Override
                public void onElementFinish(BaseTask childTask)
                {
                }
            };
            GetSafetyLevelTask getPrivacyTask = GetSafetyLevelTask.create(context, taskListener, null, accountIdentity);
            TaskDispatcher.getInstance().addAsyncTask(getPrivacyTask);

        }
    }




    public static class GetPrivacyTask
    extends BaseAPITask
    {
        private static final String LOG_TAG = "PrefsTask.GetPrivacyTask";


        /**
         * Named privacy codes for callers comparing getPrivacy; parseAPIResponse stores whatever
         * int the server sends without checking it against these.
         */
        public static final int PREFS_PRIVACY_INVALID = -1;
        public static final int PREFS_PRIVACY_PUBLIC = 1;
        public static final int PREFS_PRIVACY_FRIENDONLY = 2;
        public static final int PREFS_PRIVACY_FAMILYONLY = 3;
        public static final int PREFS_PRIVACY_FRIENDANDFAMILY = 4;
        public static final int PREFS_PRIVACY_PRIVATE = 5;
        /**
         * The default is the private code, 5.
         */
        public static final int PREFS_PRIVACY_DEFAULT = PREFS_PRIVACY_PRIVATE;


        /**
         * Starts at -1 and keeps it if getInt throws, because the assignment in parseAPIResponse
         * never runs in that case.
         */
        private int mPrivacy = PREFS_PRIVACY_INVALID;
        private GetPrivacyTask(Context context,
                                   APITaskListener taskListener,
                                   BaseParentTask parentTask,
                                   DatabaseIdentity.AccountItemIdentity accountItemIdentity)
        {
            super(context, taskListener, parentTask, accountItemIdentity);
        }

        public static GetPrivacyTask create(Context context,
                                       APITaskListener taskListener,
                                       BaseParentTask parentTask,
                                       DatabaseIdentity.AccountItemIdentity accountItemIdentity)
        {
            return new GetPrivacyTask(context, taskListener, parentTask, accountItemIdentity);
        }

        public int getPrivacy() {
            return mPrivacy;
        }

        @Override
        public DatabaseIdentity.AccountItemIdentity getTaskIdentity() {
            return mTaskIdentity;
        }

        @Override
        protected APIRequest createAPIRequest()
        throws APIRequestConstructException
        {
            APIRequest request = APIRequest.createAPIResult("flickr.prefs.getPrivacy");
            addAccountToken(request, getTaskIdentity(), true);
            return request;
        }

        @Override
        protected void parseAPIResponse()
        throws APIResponseParseException
        {
            // As in GetSafetyLevelTask, a null response content raises a NullPointerException
            // inside the try and is reported as the format error.
            JSONObject responseContent = mAPIResponse.getResponseContent();
            try
            {
                JSONObject person = responseContent.getJSONObject("person");
                // For example, a response whose person object has privacy 3 sets mPrivacy to 3,
                // which equals PREFS_PRIVACY_FAMILYONLY.
                mPrivacy = person.getInt("privacy");
            } catch (JSONException e) {
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            } catch (NullPointerException e) {
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            }
        }

        @Override
        protected void handleAPIResponse()
        throws APIResponseHandleException
        {

        }


        /**
         * Same flow as GetSafetyLevelTask.test: account 2, no parent task, asynchronous dispatch,
         * and the privacy int is logged only on success.
         */
        public static void test(Context context,final Object []paras)
        throws Throwable
        {
            long accountID = 2;
            DatabaseIdentity.AccountItemIdentity accountIdentity = DatabaseIdentity.AccountItemIdentity.create(accountID);
            APITaskListener taskListener = new APITaskListener()
            {
                @Override
                public void onAllFinish(BaseTask task)
                {
                    if (task.getResult().isSuccessful())
                    {
                        GetPrivacyTask getPrivacyTask = (GetPrivacyTask)task;
                        int privacy = getPrivacyTask.getPrivacy();
                        Log.d(LOG_TAG,"privacy:"+privacy);
                    }
                }


                @Override
                public void onCancel()
                {
                }

                @Override
                public void onElementFinish(BaseTask childTask)
                {
                }
            };
            GetPrivacyTask getPrivacyTask = create(context, taskListener, null, accountIdentity);
            TaskDispatcher.getInstance().addAsyncTask(getPrivacyTask);

        }
    }
}
