/*
 * Card kinds. dismissCard stores the ordinal, so the constant order must stay fixed.
 */
package com.yahoo.mobile.client.android.flickr.util;

public enum FindFriendsCardType {
	NONE,
	FACEBOOK,
	TWITTER,
	CONTACTS
}
