/*
 * Provides small helpers over org.json used when reading account responses. put creates the object
 * when it is missing and logs put errors instead of throwing. getInt and getNonEmptyString turn an
 * empty value into AccountAuthException, the opt methods return org.json defaults, and isJson
 * tests whether a string parses as an object or an array.
 */
package com.yahoo.mobile.client.share.account.ui;

import com.yahoo.mobile.client.share.account.model.error.AccountAuthException;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused"})
public class JsonUtils {

    private static final String TAG = "b";

    private static void logException(Exception e){
        StackTraceElement[] elements = e.getStackTrace();
        for (StackTraceElement element : elements) {
            new StringBuilder().append("File:")
                    .append(element.getFileName())
                    .append(", Line:")
                    .append(element.getLineNumber());
        }
    }

    // Passing null starts a new object, so calls can be chained from nothing; if JSONObject.put
    // throws, for example for a NaN number, the object is returned without the new entry.
    public static JSONObject put(JSONObject o, String name, Object value) {
        if (o == null) {
            o = new JSONObject();
        }
        try {
            o.put(name, value);
        } catch (JSONException e) {
            logException(e);
        }
        return o;
    }

    // A missing key makes getString throw JSONException, and an empty value throws
    // AccountAuthException; "42" gives 42, while non-numeric text makes parseInt throw an
    // undeclared NumberFormatException.
    public static int getInt(JSONObject object, String key) throws AccountAuthException, JSONException {
        String out = object.getString(key);
        if (ValueUtils.isEmpty(out)) {
            throw new AccountAuthException();
        }
        return Integer.parseInt(out);
    }

    /**
     * Gets the value of this key as a String value.
     * @param key key to use for the JSONObject.getString(key)
     * @return String value
     * @throws AccountAuthException if the value is empty
     * @throws JSONException
     */
    public static String getNonEmptyString(JSONObject object, String key) throws AccountAuthException, JSONException {
        String out = object.getString(key);
        if (ValueUtils.isEmpty(out)) {
            throw new AccountAuthException();
        }
        return out;
    }

    // A missing key gives the org.json defaults: an empty string here and 0 from optLong.
    public static String optString(JSONObject object, String key) {
        return object.optString(key);
    }

    public static long optLong(JSONObject object, String key) {
        return object.optLong(key);
    }

    // Null or empty input is false without parsing; otherwise an object is tried first, then an
    // array, so "[1,2]" gives true and "abc" gives false.
    public static boolean isJson(String response) {
        if (ValueUtils.isEmpty(response)) {
            return false;
        }

        try {
            new JSONObject(response);
        } catch (JSONException e) {
            try {
                new JSONArray(response);
            } catch (JSONException e1) {
                return false;
            }
        }

        return true;
    }

}
