/*
 * Sends several child API tasks to the batch endpoint as one authenticated request, then gives
 * each child its own slice of the combined response. Children are queued with addAPITask, and
 * createAPIRequest gathers each child's getBatchAPIElement into a JSON array that is posted as the
 * batch parameter. handleAndParseResponse parses the reply into an array, and parseAPIResponse
 * splits it by index, installing on every child a BatchElementHttpClientFactory that serves the
 * stored status, headers and body. run performs the batch call and then runs the children against
 * those stored responses, or marks every child cancelled or failed when the batch itself did not
 * succeed.
 */
package com.yahoo.mobile.client.android.flickr.task.combined;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskExecuteException;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskListener;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.api.APIRequest;
import com.yahoo.mobile.client.android.flickr.task.api.APIRequestConstructException;
import com.yahoo.mobile.client.android.flickr.task.api.APIRequestExecuteException;
import com.yahoo.mobile.client.android.flickr.task.api.APIResponseHandleException;
import com.yahoo.mobile.client.android.flickr.task.api.APIResponseParseException;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.AuthExecuteStrategy;
import com.yahoo.mobile.client.android.flickr.task.api.BaseAPITask;
import com.yahoo.mobile.client.android.flickr.task.api.HttpClientFactory;
import com.yahoo.mobile.client.android.flickr.task.util.HttpResponseUtils;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.ManagedClientConnection;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchAPITask extends BaseAPITask {

	/**
	 * Form parameter name under which the JSON array of child requests is sent.
	 */
	private static final String MULTIPART_PARA_BATCH = "batch";
	private static final String BATCH_URL = "https://api.flickr.com/services/batch";
	private static final String LOG_TAG = "BatchAPITask";

	/**
	 * Children in queue order; index i here must match element i of both mBatchValue and
	 * mBatchResult, because responses are paired with children by position.
	 */
	protected List<BaseAPITask> mAPITaskList;
	/**
	 * Request array built by constructBatchValue; null until createAPIRequest runs.
	 */
	JSONArray mBatchValue;
	/**
	 * Parsed response array; null until handleAndParseResponse succeeds.
	 */
	JSONArray mBatchResult;

	protected BatchAPITask(Context context, APITaskListener listener,
			BaseParentTask parent, DatabaseIdentity.AccountItemIdentity accountItemIdentity) {
		super(context, listener, parent, accountItemIdentity);

		mAPITaskList = new LinkedList<BaseAPITask>();
		mBatchValue = null;
		mBatchResult = null;
	}

	public static BatchAPITask create(Context context,
			APITaskListener listener, BaseParentTask parent,
			DatabaseIdentity.AccountItemIdentity accountItemIdentity) {
		return new BatchAPITask(context, listener, parent, accountItemIdentity);
	}

	public void addAPITask(List<BaseAPITask> apiTaskList) {
		mAPITaskList.addAll(apiTaskList);
	}

	public void addAPITask(BaseAPITask apiTask) {
		mAPITaskList.add(apiTask);
	}

	public int getChildNum() {
		return mAPITaskList.size();
	}

	/**
	 * Rebuilds the request array from scratch on each call, one element per child in list order,
	 * so a repeated request carries no leftovers; with no children it yields an empty array.
	 */
	protected void constructBatchValue() throws APIRequestConstructException {
		mBatchValue = new JSONArray();
		for (BaseAPITask baseAPITask : mAPITaskList) {
			JSONObject element = baseAPITask.getBatchAPIElement();
			mBatchValue.put(element);
		}

		Log.v(LOG_TAG, "construct batch value:" + mBatchValue.toString());
	}

	@Override
	protected void createAuthExecuteStrategy() {
		// Uses the same authenticated strategy as single calls, but points it at the batch
		// endpoint instead of a per-method URL.
		mExecuteStrategy = new AuthExecuteStrategy() {
			@Override
			protected String getUrl() {
				return BATCH_URL;
			}
		};
	}

	@Override
	protected APIRequest createAPIRequest()
			throws APIRequestConstructException {
		Log.v(LOG_TAG, "createAPIRequest");

		APIRequest builder = null;

		// first, construct para
		constructBatchValue();

		// then construct API request
		builder = APIRequest.createEmptyAPIResult();
		// The account token is attached once to the outer batch request; the children's requests
		// travel only inside the single batch parameter added next.
		addAccountToken(builder, getTaskIdentity(), true);
		builder.addPara(MULTIPART_PARA_BATCH, mBatchValue.toString());

		return builder;
	}

	@Override
	protected void handleAndParseResponse(
			HttpResponseUtils.BodyInputStreamWrapper bodyInputStreamWrapper)
			throws BaseTaskExecuteException {
		// transform stream to string
		String responseString = bodyInputStreamWrapper.readAll();
		// The body is already fully read into memory before the wrapper is cleared; a null read
		// means the conversion failed and is reported as an execute error.
		bodyInputStreamWrapper.clear();
		if (responseString == null)
			throw new APIRequestExecuteException(
					TaskConstants.APIREQUESTEXCUTE_TRANSFORM_RESPONSE_TO_STRING_ERROR,
					null);

		// extract json array string
		try {
			// Drops any text before the first '[' so that only the JSON array is parsed. If the
			// body has no '[', indexOf gives -1, substring throws StringIndexOutOfBoundsException,
			// and that is mapped to the same JSON-creation error as a malformed array.
			responseString = responseString.substring(
					responseString.indexOf("["), responseString.length());
			mBatchResult = new JSONArray(responseString);
		} catch (StringIndexOutOfBoundsException e) {
			throw new APIRequestExecuteException(
					TaskConstants.APIREQUESTEXECUTE_CREATE_JSON_OBJECT_ERROR, e);
		} catch (JSONException e) {
			throw new APIRequestExecuteException(
					TaskConstants.APIREQUESTEXECUTE_CREATE_JSON_OBJECT_ERROR, e);
		}

		// The response is split here rather than in handleAPIResponse, which is left empty.
		parseAPIResponse();
	}

	@Override
	public void run() {
		// set listener temperatory
		BaseTaskListener temp = getListener();
		// The caller's listener is detached while super.run performs the batch request and is
		// restored afterwards, so callbacks raised during that request go nowhere; the caller
		// hears once, from notifyAllFinished at the end, after the children have settled.
		setListener(null);
		super.run();
		// retore to original listener
		setListener(temp);

		// set handler
		for (BaseAPITask task : mAPITaskList) {
			// Children share this task's handler, so their notifications are posted the same way
			// as the batch's own.
			task.setHandler(getHandler());
		}
		// detect whether batch success
		if (this.getResult().isSuccessful()) {
			// run elements
			for (BaseAPITask baseAPITask : mAPITaskList) {
				// Each child runs synchronously on this thread in list order; parseAPIResponse
				// replaced its client factory, so its request is answered from its slice of the
				// batch reply.
				baseAPITask.run();
			}

			// check element
			for (BaseAPITask baseAPITask : mAPITaskList) {
				// A single failed child turns the whole batch result into an element error, even
				// though the other children have already completed and kept their own results.
				if (!baseAPITask.getResult().isSuccessful()) {
					// one of element task fail, all fail
					finishByError(new APIResponseParseException(
							TaskConstants.BATCHAPITASKEXECUTE_ELEMENT_ERROR,
							null));
				}
			}
		} else {
			// When the batch call did not succeed, the children never ran, so each one is finished
			// and notified here; without this their listeners would never hear back.
			if (this.getResult().isCancel()) {
				// the parent task is cancel
				for (BaseAPITask task : mAPITaskList) {
					task.finishByCancel();
					task.notifyAllFinished();
				}
			} else {
				// the parent task is error
				for (BaseAPITask task : mAPITaskList) {
					// Each child's error wraps the batch's own exception, so the original cause
					// stays reachable from the child's result.
					task.finishByError(
							new APIRequestExecuteException(
									TaskConstants.APIREQUESTEXECUTE_PARENT_BATCH_EXECUTE_ERROR,
									getResult().getException()));
					task.notifyAllFinished();
				}
			}
		}
		// Reached on every path, after all children have settled.
		notifyAllFinished();
	}

	@Override
	protected void handleAPIResponse() throws APIResponseHandleException {
		// do not need this method
	}

	/**
	 * Pairs response element i with child i. A count mismatch, for example three children but two
	 * results, fails before any factory is installed; a missing status, body or headers field
	 * raises JSONException and becomes the same format error.
	 */
	@Override
	protected void parseAPIResponse() throws APIResponseParseException {
		// split responses to the child tasks
		Log.v(LOG_TAG, "parseAPIResponse");

		try {
			int size = mBatchResult.length();

			if (size != mAPITaskList.size())
				throw new APIResponseParseException(
						TaskConstants.BATCHAPITASKEXECUTE_RESPONSE_FORMAT_ERROR,
						"the returned response do not match the child task",
						null);

			for (int i = 0; i < size; ++i) {
				JSONObject response = mBatchResult.getJSONObject(i);

				int statusCode = response.getInt("status");
				String responseBody = response.getString("body");
				JSONObject headerObj = response.getJSONObject("headers");

				// Stays null when the headers object is empty, and that null is passed through to
				// the response that is served.
				Header[] headers = null;
				int headerNum = headerObj.length();
				if (headerNum != 0) {
					headers = new Header[headerNum];
					int headerIndex = 0;
					// keys() yields each name once, so headerIndex runs from 0 to headerNum-1 and
					// fills the array exactly.
					Iterator<String> iterator = headerObj.keys();
					while (iterator.hasNext()) {
						String headerName = iterator.next();
						String headerValue = headerObj.getString(headerName);
						Header header = new BasicHeader(headerName, headerValue);
						headers[headerIndex++] = header;
					}
				}

				// Replaces the child's source of HTTP clients, so its later run is served from
				// this element.
				mAPITaskList.get(i).SetHttpClientFactory(
						new BatchElementHttpClientFactory(statusCode,
								responseBody, headers));
			}

		} catch (JSONException e) {
			throw new APIResponseParseException(
					TaskConstants.BATCHAPITASKEXECUTE_RESPONSE_FORMAT_ERROR, e);
		}

	}

	/**
	 * Holds one element's status code, body and headers, and produces HttpClient instances that
	 * answer with them without any network I/O.
	 */
	static class BatchElementHttpClientFactory implements HttpClientFactory {
		private static final String LOG_TAG = "BatchElementHttpClientFactory";
		int mStatusCode;
		String mResponseBody;
		Header[] mHeaders;

		public BatchElementHttpClientFactory(int statusCode,
				String responseBody, Header[] headers) {
			mStatusCode = statusCode;
			mResponseBody = responseBody;
			mHeaders = headers;
		}

		public HttpClient createHttpClient() {
			// Only execute(HttpUriRequest) returns a response; every other execute overload
			// returns null, so a child's request has to go through that single-argument form.
			return new HttpClient() {
				BasicHttpParams mHttpParams;
				{
					mHttpParams = new BasicHttpParams();
				}

				public <T> T execute(HttpUriRequest arg0,
						ResponseHandler<? extends T> arg1, HttpContext arg2)
						throws IOException, ClientProtocolException {
					return null;
				}

				public HttpResponse execute(HttpHost arg0, HttpRequest arg1,
						HttpContext arg2) throws IOException,
						ClientProtocolException {
					return null;
				}

				public <T> T execute(HttpUriRequest arg0,
						ResponseHandler<? extends T> arg1) throws IOException,
						ClientProtocolException {
					return null;
				}

				public HttpResponse execute(HttpHost arg0, HttpRequest arg1)
						throws IOException, ClientProtocolException {
					return null;
				}

				public HttpResponse execute(HttpUriRequest arg0,
						HttpContext arg1) throws IOException,
						ClientProtocolException {
					return null;
				}

				// returns the element's part of the batch response instead of going to the network
				@Override
				public HttpResponse execute(HttpUriRequest request)
						throws IOException, ClientProtocolException {
					Log.v(LOG_TAG, "execute");
					// Each call builds a new response whose entity is the body encoded as UTF-8;
					// the status line carries no reason phrase.
					return new BasicHttpResponse(
							new BasicStatusLine(HttpVersion.HTTP_1_1,
									mStatusCode, null)) {
						{
							setHeaders(mHeaders);
							setEntity(new StringEntity(mResponseBody, "UTF-8"));
						}
					};
				}

				public <T> T execute(HttpHost arg0, HttpRequest arg1,
						ResponseHandler<? extends T> arg2) throws IOException,
						ClientProtocolException {
					return null;
				}

				public <T> T execute(HttpHost arg0, HttpRequest arg1,
						ResponseHandler<? extends T> arg2, HttpContext arg3)
						throws IOException, ClientProtocolException {
					return null;
				}

				public ClientConnectionManager getConnectionManager() {
					// Returns a new manager whose methods do nothing or return null.
					return new ClientConnectionManager() {

						public void shutdown() {
						}

						public ClientConnectionRequest requestConnection(
								HttpRoute route, Object state) {
							return null;
						}

						public void releaseConnection(
								ManagedClientConnection conn,
								long validDuration, TimeUnit timeUnit) {
						}

						public SchemeRegistry getSchemeRegistry() {
							return null;
						}

						public void closeIdleConnections(long idletime,
								TimeUnit tunit) {
						}

						public void closeExpiredConnections() {
						}
					};
				}

				// Each created client has its own empty parameter set, made once in the instance
				// initializer.
				public HttpParams getParams() {
					return mHttpParams;
				}
			};
		}
	}
	// end of class BatchElementHttpClientFactory
}
