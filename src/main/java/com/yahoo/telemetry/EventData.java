package com.yahoo.telemetry;

import com.yahoo.d.a.event.BaseParams;
import com.yahoo.d.a.event.StringUtils;

import java.util.Map;

/**
 * EventData support maps of String keys to string values.
 *
 */

public final class EventData extends BaseParams {

	/**
	 * Stores the pair without the key check of set; null and empty values are dropped.
	 */
	public final void put(String key, Object value) {
		setIfPresent(key, value);
	}

	// Drops invalid entries; a valid "_E" value is also stored under "outcm".
	public final void sanitize() {
		// Removing while iterating is only sound if getAll returns a copy; the shown code does not
		// prove it does.
		for (Map.Entry<String, String> entry : getAll().entrySet()) {
		    String key = entry.getKey();
		    String value = entry.getValue();
		    if(StringUtils.isValidName(key) && StringUtils.isValidValue(value)) {
		    	// Entries that pass both checks are kept; everything else falls through to remove.
		    	if ("_E".equals(key)) { setIfPresent("outcm", value); }
		    	continue;
		    }
		    remove(key);
		}
	}
}
