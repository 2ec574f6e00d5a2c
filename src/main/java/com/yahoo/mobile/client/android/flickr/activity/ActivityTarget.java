/*
 * Enumerates the target kinds for profiles, sets, groups, discussions, albums, favorites,
 * galleries, photos, guest passes, short URLs and search, by ID or alias, plus UNKNOWN.
 */
package com.yahoo.mobile.client.android.flickr.activity;

enum ActivityTarget {
    PROFILE_ID,
    PROFILE_ALIAS,
    PROFILE_ID_SETS,
    PROFILE_ALIAS_SETS,
    PHOTO,
    GROUP_ID,
    GROUP_ALIAS,
    GROUP_DISCUSSION,
    GROUP_DISCUSSION_ALIAS,
    GROUP_DISCUSSION_TAB,
    GROUP_DISCUSSION_TAB_ALIAS,
    ALBUM,
    FAVORITE_ID,
    FAVORITES_ALIAS,
    SHORT_URL,
    MAIL_GUEST_PASS,
    REGULAR_GUEST_PASS,
    HIDDEN_ALBUM,
    IMAGE,
    GALLERY_ALIAS,
    GALLERY_ID,
    SEARCH,
    UNKNOWN,
}
