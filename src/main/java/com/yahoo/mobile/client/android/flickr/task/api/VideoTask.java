/*
 * Fetches the playable streams of one photo item with flickr.video.getStreamInfo, identified by a
 * PhotoItemIdentity rather than an account identity. createAPIRequest sends the photo's id and
 * secret, and parseAPIResponse turns streams.stream[*] into a map from stream type to URL.
 * handleAPIResponse writes nothing, so callers read getURLMap after success. The test method
 * requests photo 165 of account 2 and logs every type and URL.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.content.Context;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoTask extends BaseAPITask {
	private static final String LOG_TAG = "VideoTask";

	/**
	 * Null before parseAPIResponse runs; after a successful parse it is a map, empty if the
	 * response listed no streams.
	 */
	private Map<String, String> mURLMap = null;

	private VideoTask(Context context, APITaskListener taskListener,
			BaseParentTask parentTask, DatabaseIdentity.PhotoItemIdentity photoItemIdentity) {
		super(context, taskListener, parentTask, photoItemIdentity);
	}

	public static VideoTask create(Context context,
			APITaskListener taskListener, BaseParentTask parentTask,
			DatabaseIdentity.PhotoItemIdentity photoItemIdentity) {
		return new VideoTask(context, taskListener, parentTask,
				photoItemIdentity);
	}

	public Map<String, String> getURLMap() {
		return mURLMap;
	}

	@Override
	public DatabaseIdentity.PhotoItemIdentity getTaskIdentity() {
		// The cast relies on mTaskIdentity holding the PhotoItemIdentity given to the only
		// constructor.
		return (DatabaseIdentity.PhotoItemIdentity) mTaskIdentity;
	}

	@Override
	protected APIRequest createAPIRequest() throws APIRequestConstructException {
		APIRequest request = APIRequest.createAPIResult("flickr.video.getStreamInfo");
		addPhotoSIDTToRequest(request, getTaskIdentity());
		// Both the photo id and its secret are read from the same task identity.
		addPhotoSecretToRequest(request, getTaskIdentity());
		return request;
	}

	@Override
	protected void parseAPIResponse() throws APIResponseParseException {
		// Replaced on every parse, so entries from an earlier response never mix with the current
		// one.
		mURLMap = new HashMap<String, String>();
		JSONObject responseContent = mAPIResponse.getResponseContent();
		try {
			JSONObject streams = responseContent.getJSONObject("streams");
			// A missing or JSON-null stream field leaves the map empty without raising an error.
			if (streams.isNull("stream") == false) {
				JSONArray streamArray = streams.getJSONArray("stream");
				int streamNum = streamArray.length();
				for (int i = 0; i < streamNum; i++) {
					JSONObject stream = streamArray.getJSONObject(i);
					String type = stream.getString("type");
					String url = stream.getString("_content");
					// HashMap.put replaces an earlier value, so if streams of types x, y, x arrive
					// in that order, the map ends with two entries and x maps to the later URL.
					mURLMap.put(type, url);
				}
			}
		} catch (JSONException e) {
			throw new APIResponseParseException(
					TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
		} catch (NullPointerException e) {
			throw new APIResponseParseException(
					TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
		}
	}

	@Override
	protected void handleAPIResponse() throws APIResponseHandleException {

	}

	public static void test(Context context, final Object[] paras)
			throws Throwable {
		long accountID = 2;
		long photoID = 165;
		DatabaseIdentity.PhotoItemIdentity photoItemIdentity = DatabaseIdentity.PhotoItemIdentity.create(
				accountID, photoID);
		APITaskListener taskListener = new APITaskListener() {
			@Override
			public void onAllFinish(BaseTask task) {
				// The cast is done before the success check; on success getURLMap is non-null,
				// because parseAPIResponse created the map.
				VideoTask vTask = (VideoTask) task;
				if (task.getResult().isSuccessful()) {
					Map<String, String> urlMap = vTask.getURLMap();
					Set<String> keySet = urlMap.keySet();
					for (String type : keySet) {
						String url = urlMap.get(type);
						Log.d(LOG_TAG, " type:" + type + " value:" + url);
					}
				}
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onElementFinish(BaseTask childTask) {
			}
		};
		VideoTask videoTask = create(context, taskListener, null,
				photoItemIdentity);
		TaskDispatcher.getInstance().addAsyncTask(videoTask);
	}
}
