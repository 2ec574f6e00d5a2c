/*
 * Base for tasks that build one API request, send it over HTTP and turn the JSON reply into a
 * result that subclasses parse and store. execute first passes a reader/writer gate shared by
 * every such task in the process. executeInternal then builds the request once through
 * createAPIRequest and picks an authenticated or unauthenticated strategy by whether the request
 * carries an account token. It sends the request, retrying at most once, and reads the body either
 * as a whole string or as a stream. Subclasses supply createAPIRequest, parseAPIResponse and
 * handleAPIResponse, and may override the HTTP-method, writer and stream-parser flags. The helpers
 * look up server ids in the local database and add them as request parameters.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDatabaseException;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDb;
import com.yahoo.mobile.client.android.flickr.provider.util.IPage;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskCancelException;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskExecuteException;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.util.HttpResponseUtils.BodyInputStreamWrapper;
import com.yahoo.mobile.client.android.flickr.util.NetUtil;
import com.yahoo.mobile.client.share.logging.DebugHelperBase;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAPITask extends BaseTask {

	private static final String LOG_TAG = "APIBaseTask";

	/**
	 * Static, so the gate spans all instances: the lock guards both counters below, writers run
	 * alone and readers may overlap.
	 */
	private static Object sReaderWriterLock = new Object();
	private static Integer mReaderNum = 0;
	private static boolean mWriterIsRunning = false;

	/**
	 * Built lazily by initRequest and then reused, so getBatchAPIElement and executeInternal work
	 * on the same request object.
	 */
	protected APIRequest mAPIRequest = null;
	/**
	 * Stays null until a reply is parsed; it is set for API error replies as well as successful
	 * ones.
	 */
	protected APIResult mAPIResponse = null;
	protected ExecuteStrategy mExecuteStrategy = null;

	/**
	 * When set, getHttpClient uses this factory instead of its default gzip client.
	 */
	protected HttpClientFactory mHttpClientFactory = null;

	public BaseAPITask(Context context, APITaskListener taskListener,
			BaseParentTask parentTask,
			DatabaseIdentity.AccountItemIdentity taskIdentity)  {
		super(context, taskListener, parentTask, taskIdentity);
	}

	public APIResult getAPIResult() {
		return mAPIResponse;
	}

	public void SetHttpClientFactory(HttpClientFactory httpClientFactory) {
		mHttpClientFactory = httpClientFactory;
	}

	public DatabaseIdentity.AccountItemIdentity getTaskIdentity() {
		return mTaskIdentity;
	}

	/**
	 * Returning false sends a POST and also bypasses the timer check in executeInternal, so the
	 * call is made every time.
	 */
	public boolean useGetHttpMethod() {
		return true;
	}

	private String getHttpMethod() {
		String method;
		if (useGetHttpMethod()) {
			method = HttpGet.METHOD_NAME;
		}
		else {
			method = HttpPost.METHOD_NAME;
		}

		Log.d(LOG_TAG, "getHttpMethod  method:" + method);

		return method;
	}
	
	/**
	 * Returning true makes execute run this task exclusively. execute calls this before and after
	 * the work, so it must give the same answer both times or the counters drift.
	 */
	protected boolean isWriterAPITask() {
		return false;
	}
	
	/**
	 * Returning true routes the body to parseAndHandleResponseByStream, which needs
	 * parseAPIResponseByStream overridden because the default throws.
	 */
	protected boolean useStreamParser() {
		return false;
	}

	public void execute() throws BaseTaskExecuteException, BaseTaskCancelException {
		Log.d(LOG_TAG, "execute");
		// writers wait until no reader or other writer is running;
		// readers wait while a writer is running, then increase the reader count

		try {
			// A writer waits until the reader count is zero and no other writer runs. Readers never check for other
			// readers, so any number can run together. New readers are not held back while a
			// writer waits, so a steady stream of readers can keep a writer waiting.
			synchronized (sReaderWriterLock) {
				if (isWriterAPITask()) {
					while (mReaderNum != 0 || mWriterIsRunning) {
						sReaderWriterLock.wait();
					}
					mWriterIsRunning = true;
				}
				else {
					while (mWriterIsRunning) {
						sReaderWriterLock.wait();
					}
					mReaderNum ++;
				}
			}
		} catch (InterruptedException e) {
			// The task had not yet registered as reader or writer, so there is nothing to release
			// on interruption.
			throw new BaseTaskCancelException();
		}

		// execute api task
		try {
			executeInternal();
		} catch (final BaseTaskExecuteException e) {
			// The finally block below releases the gate on any exception, including unchecked
			// ones.
			throw e;
		} finally {
			// release the writer flag or decrease the reader count

			synchronized (sReaderWriterLock) {
				if (isWriterAPITask()) {
					mWriterIsRunning = false;
					// notifyAll wakes waiting readers and writers alike; each rechecks its own
					// loop condition.
					sReaderWriterLock.notifyAll();
				}
				else {
					mReaderNum --;
					// Only the last reader needs to wake others, because readers wait only on the
					// writer flag and writers wait for a zero count.
					if (mReaderNum == 0) {
						sReaderWriterLock.notifyAll();
					}
				}
			}
		}
	}

	protected void addAccountToken(APIRequest apiRequest,
			DatabaseIdentity.AccountItemIdentity accountItemIdentity,
			boolean mustHave) throws APIRequestConstructException {
		// An account ID of 1 is treated as having no token. It throws when one is required;
		// otherwise the request stays tokenless and initRequest later picks the non-auth strategy.
		if (accountItemIdentity.mAccountID == 1L) {
			if (mustHave) {
				throw new APIRequestConstructException(
						TaskConstants.APIREQUESTCONSTRUCT_NEED_TOKEN, null);
			}

			return;
		}

		AccountToken token;
		try {
			FlickrDb db = FlickrDb.getInstance();
			token = db.getAccountToken(accountItemIdentity);
		} catch (FlickrDatabaseException e) {
			throw new APIRequestConstructException(
					TaskConstants.APIREQUESTCONSTRUCT_TOKEN_NOT_EXIST_IN_DATABASE,
					e.getMessage(), e);
		}

		apiRequest.setAccountToken(token);
	}

	void addPeopleSIDTToRequest(APIRequest apiRequest,
			DatabaseIdentity.PeopleItemIdentity peopleItemIdentity)
			throws APIRequestConstructException {
		addPeopleSIDTToRequest(apiRequest, peopleItemIdentity, "user_id");
	}

	/**
	 * Looks up the person's server id and adds it under argumentName; the two-argument overload
	 * uses "user_id".
	 */
	void addPeopleSIDTToRequest(APIRequest apiRequest,
			DatabaseIdentity.PeopleItemIdentity peopleItemIdentity,
			String argumentName) throws APIRequestConstructException {
		String sid;
		try {
			FlickrDb db = FlickrDb.getInstance();
			sid = db.getPeopleSID(peopleItemIdentity);
		} catch (FlickrDatabaseException e) {
			throw new APIRequestConstructException(
					TaskConstants.APIREQUESTCONSTRUCT_PEOPLE_SID_NOT_EXIST_IN_DATABASE,
					e.getMessage(), e);
		}

		apiRequest.addPara(argumentName, sid);
	}

	void addFolderSIDTToRequest(APIRequest apiRequest,
			DatabaseIdentity.FolderItemIdentity folderItemIdentity, String folderParaName)
			throws APIRequestConstructException {
		String sid;
		try {
			FlickrDb db = FlickrDb.getInstance();
			sid = db.getPhotosetSID(folderItemIdentity);
		} catch (FlickrDatabaseException e) {
			throw new APIRequestConstructException(
					TaskConstants.APIREQUESTCONSTRUCT_PHOTOSET_SID_NOT_EXIST_IN_DATABASE,
					e.getMessage(), e);
		}

		// An explicit parameter name wins. Otherwise folder type 6 maps to photoset_id and every
		// other type to gallery_id.
		if (folderParaName != null) {
			apiRequest.addPara(folderParaName, sid);
		}
		else if (folderItemIdentity.getFolderType() == 6) {
			apiRequest.addPara("photoset_id", sid);
		}
		else {
			apiRequest.addPara("gallery_id", sid);
		}
	}

	void addPhotosetSIDTToRequest(APIRequest apiRequest,
			DatabaseIdentity.FolderItemIdentity folderItemIdentity)
			throws APIRequestConstructException {
		addFolderSIDTToRequest(apiRequest, folderItemIdentity, null);
	}

	void addPhotoSIDTToRequest(APIRequest apiRequest,
			DatabaseIdentity.PhotoItemIdentity photoItemIdentity)
			throws APIRequestConstructException {
		addPhotoSIDTToRequest(apiRequest, photoItemIdentity, "photo_id");
	}

	void addPhotoSIDTToRequest(APIRequest apiRequest,
			DatabaseIdentity.PhotoItemIdentity photoItemIdentity,
			String argumentName) throws APIRequestConstructException {
		String sid;
		try {
			FlickrDb db = FlickrDb.getInstance();
			sid = db.getPhotoSID(photoItemIdentity);
		} catch (FlickrDatabaseException e) {
			throw new APIRequestConstructException(
					TaskConstants.APIREQUESTCONSTRUCT_PHOTO_SID_NOT_EXIST_IN_DATABASE,
					e.getMessage(), e);
		}

		apiRequest.addPara(argumentName, sid);
	}

	void addPhotoSecretToRequest(APIRequest apiRequest,
			DatabaseIdentity.PhotoItemIdentity photoItemIdentity)
			throws APIRequestConstructException {
		String sid;
		try {
			FlickrDb db = FlickrDb.getInstance();
			sid = db.getPhotoSecret(photoItemIdentity);
		} catch (FlickrDatabaseException e) {
			// A failed secret lookup is reported with the photo-SID error code.
			throw new APIRequestConstructException(
					TaskConstants.APIREQUESTCONSTRUCT_PHOTO_SID_NOT_EXIST_IN_DATABASE,
					e.getMessage(), e);
		}

		apiRequest.addPara("secret", sid);
	}

	void addExtrasToRequest(APIRequest apiRequest) {
		apiRequest
				.addPara(
						"extras",
						"owner_name, icon_server, description, media, count_views, count_comments, count_faves, last_update, original_format, usage, isfavorite, can_favorite, date_upload, needs_interstitial,sizes,url_s");
	}

	/**
	 * Both values are passed through unchanged, with no range check.
	 */
	static void addPageAndPerPageToRequest(APIRequest apiRequest,
			int requestPageIndex, int perPage) {
		apiRequest.addPara("page", requestPageIndex);
		apiRequest.addPara("per_page", perPage);
	}
	static void addPageAndPerPageToRequest(APIRequest apiRequest, IPage page) {
		apiRequest.addPara("page", page.getPage());
		apiRequest.addPara("per_page", page.getPerPage());
	}

	/**
	 * Writes the reply as JSON indented by 2 to the debug path, named
	 * method_userSid_userName_millis.txt. Any failure, including a null response, is logged rather
	 * than thrown.
	 */
	public void storeResponse() {
		String path = DebugHelperBase.getDebugFilePath();
		FlickrApplication flickrApplication = FlickrApplication
				.getInstance();
		String userSid = flickrApplication.getActiveUserSid();
		String userName = flickrApplication.getActiveUserName();
		String fileName = mAPIRequest.getMethod() + "_" + userSid + "_"
				+ userName + "_" + System.currentTimeMillis() + ".txt";
		String filePath = path + "/" + fileName;

		OutputStream os;
		try {
			String str = this.mAPIResponse.getResponseContent().toString(2);
			os = new FileOutputStream(filePath);
			Writer write = new OutputStreamWriter(os, Charset.forName("UTF-8"));
			write.write(str);
			write.close();
		} catch (Exception e) {
			Log.e(LOG_TAG, "store response error");
			e.printStackTrace();
		}
	}

	protected void createAuthExecuteStrategy() {
		mExecuteStrategy = new AuthExecuteStrategy();
	}

	protected void createNonAuthExecuteStrategy() {
		mExecuteStrategy = new NonAuthExecuteStrategy();
	}

	/**
	 * Runs only once per task. The strategy is fixed by whether createAPIRequest attached a token,
	 * and later calls leave both the request and the strategy unchanged.
	 */
	private void initRequest()
			throws APIRequestConstructException {
		if (mAPIRequest == null) {
			mAPIRequest = createAPIRequest();

			if (mAPIRequest.getAccountToken() != null) {
				createAuthExecuteStrategy();
			} else {
				createNonAuthExecuteStrategy();
			}
		}
	}

	protected abstract APIRequest createAPIRequest()
			throws APIRequestConstructException;

	/**
	 * Builds the request without sending it and returns its batch form; JSON errors become a
	 * construct exception.
	 */
	public JSONObject getBatchAPIElement() throws APIRequestConstructException {
		initRequest();

		try {
			return mAPIRequest.getBatchElement();
		} catch (JSONException e) {
			throw new APIRequestConstructException(
					TaskConstants.APIREQUESTCONSTRUCT_CREATE_BATCH_ELEMENT, null, e);
		}
	}
	
	/**
	 * When the timer says a GET is not yet due, nothing is sent, and mAPIResponse keeps its
	 * earlier value (null for a fresh task).
	 */
	protected void executeInternal() throws BaseTaskExecuteException {
		initRequest();

		if (!useGetHttpMethod() || APIRequestTimer.getInstance().isTimeOut(mAPIRequest)) {
			// non-GET requests always call the API, GET requests only once the timer expired
			final BodyInputStreamWrapper bodyWrapper = executeAPIRequest();
			if (useStreamParser()) {
				parseAndHandleResponseByStream(bodyWrapper);
			}
			else {
				handleAndParseResponse(bodyWrapper);
			}
		} else {
			Log.d(LOG_TAG, "do not need call API, just return");
		}
	}

	/**
	 * The default always fails, so stream parsing works only when a subclass overrides this.
	 */
	protected APIResult parseAPIResponseByStream(BodyInputStreamWrapper is) throws BaseTaskExecuteException {
		throw new APIResponseParseException(
				TaskConstants.APIREQUESTEXECUTE_EXECUTE_ERROR, null);
	}

	protected void parseAndHandleResponseByStream(BodyInputStreamWrapper is) throws BaseTaskExecuteException {
		mAPIResponse = parseAPIResponseByStream(is);
		
		// Unlike the string path, this path does not call parseAPIResponse; the stream parser's
		// result goes straight to handling.
		if (mAPIResponse.isSuccessful()) {
			try {
				handleAPIResponse();
			} catch (SQLiteException e) {
				throw new APIResponseHandleException(
						TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
			}
		} else {
			handleFlickrInternalError();
		}		
	}
	
	protected void handleAndParseResponse(BodyInputStreamWrapper is) throws BaseTaskExecuteException {
		// The whole body is read into memory, and the wrapper is cleared before any parsing.
		String jsonstr = is.readAll();
		is.clear();
		
		if (jsonstr == null) {
			throw new APIRequestExecuteException(
					TaskConstants.APIREQUESTEXCUTE_TRANSFORM_RESPONSE_TO_STRING_ERROR, null);
		}

		JSONObject json = createJSONObject(jsonstr);
		try {
			// A missing "stat", "code" or "message" key throws JSONException and is reported as a
			// JSON format error.
			if (json.getString("stat").equals("fail")) {
				int errorCode = json.getInt("code");
				String errorString = json.getString("message");
				mAPIResponse = APIResult.createFlickrErrorResult(errorCode,
						errorString);
			} else {
				mAPIResponse = APIResult.createSuccessfulResult(json);
			}
		} catch (JSONException e) {
			throw new APIRequestExecuteException(
					TaskConstants.APIREQUESTEXECUTE_JSON_OBJECT_FORMAT_ERROR, e);
		}

		if (mAPIResponse.isSuccessful()) {
			// Parsing runs before handling, so handleAPIResponse can rely on what parseAPIResponse
			// stored.
			parseAPIResponse();

			try {
				handleAPIResponse();
			} catch (SQLiteException e) {
				// Only SQLiteException is wrapped as a database error; other runtime exceptions
				// propagate unchanged.
				throw new APIResponseHandleException(
						TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
			}
		} else {
			handleFlickrInternalError();
		}
	}

	/**
	 * Always throws. For error code 5 with message "Not found", the message reads "call API
	 * error(5,  Not found)".
	 */
	protected void handleFlickrInternalError() throws APIResponseHandleException {
		throw new APIResponseHandleException(
				TaskConstants.APIRESPONSEHANDLE_FLICKR_API_INTERNAL_ERROR, "call API error("
						+ mAPIResponse.getErrorCode() + ",  "
						+ mAPIResponse.getErrorString() + ")", null);
	}

	protected abstract void parseAPIResponse() throws APIResponseParseException;

	protected abstract void handleAPIResponse() throws APIResponseHandleException;

    /**
     * Each call returns a new client. The default one inserts the gzip Accept-Encoding header
     * through an interceptor at index 0, so it runs first; a factory client is used as given.
     */
    protected HttpClient getHttpClient() {
    	HttpClient httpClient;

    	if (mHttpClientFactory == null) {
    		AbstractHttpClient abstractHttpClient = NetUtil.createHttpClient();

    		abstractHttpClient.addRequestInterceptor(new HttpRequestInterceptor() {
    			public void process(
    					final HttpRequest request,
    					final HttpContext context) throws HttpException, IOException {
    				request.setHeader("Accept-Encoding", "gzip");
    			}

    		}, 0);
    		httpClient = abstractHttpClient;
    	}
    	else {
    		httpClient = mHttpClientFactory.createHttpClient();
    	}
        return httpClient;
    }
	
	/**
	 * The strategy builds the message from the request, the HTTP method and the application's
	 * consumer key and secret.
	 */
	private void constructRequestMessage() throws APIRequestExecuteException {
		String method = getHttpMethod();
		FlickrApplication app = FlickrApplication.getInstance();
		String consumerKey = app.mConsumerKey;
		String comsumerSecret = app.mConsumerSecret;
		mExecuteStrategy.constructMessage(mAPIRequest, method, consumerKey,
				comsumerSecret);
	}

	/**
	 * Makes at most two attempts. The second runs only if shouldRetry accepts the first failure,
	 * and it clears the strategy and rebuilds the message first.
	 */
	protected BodyInputStreamWrapper executeAPIRequest() throws APIRequestExecuteException {
		boolean hasTry = false;
		while (true) {
			try {
				constructRequestMessage();
				return mExecuteStrategy.callAPI(getHttpClient());
			}
			catch (APIRequestExecuteException e) {
				if (hasTry) {
					throw e;
				} else {
					if (!mExecuteStrategy.shouldRetry(e)) {
						throw e;
					}
					else {
						hasTry = true;
						mExecuteStrategy.clear();
					}
				}
			}
		}
	}

	/**
	 * Keeps the text from the first "{" through the last "}", so "cb({\"a\":1})" becomes
	 * "{\"a\":1}". With no braces, indexOf returns -1, substring throws, and the call fails with
	 * the create-JSON error code.
	 */
	private static JSONObject createJSONObject(String jsonstr) throws APIRequestExecuteException {

		try {
			String dstStr = jsonstr.substring(jsonstr.indexOf("{"), jsonstr.lastIndexOf("}") + 1);
			return new JSONObject(dstStr);
		} catch (StringIndexOutOfBoundsException e) {
			throw new APIRequestExecuteException(
					TaskConstants.APIREQUESTEXECUTE_CREATE_JSON_OBJECT_ERROR, e);
		} catch (JSONException e) {
			throw new APIRequestExecuteException(
					TaskConstants.APIREQUESTEXECUTE_CREATE_JSON_OBJECT_ERROR, e);
		}
	}
}
