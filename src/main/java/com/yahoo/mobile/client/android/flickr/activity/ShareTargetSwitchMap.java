/*
 * Maps each ShareTarget ordinal to a case number for switches: ALBUM is 1, GROUP 2, PHOTO 3 and
 * any other constant 0.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.ShareTarget;

/**
 * Ordinal lookup table for switches over ShareTarget.
 */
final class ShareTargetSwitchMap {
    static final int[] $SwitchMap$com$yahoo$mobile$client$android$flickr$cache$ShareTarget = new int[ShareTarget.values().length];

    static {
        try {
            // Each entry sits in its own try, so a NoSuchFieldError for one constant leaves its
            // slot at 0 and the other slots still fill.
            $SwitchMap$com$yahoo$mobile$client$android$flickr$cache$ShareTarget[ShareTarget.ALBUM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$yahoo$mobile$client$android$flickr$cache$ShareTarget[ShareTarget.GROUP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$yahoo$mobile$client$android$flickr$cache$ShareTarget[ShareTarget.PHOTO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
