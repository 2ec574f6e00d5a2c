/*
 * Scope of a tag search; SEARCHTYPE_MY_PHOTOS sets refine to 1 in SearchTagView.
 */
package com.yahoo.mobile.client.android.flickr.ui.search;

/** Whose photos a tag search covers. */
public enum TagSearchType {
    SEARCHTYPE_PUBLIC_PHOTOS, SEARCHTYPE_MY_PHOTOS
}
