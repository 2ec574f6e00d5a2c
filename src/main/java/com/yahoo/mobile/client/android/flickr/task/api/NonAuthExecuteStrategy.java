/*
 * Builds and sends a signed REST call that needs no user authorization. constructMessage adds the
 * api_key parameter and joins the request's sorted parameters into a query string. It signs them
 * with an MD5 of the secret plus each key and value, then caches the finished URL and HTTP method
 * in the public fields. callAPI sends that cached URL as GET or POST and returns the wrapped
 * response body. clear empties the cache so the next constructMessage rebuilds it.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.util.Log;

import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.util.HttpResponseUtils;
import com.yahoo.mobile.client.android.flickr.task.util.JavaMD5Sum;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class NonAuthExecuteStrategy extends ExecuteStrategy {
	private static String LOG_TAG = NonAuthExecuteStrategy.class.getSimpleName();
	
	public String mHttpMethod;
	public String mUrl;
	
	public NonAuthExecuteStrategy() {
		
	}

	@Override
	public void clear(){
		mUrl = null;
		mHttpMethod = null;
	}

	@Override
	public void constructMessage(final APIRequest parent, String method,
			String apiKey, String secret) throws APIRequestExecuteException {
        // The URL is built once and reused on later calls until clear sets mUrl back to null, so
        // parameters added to the parent after that are not picked up.
        if (mUrl == null) { // Only one url for non auth api
        	parent.addPara("api_key", apiKey);
        	
            String url = "http://api.flickr.com/services/rest/?";
        	
            SortedMap<String,String> paras = parent.getSortedParaMap();
            
            /* Sign the request */
            String message = secret;
            
            // Encode all parameters in sorted key order
            boolean bFirst = true;
            String paraUrl;
            String sig;
            try {
				for (Map.Entry<String,String> entry : paras.entrySet()) {
					String paraVal = null;
					
					if (bFirst) // Omit "&" before first parameter
						bFirst = false;
					else
						url += "&";
					
					// Entries whose value is null are left out of both the query string and the
					// signature input.
					if (entry.getValue() == null)
						continue;
					paraVal = URLEncoder.encode(entry.getValue(), "UTF-8");
					url += entry.getKey() + "="+ paraVal;
					
					// For signture calculation
					message += entry.getKey() + entry.getValue();
					
				}
			} catch (UnsupportedEncodingException e) {
				throw new APIRequestExecuteException(TaskConstants.APIREQUESTEXECUTE_ENCODE_URL_ERROR, e);
			}
			
            try {
				// The lowercased MD5 hex digest is appended as api_sig, after all the sorted
				// parameters.
				sig = JavaMD5Sum.computeSum(message).toLowerCase();
			} catch (NoSuchAlgorithmException e) {
				throw new APIRequestExecuteException(TaskConstants.APIREQUESTEXECUTE_ENCODE_URL_ERROR, e);
			}
            paraUrl= "&api_sig=" + sig;
            url += paraUrl;
            url = url.replace(" ", "+");
            
            mUrl = url;
            mHttpMethod = method;
		}
	}
	
	@Override
	public HttpResponseUtils.BodyInputStreamWrapper callAPI(HttpClient httpClient)
			throws APIRequestExecuteException {
		try {
			Log.d(LOG_TAG, "callNonAuthGetAPI url:" + mUrl);
			HttpRequestBase requestBase;
			// constructMessage must have run first; if mHttpMethod is null, calling equals on it
			// throws a NullPointerException before any request is sent.
			if (mHttpMethod.equals("GET")) {
				requestBase = new HttpGet(mUrl);
			} else if (mHttpMethod.equals("POST")) {
				requestBase = new HttpPost(mUrl);
			} else {
				throw new NullPointerException();
			}
			HttpResponse response = httpClient.execute(requestBase);
			int status = response.getStatusLine().getStatusCode();
			Log.d(LOG_TAG, "callNonAuthGetAPI response code:" + status);
			HttpResponseUtils.BodyInputStreamWrapper inputStreamWarpper = HttpResponseUtils.BodyInputStreamWrapper.createFromHttpResponse(response, httpClient);
			if (inputStreamWarpper == null) {
				throw new APIRequestExecuteException(TaskConstants.APIREQUESTEXCUTE_NET_ERROR, "create BodyInputStreamWrapper error", null);
			}
			return inputStreamWarpper;
		} catch (ClientProtocolException e) {
			// Every failure path shuts down the client's connection manager, then rethrows under
			// the network error code with the original exception as the cause.
			httpClient.getConnectionManager().shutdown();
			e.printStackTrace();
			throw new APIRequestExecuteException(TaskConstants.APIREQUESTEXCUTE_NET_ERROR, e);
		} catch (IOException e) {
			httpClient.getConnectionManager().shutdown();
			e.printStackTrace();
			throw new APIRequestExecuteException(TaskConstants.APIREQUESTEXCUTE_NET_ERROR, e);
		} catch (APIRequestExecuteException e) {
			httpClient.getConnectionManager().shutdown();
			e.printStackTrace();
			throw new APIRequestExecuteException(TaskConstants.APIREQUESTEXCUTE_NET_ERROR, e);
		}
	}

	@Override
	public boolean shouldRetry(APIRequestExecuteException e) {
		// Failures of these calls are never retried.
		return false;
	}

	@Override
	public JSONObject constructBatchAPIElement()
			throws APIRequestExecuteException {
		// This strategy contributes no element to a batch call.
		return null;
	}
	
	public static void testNonAuthGetAPI(Object[] para) throws Throwable {
	}


}
