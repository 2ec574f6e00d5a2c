/*
 * List of RequestParams built from raw maps; it serializes to a JSON array with one object per
 * entry, in list order.
 */
package com.yahoo.telemetry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * A list of RequestParams built from raw parameter maps.
 */

public final class RequestParamList extends ArrayList<RequestParams> {
	private static final long serialVersionUID = 89168302396711004L;

	public RequestParamList(List<Map<String, String>> request) {
		// A null input leaves the list empty.
		if(request == null) return;
		for(Map<String, String> params : request) {
			// A map lacking "slk" or "sec" still adds an entry, just an empty one.
			add(new RequestParams(params));
		}
	}
	
	public final JSONArray toJson() {
		JSONArray returnArray = new JSONArray();
		for(int i=0; i < size(); i++) {
			returnArray.put(get(i).toJson());
		}
		return returnArray;
	}
}
