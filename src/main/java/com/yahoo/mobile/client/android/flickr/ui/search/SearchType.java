/*
 * Code that maps these to tab positions depends on the declaration order of the first three.
 */
package com.yahoo.mobile.client.android.flickr.ui.search;

/**
 * What the search screen looks for. The first three follow the tabs (photos, people, groups);
 * a tag search shows in the photo tab.
 */
public enum SearchType {
    SEARCHTYPE_PHOTO, SEARCHTYPE_PEOPLE, SEARCHTYPE_GROUP, SEARCHTYPE_PHOTO_TAG
}
