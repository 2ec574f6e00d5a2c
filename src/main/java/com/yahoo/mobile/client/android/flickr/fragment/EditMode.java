/*
 * Two-value state that says whether content is being read or edited.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

/**
 * EditMode state
 * 
 */
public enum EditMode {
    READ,
    EDIT
}
