/*
 * Base for API tasks whose successful reply is parsed into FolderCommentDirData for the task's
 * FolderCommentDirIdentity; subclasses still build the request and handle the result.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseData;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCommentsTask extends BaseAPITask {
	static private final String LOG_TAG = "BaseCommentsTask";

	protected DatabaseData.FolderCommentDirData mFolderCommentDirData;

	protected BaseCommentsTask(Context context, APITaskListener listener,
			BaseParentTask parentTask,
            DatabaseIdentity.FolderCommentDirIdentity accountItemIdentity) {
		super(context,listener, parentTask, accountItemIdentity);
	}
	
	/**
	 * The cast relies on mTaskIdentity still being the FolderCommentDirIdentity the constructor
	 * received.
	 */
	public DatabaseIdentity.FolderCommentDirIdentity getTaskIdentity() {
		return (DatabaseIdentity.FolderCommentDirIdentity) mTaskIdentity;
	}

	public DatabaseData.FolderCommentDirData getFolderCommentPageData() {
		return mFolderCommentDirData;
	}

	/**
	 * The field is set only when parsing succeeds. A malformed reply or missing data, whether it
	 * raises JSONException or NullPointerException, becomes a parse format error, and
	 * getFolderCommentPageData stays null until parsing succeeds.
	 */
	protected void parseAPIResponse() throws APIResponseParseException {
		JSONObject response = mAPIResponse.getResponseContent();
		try {
			mFolderCommentDirData = DatabaseData.FolderCommentDirData.parse(getTaskIdentity(), response);
		} catch (JSONException e) {
			throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
		} catch (NullPointerException e) {
			throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
		}
	}

}
