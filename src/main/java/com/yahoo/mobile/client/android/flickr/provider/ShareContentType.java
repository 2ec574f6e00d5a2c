/*
 * Names the three cases of what a group of shared items contains.
 */
package com.yahoo.mobile.client.android.flickr.provider;

/**
 * What a set of shared items holds: only photos, only videos, or both.
 */
public enum ShareContentType {
    ALL_PHOTOS,
    ALL_VIDEOS,
    MIXED
}
