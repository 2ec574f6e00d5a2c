/*
 * Location visibility levels; AppPreferences saves one with toString, restores it with valueOf,
 * and defaults to PUBLIC.
 */
package com.yahoo.mobile.client.android.flickr.application;

public enum LocationPrivacy {
    PRIVATE, FAMILY, FRIENDS, FAMILY_FRIENDS, CONTACTS, PUBLIC;
}
