/*
 * Tells whether an owner is a single user or a group.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public enum OwnerType {
	USER,
	GROUP
}
