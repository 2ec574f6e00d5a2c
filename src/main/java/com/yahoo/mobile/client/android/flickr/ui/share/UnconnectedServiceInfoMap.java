/*
 * Fixed lookup from type ID to UnconnectedServiceInfo, filled once in the constructor. Its keys
 * iterate in insertion order 128, 9, 12, which sets the order in which the adapter adds
 * unconnected rows.
 */
package com.yahoo.mobile.client.android.flickr.ui.share;

import com.yahoo.mobile.client.android.flickr.R;

import java.util.LinkedHashMap;

class UnconnectedServiceInfoMap extends LinkedHashMap<Integer, UnconnectedServiceInfo> {

	private static final long serialVersionUID = 1L;
	
	public UnconnectedServiceInfoMap() {
		
		put(128, 
				new UnconnectedServiceInfo(R.string.social_service_type_facebook));
		put(9, 
				new UnconnectedServiceInfo(R.string.social_service_type_twitter));
		put(12, 
				new UnconnectedServiceInfo(R.string.social_service_type_tumblr));
	}
}
