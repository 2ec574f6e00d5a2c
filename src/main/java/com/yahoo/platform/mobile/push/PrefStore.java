/*
 * Wraps one named, private SharedPreferences file: putValue stores a string and commits
 * synchronously, and dumpAll returns every entry as a JSON object string, or "{}" if building it
 * throws.
 */
package com.yahoo.platform.mobile.push;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public final class PrefStore {
	private SharedPreferences prefs;

	public PrefStore(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	public final void putValue(final String key, final String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

    public final String dumpAll() {
        try {
            return new JSONObject(prefs.getAll()).toString();
        }
        catch (Exception e) {
            return "{}";
        }
    }
}
