/*
 * Keeps per-account acknowledgement stats as one JSON object in SharedPreferences, under
 * "authNotifStats_" plus the yid. The constructor loads the stored object and appends the
 * builder's entry to its "stats" array, in memory only. recordError tags that newest entry with an
 * error kind and is the only method that writes the object back. clear deletes the stored object,
 * and toJson exposes the in-memory state.
 */
package com.yahoo.mobile.client.share.account.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.yahoo.mobile.client.share.account.model.error.HttpResponseException;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the auth notification stats stored per account
 */
public final class AckRequest {

    private Context context;

    private static final String KEY_STATS = "authNotifStats_";
    private String key;
    private JSONObject data;

    public AckRequest(@NonNull Context context,
                      @NonNull String yid, @NonNull AckRequestBuilder builder) {
        this.context = context;
        key = yid;

        data = loadStats();

        try {
            JSONArray array;
            if (data.has("stats")) {
                array = data.getJSONArray("stats");
                // Caps the history at ten entries. With ten stored, the oldest is dropped and
                // droppedStats goes from, say, 0 to 1. Appending the new entry then brings the
                // count back to ten.
                if (array.length() >= 10) {
                    array = trimStats(array);
                    int drop = 1;
                    if (data.has("droppedStats")) {
                        drop += data.getInt("droppedStats");
                    }
                    data.put("droppedStats", drop);
                }
            } else {
                array = new JSONArray();
            }
            array.put(builder.toJson());
            data.put("stats", array);
        } catch (JSONException ignore) {
        }
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(ValueUtils.getSharedPreferencesName(context), Context.MODE_PRIVATE);
    }

    private static String statsKey(@NonNull String key) {
        return KEY_STATS + key;
    }

    //keeps the 9 entries after the first one, dropping the oldest
    private static JSONArray trimStats(@NonNull JSONArray array) throws JSONException {
        // Copies indices 1 through 9, so the input must hold at least ten entries.
        JSONArray copy = new JSONArray();
        for (int i = 0; i < 9; i++) {
            copy.put(array.get(i + 1));
        }

        return copy;
    }

    private JSONObject loadStats() {
        String stat = getPreferences().getString(statsKey(key), "");

        // A stored value that is missing, empty or unparsable falls back to a new empty object.
        if (!ValueUtils.isEmpty(stat)) {
            try {
                return new JSONObject(stat);
            } catch (JSONException e) {
                //ignore
            }
        }

        return new JSONObject();
    }

    public final String toJson() {
        return data.toString();
    }

    public final void recordError(HttpResponseException e) {
        String error;

        // Response code 2200 marks a parse failure. Otherwise the error type picks the label: 2 is
        // timeout, 3 or 4 is no_connection, and anything else is network.
        if (e.getResponseCode() != 2200) {
            switch (e.getErrorType()) {
                case 2: {
                    error = "timeout";
                    break;
                }
                case 3:
                case 4: {
                    error = "no_connection";
                    break;
                }
                default: {
                    error = "network";
                    break;
                }
            }
        } else {
            error = "parse";
        }

        try {
            JSONArray stats = data.getJSONArray("stats");
            // Tags the last entry, which is the one the constructor appended. If "stats" is
            // absent, the exception is swallowed and the object is still saved below.
            JSONObject latestStats = stats.getJSONObject(stats.length() - 1);
            latestStats.put("error", error);
        } catch (JSONException ex) {
            //ignore
            new StringBuilder("Unable to append error ").append(ex.getLocalizedMessage());
        }
        getPreferences().edit().putString(statsKey(key), data.toString()).apply();
    }

    public final void clear() {
        getPreferences().edit().remove(statsKey(key)).apply();
    }
}
