/*
 * Holds the string resource ID for one unconnected service's type name.
 */
package com.yahoo.mobile.client.android.flickr.ui.share;

class UnconnectedServiceInfo {
	
	public UnconnectedServiceInfo(int typeStringID) {

		mTypeStringID = typeStringID;
	}
	
	public final int mTypeStringID;
	
}
