/*
 * Holds one user's analytics properties as plain mutable fields: flags, running counts and dates,
 * with no logic of its own. Only the two ids are fixed at construction, and every other field
 * starts at false, 0 or null until the keeper sets it.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

import java.util.Date;

/**
 * The per-user analytics properties of one signed-in (or signed-out) user, as kept by
 * UserProperties. The analytics user id is the account's yid.
 */
final class LoginUser {

    /** Null for a signed-out user; nothing is loaded or saved then. */
    final String yid;
    final String userId;

    boolean autoUploadEnabled;
    boolean facebookConnected;
    boolean newUser;

    int commentsLeftCount;
    int followCount;
    int followingTotal;
    int followersTotal;
    int minutesSpentInApp;
    int photosFaveCount;
    int photosMadeNotPrivateCount;
    int existingPhotosSharedCount;
    int photosSharedOnUploadCount;
    int photosTakenCount;
    int photosUploadCount;
    int uploadedPublicPhotosCount;
    int photosViewedCount;
    int unFollowCount;
    int videosTakenCount;

    Date createDate;
    Date launchDate;
    Date visitDate;

    LoginUser(String yid) {
        this.yid = yid;
        // userId always carries the same value as yid, so it is null too for a signed-out user.
        this.userId = yid;
    }
}
