/*
 * Holds a table, indexed by the ordinal of each profile view-as mode, that gives switch statements
 * a stable case number for PUBLIC (1), FRIENDS (2), FAMILY (3) and FRIENDS_FAMILY (4). Any other
 * mode keeps 0.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

final class ProfileViewAsModeSwitchMap {
    // Case index of each view-as mode for switch statements.
    static final int[] $SwitchMap$com$yahoo$mobile$client$android$share$flickr$Flickr$ProfileViewAsMode = new int[Flickr.ProfileViewAsMode.values().length];

    static {
        // Each entry is filled in its own try so that a constant missing from the enum at run time
        // throws NoSuchFieldError, which is caught here and leaves that slot at 0 while the other
        // entries are still set.
        try {
            $SwitchMap$com$yahoo$mobile$client$android$share$flickr$Flickr$ProfileViewAsMode[Flickr.ProfileViewAsMode.PUBLIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$yahoo$mobile$client$android$share$flickr$Flickr$ProfileViewAsMode[Flickr.ProfileViewAsMode.FRIENDS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$yahoo$mobile$client$android$share$flickr$Flickr$ProfileViewAsMode[Flickr.ProfileViewAsMode.FAMILY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$yahoo$mobile$client$android$share$flickr$Flickr$ProfileViewAsMode[Flickr.ProfileViewAsMode.FRIENDS_FAMILY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
