/*
 * Requests a partner OAuth token for one account. GetPartnerTokenTask is built only through create
 * and sends flickr.auth.oauth.getPartnerToken with the account token, a partner key and write
 * permission. It parses the reply's auth.access_token object into a token and a secret.
 * handleAPIResponse does nothing with them, so callers read the result through the two getters,
 * which return null until parsing has succeeded.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthTask {

	public static class GetPartnerTokenTask extends BaseAPITask {
		private static final String LOG_TAG = "OAuthTask.GetPartnerTokenTask";
		
		/* Partner info */
		private static final String HTC_API_KEY = "YOUR_PARTNER_API_KEY";
		
		/* Request parameters */
		private static final String PARTNER_API_KEY = "partner_api_key";
		private static final String PERMS = "perms";
		
		private static final String WRITE_PERMS = "write";

		/* Response result */
		private String oauth_token;
		private String oauth_token_secret;
		
		public String getOAuthToken(){
			return oauth_token;
		}
		public String getOAuthTokenSecret(){
			return oauth_token_secret;
		}
		
		private GetPartnerTokenTask(Context context, APITaskListener listener,
				BaseParentTask parent, DatabaseIdentity.AccountItemIdentity taskIdentity) {
			super(context, listener, parent, taskIdentity);
		}
		
        /**
         * Create a new get partner token task instance from factory
         * 
         * @return new create instance
         */
        public static GetPartnerTokenTask create(Context context,
        		APITaskListener listener, BaseParentTask parent, DatabaseIdentity.AccountItemIdentity taskIdentity) {
        	
            GetPartnerTokenTask task = new GetPartnerTokenTask(context, listener,
                    parent, taskIdentity);

            return task;
        }

        /**
         * Set the api name and parameters for requesting a partner token
         * 
         * @see BaseAPITask
         */
		@Override
		protected APIRequest createAPIRequest()
				throws APIRequestConstructException {
			// The account token is attached before the partner key and the fixed "write" perms
			// value are added as parameters.
			APIRequest request = APIRequest.createAPIResult("flickr.auth.oauth.getPartnerToken");
			
	        addAccountToken(request, getTaskIdentity(), true);
	        
	        request.addPara(PARTNER_API_KEY, HTC_API_KEY);
			request.addPara(PERMS, WRITE_PERMS);
			
			return request;
		}

		/**
		 * Need to parse the success content for oauth_token and oauth_token_secret
		 * @see BaseAPITask
		 * @throws APIResponseParseException 
		 */
		@Override
		protected void parseAPIResponse() throws APIResponseParseException {
			JSONObject jsonRoot = mAPIResponse.getResponseContent();

			try {
				// Expects {"auth":{"access_token":{"oauth_token":…,"oauth_token_secret":…}}}. A
				// missing object or key raises JSONException, and null response content raises
				// NullPointerException; both are reported as a JSON format error.
				JSONObject authResult = jsonRoot.getJSONObject("auth")
						.getJSONObject("access_token");

				oauth_token = authResult.getString("oauth_token");
				oauth_token_secret = authResult.getString("oauth_token_secret");
			} catch (JSONException e) {
				throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
			} catch (NullPointerException e) {
				throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
			}
		}

		/**
		 * Nothing is stored or dispatched here; the parsed token stays in the two fields for the
		 * caller to read.
		 */
		@Override
		protected void handleAPIResponse() throws APIResponseHandleException {
		}
		
		/********************************Unit Test******************************/
		
		public static void test(Context context, Object[] para) throws Throwable {
			// Runs the task for account ID 2 with a listener that ignores every callback and
			// queues it on the shared dispatcher to run asynchronously; the resulting token is
			// never read back.
			long accountID = 2;
			
			DatabaseIdentity.AccountItemIdentity identity = DatabaseIdentity.AccountItemIdentity.create(accountID);
			
			BaseTask task = create(context, new APITaskListener(){

				@Override
				public void onElementFinish(final BaseTask element) {}

				@Override
				public void onCancel() {}

				@Override
				public void onAllFinish(final BaseTask executingTask) {}
			
			}, null, identity);
			TaskDispatcher.getInstance().addAsyncTask(task);
		}
	}

}
