/*
 * Copies values from org.json objects into Android ContentValues, driven by maps whose keys are
 * JSON names and whose values are column names. The static maps give ready key-to-column sets for
 * person records and a photo set's primary photo. The attribute methods read a value stored
 * directly on the object. The child-content methods read it from a nested object's "_content"
 * field. Each copier has a five-argument form with an errorIfNotExist switch and a shorter form
 * that passes true, so a missing value fails unless the caller opts out.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.content.ContentValues;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentValuesUtil {
    private static final String LOG_TAG = "ContentValuesUtil";
    
    /**
     * Name of the field inside a nested object that holds its value, as in {"title": {"_content":
     * "x"}}. The child-content methods read only this field.
     */
    public static final String CONTENT = "_content";
    
    /**
     * Maps a person record's JSON keys to columns. The person maps differ in which key feeds "sid"
     * (nsid, owner, user or author), so every one of them fills the same sid column.
     */
    public static final Map<String, String> sPeopleCommonStringParaMap = new HashMap<String, String> () {
        private static final long serialVersionUID = 1L;
    
    {
        put("nsid", "sid");
        put("username", "username");
        put("iconserver", "iconserver");
        put("iconfarm", "iconfarm");
    }};


    public static final Map<String, String> sOwnerPeopleCommonStringParaMap = new HashMap<String, String> () {
        private static final long serialVersionUID = 1L;
    
    {
        put("owner", "sid");
        put("username", "username");
        put("iconserver", "iconserver");
        put("iconfarm", "iconfarm");
    }};


    public static final Map<String, String> sUserPeopleCommonStringParaMap = new HashMap<String, String> () {
        private static final long serialVersionUID = 1L;
    
    {
        put("user", "sid");
        put("username", "username");
        put("iconserver", "iconserver");
        put("iconfarm", "iconfarm");
    }};


    /**
     * Unlike the other person maps, the name comes from "authorname" rather than "username".
     */
    public static final Map<String, String> sAuthorPeopleCommonStringParaMap = new HashMap<String, String> () {
        private static final long serialVersionUID = 1L;
    
    {
        put("author", "sid");
        put("authorname", "username");
        put("iconserver", "iconserver");
        put("iconfarm", "iconfarm");
    }};


    /**
     * Maps a photo set's primary-photo keys to columns, storing the primary photo's id as sid next
     * to its secret, server and farm.
     */
    public static final Map<String, String> sPrimaryPhotoCommonStringParaMap = new HashMap<String, String> () {
        private static final long serialVersionUID = 1L;
    
    {
        put("primary", "sid");
        put("secret", "secret");
        put("server", "server");
        put("farm", "farm");
        
    }
    };

    /**
     * Stores each string-mapped key with getString and each int-mapped key with getInt under its
     * mapped column, and skips a null map. A key that is absent or JSON null either throws
     * NullPointerException naming the key or is skipped, as errorIfNotExist says. HashMap order is
     * unspecified, so when it throws, values may already hold some of the other columns. A present
     * value that can't be read as an int makes getInt throw JSONException, whatever the switch.
     */
    public static void addParasFromAttributes(JSONObject jsonObject,
            Map<String, String> stringParaMap, Map<String, String> intParaMap,
            ContentValues values, boolean errorIfNotExist) throws JSONException,
            NullPointerException {
        String strPara;
        int intPara;
        boolean ret;
        if (stringParaMap != null) {
            for (Map.Entry<String, String> entry : stringParaMap.entrySet()) {
                // isNull is true both when the key is missing and when it maps to JSON null, so
                // both cases take the same branch.
                ret = jsonObject.isNull(entry.getKey());
                if (ret) {
                    if (errorIfNotExist) {
                        throw new NullPointerException(entry.getKey() + " not exist");
                    } else {
                        continue;
                    }
                }
                strPara = jsonObject.getString(entry.getKey());
                values.put(entry.getValue(), strPara);
            }
        }
        if (intParaMap != null) {
            for (Map.Entry<String, String> entry : intParaMap.entrySet()) {
                ret = jsonObject.isNull(entry.getKey());
                if (ret) {
                    if (errorIfNotExist) {
                        throw new NullPointerException(entry.getKey() + " not exist");
                    } else {
                        continue;
                    }
                }
                intPara = jsonObject.getInt(entry.getKey());
                values.put(entry.getValue(), intPara);
            }
        }
    }

    /**
     * Strict form: any missing or null key throws.
     */
    public static void addParasFromAttributes(JSONObject jsonObject,
            Map<String, String> stringParaMap, Map<String, String> intParaMap, ContentValues values)
            throws JSONException, NullPointerException {
        addParasFromAttributes(jsonObject, stringParaMap, intParaMap, values, true);
    }

    /**
     * Copies one int field. An absent or JSON null field either throws NullPointerException with
     * the whole object in the message, or returns and leaves values unchanged when errorIfNotExist
     * is false.
     */
    public static void addIntValuesFromAttributes(JSONObject jsonObject, String paraName,
            String columnName, ContentValues values, boolean errorIfNotExist) throws JSONException,
            NullPointerException {
        int intPara;
        if (jsonObject.isNull(paraName)) {
            if (errorIfNotExist) {
                throw new NullPointerException(paraName + " not exist in " + jsonObject);
            } else {
                return;
            }
        }
        intPara = jsonObject.getInt(paraName);
        values.put(columnName, intPara);
    }


    public static void addIntValuesFromAttributes(JSONObject jsonObject, String paraName,
            String columnName, ContentValues values) throws JSONException, NullPointerException {
        addIntValuesFromAttributes(jsonObject, paraName, columnName, values, true);
    }

    /**
     * Same rules as the int form, but the value is stored as text via getString.
     */
    public static void addStringValuesFromAttributes(JSONObject jsonObject, String paraName,
            String columnName, ContentValues values, boolean errorIfNotExist) throws JSONException,
            NullPointerException {
        String strPara;
        if (jsonObject.isNull(paraName)) {
            if (errorIfNotExist) {
                throw new NullPointerException(paraName + " not exist in " + jsonObject);
            } else {
                return;
            }
        }
        strPara = jsonObject.getString(paraName);
        values.put(columnName, strPara);
    }

    public static void addStringValuesFromAttributes(JSONObject jsonObject, String paraName,
            String columnName, ContentValues values) throws JSONException, NullPointerException {
        addStringValuesFromAttributes(jsonObject, paraName, columnName, values, true);
    }

    /**
     * Reads each key as a nested object and stores its "_content". There is no skip switch, so a
     * missing key or a nested object without "_content" throws JSONException, possibly after some
     * columns were already put.
     */
    public static void addValuesFromChildContent(JSONObject jsonObject,
            Map<String, String> stringParaMap, Map<String, String> intParaMap, ContentValues values)
            throws JSONException, NullPointerException {
        String strPara;
        int intPara;
        if (stringParaMap != null) {
            for (Map.Entry<String, String> entry : stringParaMap.entrySet()) {
                strPara = jsonObject.getJSONObject(entry.getKey()).getString(CONTENT);
                values.put(entry.getValue(), strPara);
            }
        }
        if (intParaMap != null) {
            for (Map.Entry<String, String> entry : intParaMap.entrySet()) {
                intPara = jsonObject.getJSONObject(entry.getKey()).getInt(CONTENT);
                values.put(entry.getValue(), intPara);
            }
        }
    }

    public static void addStringValuesFromChildContent(JSONObject jsonObject, String paraName,
            String columnName, ContentValues values) throws JSONException {
        addStringValuesFromChildContent(jsonObject, paraName, columnName, values, true);
    }

    /**
     * Either failing lookup, the outer key or "_content", surfaces as JSONException. With
     * errorIfNotExist it is logged and rethrown; otherwise it is swallowed and values gets no
     * column.
     */
    public static void addStringValuesFromChildContent(JSONObject jsonObject, String paraName,
            String columnName, ContentValues values, boolean errorIfNotExist) throws JSONException {
        try {
            values.put(columnName, jsonObject.getJSONObject(paraName).getString(CONTENT));
        } catch (JSONException e) {
            if (errorIfNotExist) {
                Log.e(LOG_TAG, paraName + " not exist in " + jsonObject);
                throw e;
            } 
        }
    }

    public static void addIntValuesFromChildContent(JSONObject jsonObject, String paraName,
            String columnName, ContentValues values) throws JSONException {
        addIntValuesFromChildContent(jsonObject, paraName, columnName, values, true);
    }

    /**
     * Same pattern as the string form. A "_content" that can't be read as an int also lands in the
     * catch, so it is silently skipped when errorIfNotExist is false.
     */
    public static void addIntValuesFromChildContent(JSONObject jsonObject, String paraName,
            String columnName, ContentValues values, boolean errorIfNotExist) throws JSONException {
        try {
            values.put(columnName, jsonObject.getJSONObject(paraName).getInt(CONTENT));
        } catch (JSONException e) {
            if (errorIfNotExist) {
                Log.e(LOG_TAG, paraName + " not exist in " + jsonObject);
                throw e;
            } 
        }
    }
}
