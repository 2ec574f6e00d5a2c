/*
 * Abstract contract for carrying out one API request. It covers building the message from an
 * APIRequest, request id, response format and token; calling through an HttpClient for a wrapped
 * body stream; producing a batch JSON element; deciding retries; and clearing state.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.util.HttpResponseUtils;

import org.apache.http.client.HttpClient;
import org.json.JSONObject;

public abstract class ExecuteStrategy {
    public abstract HttpResponseUtils.BodyInputStreamWrapper callAPI(HttpClient httpClient) throws APIRequestExecuteException;
    
    public abstract void constructMessage(APIRequest apiRequest, String requestId, String responseFormat, String oauth_toke) throws APIRequestExecuteException;

    public abstract JSONObject constructBatchAPIElement() throws APIRequestExecuteException;

    public abstract boolean shouldRetry(APIRequestExecuteException e);
    
    public abstract void clear();
}
