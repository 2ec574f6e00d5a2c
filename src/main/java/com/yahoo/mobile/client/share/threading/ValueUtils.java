/*
 * Thin static front for null-safe checks: most emptiness overloads and both equality methods
 * forward to Util, while the boolean[] and SparseArray checks are done here. Several methods are
 * aliases of one another (isEmptyUri, isNullOrEmpty, areEqual and the three preference name
 * getters), so either name gives the same answer. join builds one separated string from a
 * collection.
 */
package com.yahoo.mobile.client.share.threading;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;

import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Value checks and the app's shared preference file name; the checks go through {@link Util}.
 */
public final class ValueUtils {

    private ValueUtils() {
    }

    public static boolean isEmpty(String value) {
        return Util.isEmpty(value);
    }

    public static boolean isEmpty(CharSequence value) {
        return Util.isEmpty(value);
    }

    public static boolean isEmpty(byte[] value) {
        return Util.isEmpty(value);
    }

    public static boolean isEmpty(int[] value) {
        return Util.isEmpty(value);
    }

    public static boolean isEmpty(long[] value) {
        return Util.isEmpty(value);
    }

    /**
     * Null and zero length both count as empty, so null and new boolean[0] both give true.
     */
    public static boolean isEmpty(boolean[] value) {
        return value == null || value.length == 0;
    }

    public static boolean isEmpty(Object[] value) {
        return Util.isEmpty(value);
    }

    public static boolean isEmpty(Bundle value) {
        return Util.isEmpty(value);
    }

    public static boolean isEmpty(Collection<?> value) {
        return Util.isEmpty(value);
    }

    public static boolean isEmpty(Map<?, ?> value) {
        return Util.isEmpty(value);
    }

    public static boolean isEmpty(JSONObject value) {
        return Util.isEmpty(value);
    }

    public static boolean isEmpty(JSONArray value) {
        return Util.isEmpty(value);
    }

    public static boolean isEmpty(Uri uri) {
        return Util.isEmpty(uri);
    }

    /**
     * @return true when both values are empty
     */
    public static boolean isEmpty(String first, String second) {
        return Util.isEmpty(first) && Util.isEmpty(second);
    }

    /**
     * SparseArray has no isEmpty, so size() is used; null counts as empty.
     */
    public static boolean isEmpty(SparseArray<?> value) {
        return value == null || value.size() == 0;
    }

    public static boolean isEmptyUri(Uri uri) {
        return Util.isEmpty(uri);
    }

    public static boolean isNullOrEmpty(String value) {
        return Util.isEmpty(value);
    }

    public static boolean isEqual(Object first, Object second) {
        return Util.isEqual(first, second);
    }

    /**
     * Same answer as isEqual, kept for callers that use this name.
     */
    public static boolean areEqual(Object first, Object second) {
        return Util.isEqual(first, second);
    }

    /**
     * Joins the items' string forms with the separator ("" for a null or empty collection).
     */
    public static String join(Collection<?> items, char separator) {
        StringBuilder builder = new StringBuilder();
        if (items != null) {
            // The separator goes only between items: a, b, c with ',' gives "a,b,c" with nothing
            // after the last item, and a null item is appended as "null".
            for (Iterator<?> it = items.iterator(); it.hasNext(); ) {
                builder.append(it.next());
                if (it.hasNext()) {
                    builder.append(separator);
                }
            }
        }
        return builder.toString();
    }

    /**
     * The name of the app's default shared preferences file (the one preference screens write).
     */
    public static String getPreferencesName(Context context) {
        // The package name with "_preferences" appended, so package a.b gives a.b_preferences;
        // getPrefsName and getSharedPreferencesName return the same.
        return context.getPackageName() + "_preferences";
    }

    public static String getPrefsName(Context context) {
        return getPreferencesName(context);
    }

    public static String getSharedPreferencesName(Context context) {
        return getPreferencesName(context);
    }
}
