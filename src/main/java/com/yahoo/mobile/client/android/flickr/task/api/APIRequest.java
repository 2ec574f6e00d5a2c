/*
 * Collects an API call's parameters as strings in a map sorted by key, with format fixed to json
 * and an optional method name and account token. APIRequestTimer signs this sorted map, and
 * getBatchElement turns the same parameters into a JSON object.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class APIRequest {

    /**
     * TreeMap keeps keys in ascending order, so the signature built from it does not depend on the
     * order of addPara calls. A repeated key overwrites the earlier value.
     */
    private SortedMap<String, String> mParaMap = new TreeMap<String, String>();
    private AccountToken mAccontToken;

    /**
     * No method parameter is set here, so getMethod returns null for this request.
     */
    private APIRequest() {
        addPara("format", "json");
    }


    private APIRequest(String method) {
        addPara("method", method);
        this.addPara("format", "json");
    }

    public static APIRequest createAPIResult(final String method) {
        return new APIRequest(method);
    }

    public static APIRequest createEmptyAPIResult() {
        return new APIRequest();
    }

    public String getMethod() {
        return mParaMap.get("method");
    }

    public void setAccountToken(AccountToken accountToken) {
        mAccontToken = accountToken;
    }

    public void addPara(final String key, final String value) {
        mParaMap.put(key, value);
    }

    public void addPara(final String key, int value) {
        String valueString = String.valueOf(value);
        mParaMap.put(key, valueString);
    }

    public void addPara(final String key, float value) {
        String valueString = String.valueOf(value);
        mParaMap.put(key, valueString);
    }

    public void addPara(final String key, long value) {
        String valueString = String.valueOf(value);
        mParaMap.put(key, valueString);
    }

    /**
     * Booleans are stored as 1 or 0, not as true or false.
     */
    public void addPara(final String key, boolean value) {
        if (value) {
            mParaMap.put(key, "1");
        }
        else {
            mParaMap.put(key, "0");
        }
    }

    public String getPara(final String key) {
        return mParaMap.get(key);
    }

    /**
     * Returns the live map, so changes made by the caller alter the request itself.
     */
    public SortedMap<String, String> getSortedParaMap() {
        return mParaMap;
    }
    
    public AccountToken getAccountToken(){
        return mAccontToken;
    }

    /**
     * Copies every parameter except format, including method, into one JSON object.
     */
    public JSONObject getBatchElement() throws JSONException {
        JSONObject element = new JSONObject();

        for (Map.Entry<String, String> entry : mParaMap.entrySet()) {
            if (!entry.getKey().equals("format")) {
                element.put(entry.getKey(), entry.getValue());
            }
        }

        return element;
    }
}
