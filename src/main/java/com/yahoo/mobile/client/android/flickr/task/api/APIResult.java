/*
 * Outcome of an API call, created only through the two package-level factories. An error result
 * holds a code and a message but no content. A successful one holds the JSON content, with code 0
 * and a null message.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import org.json.JSONObject;

public class APIResult {
    private boolean mIsSuccessful;
    private int mErrorCode = 0;
    private String mErrorString;
    private JSONObject mResponseContent = null;

    private APIResult(int errorCode, String errorString) {
        mIsSuccessful = false;
        mErrorCode = errorCode;
        mErrorString = errorString;
    }

    private APIResult(JSONObject responseContent) {
        mIsSuccessful = true;
        mResponseContent = responseContent;
    }

    static APIResult createFlickrErrorResult(int errorCode, String errorString) {
        return new APIResult(errorCode, errorString);
    }

    static APIResult createSuccessfulResult(JSONObject content) {
        return new APIResult(content);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorString() {
        return mErrorString;
    }

    public JSONObject getResponseContent() {
        return mResponseContent;
    }

    /**
     * Use this to tell the two kinds apart, since an error result may also carry code 0 if 0 was
     * passed in.
     */
    public boolean isSuccessful() {
        return mIsSuccessful;
    }
}
