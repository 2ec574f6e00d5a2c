/*
 * Represents a service type from the static info map that has no linked account; it supplies a
 * type name and an invite description for its row. An unknown type ID is stored as -1, for which
 * getType logs an error and returns an empty string. It never needs a password and never reports
 * activity updates.
 */
package com.yahoo.mobile.client.android.flickr.ui.share;

import android.app.Application;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.util.Util;

class UnconnectedService implements AccountInterface {
	
	/**
	 * Shared by every instance and by SocialNetworksAdapter, which iterates its keys to decide
	 * which unconnected rows to offer.
	 */
	public static UnconnectedServiceInfoMap mInfoMap = new UnconnectedServiceInfoMap();
	private final int mTypeID;
	
	public UnconnectedService(int typeID) {
		
		UnconnectedServiceInfo info = mInfoMap.get(typeID);
		if (info == null) {
			Log.e("UnconnectedSocialService", "Type ID is invalid");
			mTypeID = -1;
		}
		else {
			mTypeID = typeID;
		}
	}
	
	@Override
	public String getType() {
		
		// Looks up the type name as a string resource through the application instance.
		Application app = FlickrApplication.getInstance();
		String typeString = "";
		UnconnectedServiceInfo info = mInfoMap.get(mTypeID);
		if (info != null) {
			typeString = app.getString(info.mTypeStringID);
		}
		else {
			Log.e("UnconnectedSocialService", "Type ID is invalid");
		}
		return typeString;
	}

	@Override
	public int getTypeID() {
		return mTypeID;
	}

	@Override
	public boolean isNeedPassword() {
		return false;
	}

	@Override
	public boolean isActivityUpdate() {
		return false;
	}

	@Override
	public CharSequence getDescription() {
		Application app = FlickrApplication.getInstance();
		// Inserts the type name into the share_item_connect_account format string, then passes the
		// result through Util.makeBlueText.
		String description = app.getString(R.string.share_item_connect_account, getType());
		return Util.makeBlueText(description); 
	}
}
