/*
 * Sends a photo abuse report through flickr.help.abuse.report, using a PhotoReportAbuseIdentity
 * that holds the account, the photo, a category and an optional title and body. ReportTask is made
 * through create and queued on TaskDispatcher. It stores nothing from the reply, so callers learn
 * the outcome from the task result, the way the test's listener checks it.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.share.logging.Log;

public class HelpTask {
	
	public static class AbuseTask {
		public static class ReportTask extends BaseAPITask {
			private static final String LOG_TAG = "ReportTask";
		    
			private static final String REQUEST_PARA_METHOD_CATEGORY = "category";
	
			private static final String REQUEST_PARA_TITLE = "title";
			
			private static final String REQUEST_PARA_BODY = "body";
	
			/**
			 * Package-private; code outside the package uses create.
			 */
			ReportTask(
					Context applicationContext,
					APITaskListener apiTaskListener,
					BaseParentTask parentTask,
					DatabaseIdentity.PhotoReportAbuseIdentity identity) 
			{
				super(applicationContext, apiTaskListener, parentTask, identity);
			}
			
			public static ReportTask create(Context applicationContext,
					APITaskListener apiTaskListener, BaseParentTask parentTask,
					DatabaseIdentity.PhotoReportAbuseIdentity identity) {
				ReportTask instance = new ReportTask(
						applicationContext,
						apiTaskListener,
						parentTask,
						identity);
				
				return instance;
			}
			
			@Override
			public DatabaseIdentity.PhotoReportAbuseIdentity getTaskIdentity() {
				return (DatabaseIdentity.PhotoReportAbuseIdentity)mTaskIdentity;
			}
	
			@Override
			protected APIRequest createAPIRequest()
					throws APIRequestConstructException {
				APIRequest request = APIRequest.createAPIResult("flickr.help.abuse.report");
				
				// Passes true for the token flag, where the gallery list and photo tasks pass
				// false.
				addAccountToken(request, getTaskIdentity(), true);
	
				addPhotoSIDTToRequest(request, (DatabaseIdentity.PhotoReportAbuseIdentity)mTaskIdentity);
	
				// The category is always sent, as the value its enum constant supplies.
				request.addPara(REQUEST_PARA_METHOD_CATEGORY, getTaskIdentity().getCategoryType().getValue());
				
				// Title and body are optional: a null value leaves that parameter out of the
				// request entirely.
				String title = getTaskIdentity().getTitle();
				if (title != null) {
					request.addPara(REQUEST_PARA_TITLE, title);
				}
				
				String body = getTaskIdentity().getBody();
				if (body != null) {
					request.addPara(REQUEST_PARA_BODY, body);				
				}
				return request;
			}
	
			@Override
			public boolean useGetHttpMethod() {
				return false;
			}
	
			/**
			 * Left empty: the report stores nothing, so success or failure is all the caller gets.
			 */
			@Override
			protected void parseAPIResponse() throws APIResponseParseException {
	
			}
	
			@Override
			protected void handleAPIResponse() throws APIResponseHandleException {
				
			}
			
			/**
			 * The body is null here, so the request carries only category, title, photo and token;
			 * the listener logs only when the result is successful.
			 */
			public static void test(Context applicationContext, Object[] paras) {
				long accountId = 2;
				long photoId = 1;
				DatabaseIdentity.PhotoReportAbuseIdentity.AbuseCategoryType categoryType = DatabaseIdentity.PhotoReportAbuseIdentity.AbuseCategoryType.ABUSE_OTHER;
				String title = "just_test_API_help_abuse_report";
				String body = null;
				
				DatabaseIdentity.PhotoReportAbuseIdentity identity = DatabaseIdentity.PhotoReportAbuseIdentity.create(
						 accountId,
					     photoId,
				         categoryType,
				         title,
				         body);
	
				BaseAPITask task = ReportTask.create(applicationContext, new APITaskListener() {
					
					@Override
					public void onElementFinish(BaseTask childTask) {
						
					}
					
					@Override
					public void onCancel() {
						
					}
					
					@Override
					public void onAllFinish(BaseTask task) {
						if (task.getResult().isSuccessful()) {
							Log.d(LOG_TAG, "report successful");
						}
					}
				}
				, null, identity);
	
				TaskDispatcher.getInstance().addAsyncTask(task);
		    }
		}
	}
}
