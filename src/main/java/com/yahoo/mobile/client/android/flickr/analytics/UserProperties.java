package com.yahoo.mobile.client.android.flickr.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;

import java.util.Date;

/**
 * Keeps track of per-user properties, stored in shared preferences
 * and passed on to the analytics tracker.
 */
public class UserProperties {

    private static String TAG = "com.yahoo.mobile.client.android.flickr.h.k";

    /**
     * Stays null until initialize runs; before that, load and write calls skip the preferences.
     */
    private static SharedPreferences preferences;

    /**
     * Holds the counters for the user who is signed in now; the record methods do nothing while it
     * is null.
     */
    private static LoginUser userProperties;

    private static String createDateKey = "CREATE_DATE";
    private static String launchDateKey = "LAUNCH_DATE";
    private static String visitDateKey = "VISIT_DATE";

    private static String autoUploadEnabledKey = "AUTO_UPLOAD_ENABLED";
    private static String commentsLeftCountKey = "COMMENTS_LEFT_COUNT";
    private static String facebookConnectedKey = "FACEBOOK_CONNECTED";
    private static String followCountKey = "FOLLOW_COUNT";
    private static String followingTotalKey = "FOLLOWING_TOTAL";
    private static String followersTotalKey = "FOLLOWERS_TOTAL";
    private static String minutesSpentInAppKey = "MINUTES_SPENT_IN_APP";
    private static String newUserKey = "NEW_USER";
    private static String photosFaveCountKey = "PHOTOS_FAVE_COUNT";
    private static String photosMadeNotPrivateCountKey = "PHOTOS_MADE_NOT_PRIVATE_COUNT";
    private static String existingPhotosSharedCountKey = "EXISTING_PHOTOS_SHARED_COUNT";
    private static String photosSharedOnUploadCountKey = "PHOTOS_SHARED_ON_UPLOAD_COUNT";
    private static String photosTakenCountKey = "PHOTOS_TAKEN_COUNT";
    private static String photosUploadCountKey = "PHOTOS_UPLOAD_COUNT";
    private static String uploadedPublicPhotosCountKey = "UPLOADED_PUBLIC_PHOTOS_COUNT";
    private static String photosViewedCountKey = "PHOTOS_VIEWED_COUNT";
    private static String unFollowCountKey = "UN_FOLLOW_COUNT";
    private static String videosTakenCountKey = "VIDEOS_TAKEN_COUNT";

    /**
     * The preferences must be set before loadUser so the first user's saved values can be read.
     */
    public static void initialize(final Context context) {
        preferences = context.getSharedPreferences("user-super-properties",
                Context.MODE_PRIVATE);

        final UserPropertiesListener listener = new UserPropertiesListener();
        final AuthManager authenticator = AuthManager.getInstance(context);
        authenticator.addListener(listener);

        // The current session is loaded at once, since the listener only hears about later
        // changes.
        final FlickrSession session = authenticator.getSession();
        loadUser(session);
    }

    /**
     * The record methods change memory only, so values are kept just when save runs or the user
     * changes.
     */
    public static void save() {
        writeProperties(userProperties);
    }

    /* package */static void loadUser(final FlickrSession user) {

        // Nothing happens when the same yid, or no yid both times, is loaded again, so unsaved
        // counters in memory are kept.
        if (userProperties != null &&
                ((user == null || user.getYid() == null) && userProperties.yid == null ||
                user != null && userProperties.yid != null &&
                userProperties.yid.equals(user.getYid())))

        {
            return; // unchanged

        } else {
            // The outgoing user's counters are written before being replaced, or they would be
            // lost.
            writeProperties(userProperties);
        }

        // A user with no session or a null yid still gets an object, so the record methods keep
        // counting, but nothing is loaded or saved for it.
        userProperties = new LoginUser(user == null ? null : user.getYid());

        if (preferences != null && userProperties != null) {
            final String yid = userProperties.yid;
            // All keys are the base name plus the yid, so each account on the device keeps its own
            // counters.
            if (yid != null) {

                userProperties.autoUploadEnabled = preferences.getBoolean(autoUploadEnabledKey +
                        yid, false);

                userProperties.commentsLeftCount = preferences.getInt(commentsLeftCountKey + yid, 0);

                userProperties.facebookConnected =
                        preferences.getBoolean(facebookConnectedKey + yid, false);

                userProperties.followCount = preferences.getInt(followCountKey + yid, 0);

                userProperties.followingTotal = preferences.getInt(followingTotalKey + yid, 0);

                userProperties.followersTotal = preferences.getInt(followersTotalKey + yid, 0);

                userProperties.minutesSpentInApp = preferences.getInt(minutesSpentInAppKey + yid, 0);

                // This read uses newUserKey + yid, the same key that writeProperties saves.
                userProperties.newUser = preferences.getBoolean(newUserKey + yid, false);

                userProperties.photosFaveCount = preferences.getInt(photosFaveCountKey + yid, 0);

                userProperties.photosMadeNotPrivateCount =
                        preferences.getInt(photosMadeNotPrivateCountKey + yid, 0);

                userProperties.existingPhotosSharedCount =
                        preferences.getInt(existingPhotosSharedCountKey + yid, 0);

                userProperties.photosSharedOnUploadCount =
                        preferences.getInt(photosSharedOnUploadCountKey + yid, 0);

                userProperties.photosTakenCount = preferences.getInt(photosTakenCountKey + yid, 0);

                userProperties.photosUploadCount = preferences.getInt(photosUploadCountKey + yid, 0);

                userProperties.uploadedPublicPhotosCount =
                        preferences.getInt(uploadedPublicPhotosCountKey + yid, 0);

                userProperties.photosViewedCount = preferences.getInt(photosViewedCountKey + yid, 0);

                userProperties.unFollowCount = preferences.getInt(unFollowCountKey + yid, 0);

                userProperties.videosTakenCount = preferences.getInt(videosTakenCountKey + yid, 0);

                long lastDate = preferences.getLong(createDateKey + yid, 0);
                // Zero means nothing was stored; the create date then stays null and is not
                // written.
                if (lastDate > 0) {
                    userProperties.createDate = new Date(lastDate);
                }

                lastDate = preferences.getLong(launchDateKey + yid, 0);
                if (lastDate > 0) {
                    userProperties.launchDate = new Date(lastDate);
                } else {
                    // With no stored launch date the current time is used, and it is saved on the
                    // next write.
                    userProperties.launchDate = new Date();
                }

                lastDate = preferences.getLong(visitDateKey + yid, 0);
                if (lastDate > 0) {
                    userProperties.visitDate = new Date(lastDate);
                } else {
                    userProperties.visitDate = new Date();
                }
            }
        }

        AnalyticsTracker.setUserId(userProperties);
    }

    /**
     * Writes only when preferences exist and the user has a yid; otherwise it returns with nothing
     * written.
     */
    private static void writeProperties(final LoginUser props) {
        if (preferences == null || props == null)
            return;

        final String yid = props.yid;
        if (yid == null)
            return;

        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(autoUploadEnabledKey + yid, props.autoUploadEnabled);

        editor.putInt(commentsLeftCountKey + yid, props.commentsLeftCount);

        editor.putBoolean(facebookConnectedKey + yid, props.facebookConnected);

        editor.putInt(followCountKey + yid, props.followCount);

        editor.putInt(followingTotalKey + yid, props.followingTotal);

        editor.putInt(followersTotalKey + yid, props.followersTotal);

        editor.putInt(minutesSpentInAppKey + yid, props.minutesSpentInApp);

        editor.putBoolean(newUserKey + yid, props.newUser);

        editor.putInt(photosFaveCountKey + yid, props.photosFaveCount);

        editor.putInt(photosMadeNotPrivateCountKey + yid, props.photosMadeNotPrivateCount);

        editor.putInt(existingPhotosSharedCountKey + yid, props.existingPhotosSharedCount);

        editor.putInt(photosSharedOnUploadCountKey + yid, props.photosSharedOnUploadCount);

        editor.putInt(photosTakenCountKey + yid, props.photosTakenCount);

        editor.putInt(photosUploadCountKey + yid, props.photosUploadCount);

        editor.putInt(photosViewedCountKey + yid, props.photosViewedCount);

        editor.putInt(uploadedPublicPhotosCountKey + yid, props.uploadedPublicPhotosCount);

        editor.putInt(unFollowCountKey + yid, props.unFollowCount);

        editor.putInt(videosTakenCountKey + yid, props.videosTakenCount);

        // A null date leaves the stored value as it is instead of clearing it.
        if (props.createDate != null) {
            editor.putLong(createDateKey + yid, props.createDate.getTime());
        }

        if (props.launchDate != null) {
            editor.putLong(launchDateKey + yid, props.launchDate.getTime());
        }

        if (props.visitDate != null) {
            editor.putLong(visitDateKey + yid, props.visitDate.getTime());
        }
        // apply stores the values in memory now and writes them to disk in the background.
        editor.apply();
    }

    /**
     * Records whether the current user is a new user.
     */
    public static void recordUserType(final boolean newUser) {

        if (userProperties == null)
            return;

        userProperties.newUser = newUser;

        new StringBuilder("recordUserType, new user: ")
                .append(newUser);
    }

    /**
     * Records the amount of time spent in minutes, in the app.
     *
     * @param minutesSpent
     *            Number of minutes
     */
    public static void recordMinutesSpentInApp(int minutesSpent) {
        if (userProperties == null)
            return;
        // Adds to the running total; a negative argument lowers it.
        userProperties.minutesSpentInApp += minutesSpent;
        new StringBuilder("recordMinutesSpentInApp: ").append(userProperties.minutesSpentInApp);
    }

    /**
     * Records the date the user account was created.
     *
     * @param date
     *            Account creation date.
     */
    public static void recordAccountCreatedDate(final Date date) {

        if (userProperties == null || date == null)
            return;

        new StringBuilder("recordAccountCreatedDate: ")
                .append(date);

        userProperties.createDate = date;
    }

    /**
     * Log activity date.
     *
     * @param date
     *            Date of the last visit.
     */
    public static void recordLastVisit(final Date date) {

        if (userProperties == null) {
            return;
        }
        new StringBuilder("recordLastVisit: ").append(date);
        // Unlike the create date, a null date is accepted and clears the visit date.
        userProperties.visitDate = date;
    }

    /**
     * Records the number of photos uploaded.
     *
     * @param count Number of photos uploaded
     */
    public static void recordPhotosUploaded(int count) {
        if (userProperties == null)
            return;
        userProperties.photosUploadCount += count;
        new StringBuilder("recordPhotosUploaded: ").append(userProperties.photosUploadCount);
    }

    /**
     * Records that a photo was faved; the count goes up by one.
     *
     * @param count Not used
     */
    public static void recordPhotosFaved(int count) {
        if (userProperties == null)
            return;
        userProperties.photosFaveCount++;
        new StringBuilder("recordPhotosFaved: ").append(userProperties.photosFaveCount);
    }

    /**
     * Records the number of photos shared on upload.
     *
     * @param count Number of photos shared on upload.
     */
    public static void recordPhotosSharedOnUpload(int count) {
        if (userProperties == null)
            return;
        userProperties.photosSharedOnUploadCount += count;
        new StringBuilder("recordPhotosSharedOnUpload: ").append(
                userProperties.photosSharedOnUploadCount);
    }

    /**
     * Records that an existing photo was shared; the count goes up by one.
     *
     * @param count Not used
     */
    public static void recordExistingPhotosShared(int count) {
        if (userProperties == null)
            return;
        userProperties.existingPhotosSharedCount++;
        new StringBuilder("recordExistingPhotosShared: ")
                .append(userProperties.existingPhotosSharedCount);
    }

    /**
     * Records that a photo was viewed; the count goes up by one.
     *
     * @param count Not used
     */
    public static void recordPhotosViewed(int count) {
        if (userProperties == null)
            return;
        userProperties.photosViewedCount++;
        new StringBuilder("recordPhotosViewed: ")
                .append(userProperties.photosViewedCount);
    }

    /**
     * Records that a comment was left; the count goes up by one.
     *
     * @param count Not used
     */
    public static void recordCommentsLeft(int count) {
        if (userProperties == null)
            return;
        userProperties.commentsLeftCount++;
        new StringBuilder("recordCommentsLeft: ")
                .append(userProperties.commentsLeftCount);
    }

    /**
     * Records whether auto-upload is turned on.
     *
     * @param on
     *            Whether auto-upload is on
     */
    public static void recordAutoUploadChange(boolean on) {
        if (userProperties == null)
            return;

        new StringBuilder("recordAutoUploadChange, is on: ")
                .append(on);
        userProperties.autoUploadEnabled = on;
    }

    /**
     * Records that a photo was taken; the count goes up by one.
     *
     * @param count Not used
     */
    public static void recordPhotoTakenCount(int count) {
        if (userProperties == null)
            return;

        userProperties.photosTakenCount++;
        new StringBuilder("recordPhotoTakenCount: ")
                .append(userProperties.photosTakenCount);
    }

    /**
     * Records that a video was taken; the count goes up by one.
     *
     * @param count Not used
     */
    public static void recordVideoTakenCount(int count) {
        if (userProperties == null)
            return;

        userProperties.videosTakenCount++;
        new StringBuilder("recordVideoTakenCount: ")
                .append(userProperties.videosTakenCount);
    }

    /**
     * Records a follow; the count goes up by one.
     *
     * @param count Not used
     */
    public static void recordFollow(int count) {
        if (userProperties == null)
            return;

        userProperties.followCount++;
        new StringBuilder("recordFollow: ")
                .append(userProperties.followCount);
    }

    /**
     * Records an unfollow; the count goes up by one.
     *
     * @param count Not used
     */
    public static void recordUnFollow(int count) {
        if (userProperties == null)
            return;
        userProperties.unFollowCount++;
        new StringBuilder("recordUnFollow: ").append(userProperties.unFollowCount);
    }

    /**
     * Records the number of public photos that have been uploaded.
     *
     * @param count Number of public photos uploaded
     */
    public static void recordUploadedPublicPhotos(int count) {
        if (userProperties == null)
            return;
        userProperties.uploadedPublicPhotosCount += count;
        new StringBuilder("recordUploadedPublicPhotos: ").append(
                userProperties.uploadedPublicPhotosCount);
    }

    /**
     * Records the number of photos made non-private.
     *
     * @param count Number of photos
     */
    public static void recordPhotosMadeNotPrivate(int count) {
        if (userProperties == null)
            return;
        userProperties.photosMadeNotPrivateCount += count;
        new StringBuilder("recordPhotosMadeNotPrivate: ").append(
                userProperties.photosMadeNotPrivateCount);
    }

    /**
     * Records how many users the current user is following
     *
     * @param count Number of users followed
     */
    public static void recordFollowing(int count) {
        if (userProperties == null)
            return;
        // This sets the total instead of adding to it, as recordFollowers also does.
        userProperties.followingTotal = count;
        new StringBuilder("recordFollowing: ").append(count);
    }

    /**
     * Records how many users follow the current user
     *
     * @param count Number of followers
     */
    public static void recordFollowers(int count) {
        if (userProperties == null)
            return;
        userProperties.followersTotal = count;
        new StringBuilder("recordFollowers: ").append(count);
    }

}
