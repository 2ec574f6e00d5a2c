/*
 * Resolves a Flickr URL to a user id with flickr.urls.lookupUser on behalf of one account. The URL
 * given to create is sent as the url parameter, and parseAPIResponse copies user.id from the
 * response into mSID. handleAPIResponse stores nothing, so getSID is the only way to read the
 * result after the task finishes.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.share.logging.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlsTask
{



    public static class LookupUserTask extends BaseAPITask
    {
        private static final String LOG_TAG = "LookupUserTask";

        private static final String REQUEST_PARA_URL = "url";

        /**
         * Taken from create without checks and sent in the request exactly as given.
         */
        private String mUrl;
        /**
         * Null until a parse succeeds; it stays null if user or id is missing, because the
         * exception is thrown before the assignment.
         */
        private String mSID;

        public String getSID()
        {
            return mSID;
        }

        private LookupUserTask(Context context,
                                APITaskListener taskListener,
                                BaseParentTask parentTask,
                                DatabaseIdentity.AccountItemIdentity accountItemIdentity,
                                String url)
        {
            super(context, taskListener, parentTask, accountItemIdentity);
            mUrl = url;
        }

        public static LookupUserTask create(Context context,
                                       APITaskListener taskListener,
                                       BaseParentTask parentTask,
                                       DatabaseIdentity.AccountItemIdentity accountItemIdentity,
                                       String url)
        {
            return new LookupUserTask(context, taskListener, parentTask, accountItemIdentity, url);
        }

        @Override
        protected APIRequest createAPIRequest()
        throws APIRequestConstructException
        {
            APIRequest request = APIRequest.createAPIResult("flickr.urls.lookupUser");
            addAccountToken(request, getTaskIdentity(), false);
            // The URL goes in under the "url" key held in REQUEST_PARA_URL, after the account
            // token has been added.
            request.addPara(REQUEST_PARA_URL, mUrl);
            return request;
        }

        @Override
        protected void parseAPIResponse()
        throws APIResponseParseException
        {
            JSONObject responseContent = mAPIResponse.getResponseContent();


            try
            {
                JSONObject user = responseContent.getJSONObject("user");
                // Android's JSONObject.getString coerces a numeric id to its text form, so either
                // a string or a number in the response fills mSID.
                mSID = user.getString("id");
                Log.v(LOG_TAG, "parseAPIResponse  sid:"+mSID);

            } catch (JSONException e) {
                // A missing user or id, or a null response content, is reported as the same JSON
                // format error.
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

    }
}
