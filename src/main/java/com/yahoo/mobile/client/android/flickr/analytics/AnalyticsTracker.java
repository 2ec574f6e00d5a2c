/*
 * Turns user actions in the app into Firebase Analytics events. Most public log methods map a null
 * TelemetryScreen to TelemetryScreen.UNDEFINED, build a HashMap of string keys to values, and pass
 * it to logEvent, logScreenEvent or sendEvent. Every event this class sends ends in sendEvent,
 * which copies each value into a Bundle as text and logs it under the event name with spaces
 * turned into underscores. logScreenEvent also records the name as the current screen before
 * sending. All of this goes through the static firebaseAnalytics field, so initialize must run
 * before any log call or setUserId, and several methods also bump counters through UserProperties.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.yahoo.mobile.client.android.flickr.application.ActivityTracker;
import com.yahoo.mobile.client.android.flickr.application.CommentPermission;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.application.PrivacyLevel;
import com.yahoo.mobile.client.android.flickr.application.SafetyLevel;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.BioEditInfo;
import com.yahoo.mobile.client.android.flickr.util.HashUtil;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members and no per-instance state. Event naming and value conversion are
 * settled in sendEvent alone, so a change there affects every event below.
 */
public class AnalyticsTracker {

    /**
     * Stays null until initialize assigns it. sendEvent, logScreenEvent and setUserId all
     * dereference it, so calling any of them earlier throws NullPointerException.
     */
    private static FirebaseAnalytics firebaseAnalytics;
    private static String logTag = "com.yahoo.mobile.client.android.flickr.h.n";

    /**
     * Must be called with the Application before any logging, because it fills firebaseAnalytics.
     * Calling it again reassigns the field from FirebaseAnalytics.getInstance(app) and runs the
     * builder chain below a second time.
     */
    public static void initialize(final Application app) {

        firebaseAnalytics = FirebaseAnalytics.getInstance(app);

        // The environment is fixed here, and the log level below is derived from it. With
        // PRODUCTION the ternary yields LogLevel.NONE; only DEVELOPMENT would select VERBOSE.
        com.d.a.a.Environment env = com.d.a.a.Environment.PRODUCTION;
        // Configures the com.d.a.a client with the API key from FlickrApplication and a fixed
        // numeric id. The environment and log level are applied before start() is called.
        com.d.a.a.OathAnalytics.with(app, FlickrApplication.getApiKey(), 954007756L)
                .environment(env)
                .logLevel(env == com.d.a.a.Environment.DEVELOPMENT ? com.d.a.a.LogLevel.VERBOSE : com.d.a.a.LogLevel.NONE)
                .start();
    }

    /**
     * Firebase never receives the raw id. A non-null result from TextUtil.trimToNull is replaced
     * by its MD5 hex from HashUtil; when trimToNull yields null, the literal loggedOut is used.
     * Firebase therefore always gets a non-null id. A null user throws NullPointerException when
     * user.userId is read.
     */
    public static void setUserId(LoginUser user) {
        String userId = TextUtil.trimToNull(user.userId);
        if (userId != null) {
            userId = HashUtil.md5Hex(userId);
        }

        // This check runs after hashing, so the loggedOut fallback applies only when no id
        // survived trimming.
        if (userId == null) {
            userId = "loggedOut";
        }

        new StringBuilder("Oath Analytics user ID: ").append(userId);
        firebaseAnalytics.setUserId(userId);
    }

    /**
     * sendEvent turns each value into text. upgrade arrives as "true" or "false", and the bucket,
     * count and byte figures arrive as decimal strings. For example, gbytes 2048 is sent as
     * "2048".
     */
    public static void logFirstLaunch(boolean upgrade, long fromBucket, long toBucket, int gcount, long gbytes) {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("upgrade", upgrade);
        params.put("from", fromBucket);
        params.put("to", toBucket);
        params.put("gbytes", gbytes);
        params.put("gcount", gcount);

        logEvent("First Launch", params);
    }

    public static void logScrubCamRoll(int numPhotos) {
        final Map<String, Object> params = new HashMap<>();
        params.put("numPhotos", numPhotos);

        logEvent("ScrubCamRoll", params);
    }

    /**
     * Lets the screen-taking methods call screen.getName() without a null check. UNDEFINED then
     * stands in as the reported source or location.
     */
    private static TelemetryScreen orUndefined(TelemetryScreen screen) {
        return screen == null ? TelemetryScreen.UNDEFINED : screen;
    }

    public static void logViewFindFriends(TelemetryScreen screen) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("source", screen.getName());
        logScreenEvent("View Find Friends", params);
    }

    /**
     * The source depends only on whether a Uri was given. A null uri reports manual; any non-null
     * uri reports urlscheme, whatever its contents.
     */
    public static void logAppOpen(final Uri uri) {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("source", (uri == null) ? "manual" : "urlscheme");
        logEvent("App Open", params);
    }

    /**
     * The source key is omitted for a null or UNDEFINED screen, because orUndefined maps null to
     * UNDEFINED first. videoNum is reported only when it is zero or more. A caller passes a
     * negative value such as -1 to leave it out, while 0 is still sent as "0".
     */
    public static void logViewAlbum(TelemetryScreen screen, boolean fromPN, int photoNum, int videoNum) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<String, Object>();
        if (!screen.equals(TelemetryScreen.UNDEFINED)) {
            params.put("source", screen.getName());
        }
        params.put("fromPN", fromPN);
        params.put("photoNum", photoNum);

        if (videoNum >= 0) {
            params.put("videoNum", videoNum);
        }

        logScreenEvent("View Album", params);
    }

    /**
     * Built the same way as logViewAlbum, but the videoNum argument is accepted and never placed
     * in the map.
     */
    public static void logViewGallery(TelemetryScreen screen, boolean fromPN, int photoNum, int videoNum) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<String, Object>();
        if (!screen.equals(TelemetryScreen.UNDEFINED)) {
            params.put("source", screen.getName());
        }
        params.put("fromPN", fromPN);
        params.put("photoNum", photoNum);

        logScreenEvent("View Gallery", params);
    }

    public static void logViewComments(TelemetryScreen screen) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("source", screen.getName());
        logScreenEvent("View Comments", params);
    }

    public static void logViewFaves(TelemetryScreen screen) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("source", screen.getName());
        logScreenEvent("View Faves", params);
    }

    public static void logViewSetAvatar(TelemetryScreen screen) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("source", screen.getName());
        logScreenEvent("View Set Avatar", params);
    }

    /**
     * Unlike logViewSetAvatar, this goes through logEvent, so the Firebase current screen is left
     * as it was.
     */
    public static void logSetAvatar(TelemetryScreen screen) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("source", screen.getName());
        logEvent("Set Avatar", params);
    }

    /**
     * Sent as a plain event, so entering select mode does not change the recorded current screen.
     */
    public static void logEnterSelectMode(TelemetryScreen screen) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("source", screen.getName());
        logEvent("Enter Select Mode", params);
    }

    public static void logViewBatchEditor(TelemetryScreen screen) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("source", screen.getName());
        logScreenEvent("View Batch Editor", params);
    }

    public static void logViewAutoUpload(TelemetryScreen screen) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("source", screen.getName());
        logScreenEvent("View Auto Upload", params);
    }

    /**
     * The failure key is written into the caller's own params map before it is copied, so the
     * caller sees it afterwards and must pass a mutable map. Codes other than ListMode.first and
     * ListMode.second add no failure key, but the event is still sent. A null params throws
     * NullPointerException, either at put or at putAll.
     */
    public static void logSignInFailed(int failCode, Map<String, String> params) {
        if (failCode == ListMode.first) {
            params.put("failure", "account");
        } else if (failCode == ListMode.second) {
            params.put("failure", "flickr");
        }

        final Map<String, Object> eventParams = new HashMap<>();
        eventParams.putAll(params);
        logEvent("Sign In Failed", eventParams);
    }

    /**
     * The event name comes from the caller, so sendEvent turns any spaces in it into underscores.
     * The fps value is sent as its Double text; for example, 59.5 becomes "59.5".
     */
    public static void logFpsWithError(String eventName, double fps) {
        final Map<String, Object> params = new HashMap<>();
        params.put("fps_with_error", fps);
        logEvent(eventName, params);
    }

    /**
     * saveType must be non-null, because its value field is read directly.
     */
    public static void logEditPhotoFinished(ShareAction saveType) {
        final Map<String, Object> params = new HashMap<>();
        params.put("type", saveType.value);
        logEvent("Edit Photo Finished", params);
    }

    /**
     * count, addedNum and minusNum are sent exactly as given, and nothing checks them against each
     * other. followA carries the usedFlickrAll flag as "true" or "false".
     */
    public static void logFindFriends(TelemetryScreen screen, int method, int numFound, int numFollowed, int numUnfollowed, boolean usedFlickrAll) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<>();
        params.put("source", screen.getName());

        // Any method value other than the three FindFriendsPageType constants adds no "method" key, but the
        // event is still logged.
        if (method == FindFriendsPageType.FACEBOOK) {
            params.put("method", "facebook");
        } else if (method == FindFriendsPageType.TWITTER) {
            params.put("method", "twitter");
        } else if (method == FindFriendsPageType.CONTACTS){
            params.put("method", "addressBook");
        }

        params.put("count", numFound);
        params.put("addedNum", numFollowed);
        params.put("minusNum", numUnfollowed);

        params.put("followA", usedFlickrAll);

        logEvent("Find Friends", params);
    }

    /**
     * Nothing at all happens unless isPN is true. In that case neither the event is sent nor the
     * fave counter bumped, so the counter moves only together with a Fave Photo event.
     */
    public static void logFavePhoto(TelemetryScreen screen, int method, boolean isPN) {
        screen = orUndefined(screen);

        if (isPN) {
            final Map<String, Object> params = new HashMap<>();
            params.put("location", screen.getName());

            // Any method other than ViewMode.one, including values the caller did not intend, is
            // reported as doubleTap.
            String saveMethod = method == ViewMode.one ? "icon" : "doubleTap";

            params.put("method", saveMethod);

            logEvent("Fave Photo", params);
            UserProperties.recordPhotosFaved(1);
        }
    }

    /**
     * A null tab is reported as ProfileTab.UNKNOWN instead of failing on getValue().
     */
    public static void logViewMyProfile(ProfileTab tabName) {
        tabName = tabName == null ? ProfileTab.UNKNOWN : tabName;

        final Map<String, Object> params = new HashMap<>();
        params.put("tab", tabName.getValue());
        logScreenEvent("View My Profile", params);
    }

    /**
     * These helpers return the owner variant of a profile screen, for callers to pass as the
     * screen argument of the log methods. For example, profilePhotosOf(true) yields
     * PROFILE_MY_PHOTOS_OF and profilePhotosOf(false) yields PROFILE_PHOTOS_OF.
     */
    @NonNull
    public static TelemetryScreen profilePhotosOf(boolean isOwner) {
        return isOwner ? TelemetryScreen.PROFILE_MY_PHOTOS_OF : TelemetryScreen.PROFILE_PHOTOS_OF;
    }

    /**
     * Uses the same null-to-UNKNOWN rule as logViewMyProfile but reports under a separate screen
     * event name.
     */
    public static void logViewProfileTab(ProfileTab tabName) {
        tabName = tabName == null ? ProfileTab.UNKNOWN : tabName;

        final Map<String, Object> params = new HashMap<>();
        params.put("tab", tabName.getValue());
        logScreenEvent("View Profile Tab", params);
    }

    @NonNull
    public static TelemetryScreen profileShowcase(boolean isOwner) {
        return isOwner ? TelemetryScreen.PROFILE_MY_SHOWCASE : TelemetryScreen.PROFILE_SHOWCASE;
    }

    @NonNull
    public static TelemetryScreen profileMostPopular(boolean isOwner) {
        return isOwner ? TelemetryScreen.PROFILE_MY_MOST_POPULAR : TelemetryScreen.PROFILE_MOST_POPULAR;
    }

    @NonNull
    public static TelemetryScreen profilePhotosOfPhoto(boolean isOwner) {
        return isOwner ? TelemetryScreen.PROFILE_MY_PHOTOS_OF_PHOTO : TelemetryScreen.PROFILE_PHOTOS_OF_PHOTO;
    }

    @NonNull
    public static TelemetryScreen profileShowcasePhoto(boolean isOwner) {
        return isOwner ? TelemetryScreen.PROFILE_MY_SHOWCASE_PHOTO : TelemetryScreen.PROFILE_SHOWCASE_PHOTO;
    }

    @NonNull
    public static TelemetryScreen profileMostPopularPhoto(boolean isOwner) {
        return isOwner ? TelemetryScreen.PROFILE_MY_MOST_POPULAR_PHOTO : TelemetryScreen.PROFILE_MOST_POPULAR_PHOTO;
    }

    /**
     * The following flag is sent under the key followng, the same key logComment uses, so the two
     * events can be read with one key.
     */
    public static void logViewProfile(TelemetryScreen screen, boolean isFollowing) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<>();
        params.put("location", screen.getName());
        params.put("followng", isFollowing);
        logScreenEvent("View Profile", params);
    }

    /**
     * method is a 1-based action value looked up in AnalyticsSwitchMaps.cardActions, so method 1
     * reads element 0. A value of 0 or below, or one past the array's end, throws
     * ArrayIndexOutOfBoundsException before anything is sent. A mapped value outside 1 to 5 leaves
     * out the method key, but the event is still logged.
     */
    public static void logRecommendationCardAction(TelemetryScreen screen, int method, boolean isCurated) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<>();
        params.put("curated", isCurated);
        params.put("source", screen.getName());

        // action values start at 1
        switch (AnalyticsSwitchMaps.cardActions[method - 1]) {
            case 1:
                params.put("method", "viewUser");
                break;
            case 2:
                params.put("method", "viewPhoto");
                break;
            case 3:
                params.put("method", "negativeFeedback");
                break;
            case 4:
                params.put("method", "viewProfile");
                break;
            case 5:
                params.put("method", "follow");
                break;
            default:
                break;
        }

        logEvent("Recommendation Card Action", params);
    }

    /**
     * Uses the same cardActions lookup, labels and 1-based precondition as
     * logRecommendationCardAction, but sends no curated flag.
     */
    public static void logGroupActivityCardAction(TelemetryScreen screen, int method) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<>();
        params.put("source", screen.getName());

        // action values start at 1
        switch (AnalyticsSwitchMaps.cardActions[method - 1]) {
            case 1:
                params.put("method", "viewUser");
                break;
            case 2:
                params.put("method", "viewPhoto");
                break;
            case 3:
                params.put("method", "negativeFeedback");
                break;
            case 4:
                params.put("method", "viewProfile");
                break;
            case 5:
                params.put("method", "follow");
                break;
            default:
                break;
        }

        logEvent("Group Activity Card Action", params);
    }

    /**
     * method indexes AnalyticsSwitchMaps.feedCardTypes from 1, so method 3 reads element 2. A
     * mapped value from 1 to 6 picks the card label; any other mapped value sends the event
     * without a card key. An out-of-range method throws ArrayIndexOutOfBoundsException.
     */
    public static void logFeedCard(TelemetryScreen screen, int method) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<>();
        params.put("source", screen.getName());

        // card type values start at 1
        switch (AnalyticsSwitchMaps.feedCardTypes[method - 1]) {
            case 1: {
                params.put("card", "photo");
                break;
            }
            case 2: {
                params.put("card", "curateRec");
                break;
            }
            case 3: {
                params.put("card", "personRec");
                break;
            }
            case 4: {
                params.put("card", "ad");
                break;
            }
            case 5: {
                params.put("card", "findFriend");
                break;
            }
            case 6: {
                params.put("card", "recInfo");
                break;
            }
            default:
                break;
        }

        logEvent("Feed Card", params);
    }

    /**
     * Bumps the comments-left counter by one on every call, unconditionally, whereas logFavePhoto
     * counts only when its flag is set.
     */
    public static void logComment(TelemetryScreen screen, boolean isFollowing, boolean hasHashtag, boolean hasMention) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<>();
        params.put("location", screen.getName());
        params.put("followng", isFollowing);
        // hashtag is reported as given by the caller
        params.put("hashtag", hasHashtag);
        params.put("mention", hasMention);

        logEvent("Comment", params);
        UserProperties.recordCommentsLeft(1);
    }

    /**
     * type is compared by identity against six SearchType constants. A null type or any other
     * constant omits the type key. name is sent as given, so a null name arrives as the text
     * "null".
     */
    public static void logSearch(TelemetryScreen screen, SearchType type, String name) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<>();
        params.put("location", screen.getName());

        if (type == SearchType.ALBUMS) {
            params.put("type", "albums");
        } else if (type == SearchType.GROUPS) {
            params.put("type", "groups");
        } else if (type == SearchType.PEOPLE) {
            params.put("type", "people");
        } else if (type == SearchType.PHOTOS) {
            params.put("type", "photos");
        } else if (type == SearchType.TAG) {
            params.put("type", "tag");
        } else if (type == SearchType.LOCATION) {
            params.put("type", "location");
        }

        params.put("name", name);

        logEvent("Search", params);
    }

    /**
     * photoIndex is sent as given, with no range check against the items shown.
     */
    public static void logViewLightbox(TelemetryScreen screen, int index) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<>();
        if (screen != null) {
            params.put("source", screen.getName());
            params.put("photoIndex", index);
        }

        logScreenEvent("View Lightbox", params);
    }

    /**
     * Reported as a screen event, so the current screen also becomes View Search.
     */
    public static void logViewSearch(TelemetryScreen screen) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<>();
        if (screen != null) {
            params.put("source", screen.getName());
        }

        logScreenEvent("View Search", params);
    }

    public static void logViewNativeCameraRoll(TelemetryScreen screen) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<>();
        params.put("source", screen.getName());

        logScreenEvent("View Native Camera Roll", params);
    }

    /**
     * Sends the same event name as logViewSearch but through logEvent, so the current screen is
     * not changed. The type is sent as the enum constant's name, for example ALBUMS, not the
     * lower-case labels logSearch uses. A null type throws NullPointerException.
     */
    public static void logViewSearchType(SearchType type) {
        final Map<String, Object> params = new HashMap<>();
        params.put("type", type.name());
        logEvent("View Search", params);
    }

    /**
     * type must be non-null, because getValue() is called on it. count is sent as given.
     */
    public static void logViewPublish(TelemetryScreen screen, MediaType type, int count) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<>();
        params.put("source", screen.getName());
        params.put("type", type.getValue());
        params.put("count", count);

        logScreenEvent("View Publish", params);
    }

    /**
     * A null flash omits the flash key instead of sending "null". The photo-taken counter rises by
     * one on every call.
     */
    public static void logTakePhoto(boolean isFrontCamera, TriState flash, boolean isFocusExposureLocked) {
        final Map<String, Object> params = new HashMap<>();
        params.put("camera", isFrontCamera ? "front" : "back");
        if (flash != null) {
            params.put("flash", flash.getValue());
        }
        params.put("focusExp", isFocusExposureLocked ? "on" : "off");

        logEvent("Take Photo", params);
        UserProperties.recordPhotoTakenCount(1);
    }

    /**
     * Same keys as logTakePhoto plus clipsNum. The video-taken counter rises by one on every call.
     */
    public static void logTakeVideo(boolean isFrontCamera, TriState flash, boolean isFocusExposureLocked, int clipCount) {
        final Map<String, Object> params = new HashMap<>();
        params.put("camera", isFrontCamera ? "front" : "back");
        if (flash != null) {
            params.put("flash", flash.getValue());
        }
        params.put("focusExp", isFocusExposureLocked ? "on" : "off");
        params.put("clipsNum", clipCount);

        logEvent("Take Video", params);
        UserProperties.recordVideoTakenCount(1);
    }

    public static void logViewVideoPreview(TelemetryScreen screen) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<>();
        params.put("source", screen.getName());

        logScreenEvent("View Video Preview", params);
    }

    /**
     * The existing key receives isAutoUpEnable and the autoSync key receives fromPN. The same
     * fromPN is also passed to UserProperties.recordAutoUploadChange.
     */
    public static void logToggleAutoSync(TelemetryScreen screen, boolean isAutoUpEnable, boolean fromPN) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<>();
        params.put("source", screen.getName());
        params.put("existing", isAutoUpEnable);
        params.put("autoSync", fromPN);

        logEvent("Toggle Auto Sync", params);
        UserProperties.recordAutoUploadChange(fromPN);
    }

    /**
     * privacy is resolved through privacyName, so a null level is reported as various. The
     * existing-photos-shared counter rises by one on every call.
     */
    public static void logSharePhoto(TelemetryScreen screen, ShareDestination dest, boolean isMe, boolean isVideo, PrivacyLevel privacy, String platform) {
        screen = orUndefined(screen);
        String pn = privacyName(privacy);

        final Map<String, Object> params = new HashMap<>();
        params.put("location", screen.getName());

        // For EXTERNAL_SHARE, a non-blank platform string replaces the destination label as the
        // method; a blank platform falls back to dest.getValue(). A null dest reaches the else
        // branch and throws NullPointerException.
        if (dest == ShareDestination.EXTERNAL_SHARE && !TextUtil.isBlank(platform)) {
            params.put("method", platform);
        } else {
            params.put("method", dest.getValue());
        }

        params.put("isOwner", isMe);

        if (isVideo) {
            params.put("type", "video");
        } else {
            params.put("type", "photo");
        }

        params.put("privacy", pn);

        logEvent("Share Photo", params);
        UserProperties.recordExistingPhotosShared(1);
    }

    /**
     * Calls sendEvent directly, which has the same effect as logEvent. The current screen is not
     * touched.
     */
    public static void logPushNotifications(boolean shouldOpen, TelemetryScreen dest) {
        dest = orUndefined(dest);

        final Map<String, Object> params = new HashMap<>();
        params.put("dest", dest.getName());
        params.put("isOpen", shouldOpen);
        sendEvent("Push Notifications", params);
    }

    /**
     * count is always 0 here; only logSessionEnd carries a duration.
     */
    public static void logSessionStart() {
        final Map<String, Object> params = new HashMap<>();
        params.put("count", 0);
        logEvent("Session Start", params);
    }

    /**
     * The event carries the raw seconds, while the user property gets minutes rounded half up. For
     * example, 90 seconds is 1.5 minutes and records 2, and 29 seconds is about 0.48 and records
     * 0. The cast cannot overflow, because the minutes never exceed the seconds in size.
     */
    public static void logSessionEnd(int sessionSeconds) {
        final Map<String, Object> params = new HashMap<>();
        params.put("count", sessionSeconds);
        logEvent("Session End", params);
        UserProperties.recordMinutesSpentInApp((int) Math.round(sessionSeconds / 60.0));
    }

    public static void logJoinGroup(String screen) {
        final Map<String, Object> params = new HashMap<>();
        params.put("name", screen);
        logEvent("Join Group", params);
    }

    public static void logGroupActivityInFeed(String groupId, boolean shown) {
        final Map<String, Object> params = new HashMap<>();
        params.put("name", groupId);
        params.put("isShown", shown);
        logEvent("Group Activity In Feed", params);
    }

    public static void logViewGroup(TelemetryScreen screen) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<>();
        params.put("source", screen.getName());

        logScreenEvent("View Group", params);
    }

    /**
     * Screen events without parameters pass null, which sendEvent turns into an empty Bundle.
     */
    public static void logViewSplash() {
        logScreenEvent("View Splash", null);
    }

    public static void logViewPhotoInfo() {
        logScreenEvent("View Photo Info", null);
    }

    public static void logSignInStarted() {
        sendEvent("Sign In Started", null);
    }

    /**
     * The caller's map is passed through untouched. A null map yields an empty Bundle.
     */
    public static void logSignInCompleted(Map<String, Object> params) {
        sendEvent("Sign In Completed", params);
    }

    public static void logSignedOut() {
        sendEvent("Signed Out", null);
    }

    /**
     * Lets callers choose any event name. Spaces become underscores, but other characters reach
     * Firebase unchanged.
     */
    public static void logRawEvent(String eventName, Map<String, String> params) {
        sendEvent(eventName, params);
    }

    public static void logViewFeed() {
        logScreenEvent("View Feed", null);
    }

    public static void logEditTags() {
        sendEvent("Edit Tags", null);
    }

    public static void logLaunchCamera() {
        sendEvent("Launch Camera", null);
    }

    public static void logEditPhotoBegan() {
        logScreenEvent("Edit Photo Began", null);
    }

    public static void logViewActivity() {
        logScreenEvent("View Activity", null);
    }

    public static void logViewSettings() {
        logScreenEvent("View Settings", null);
    }

    public static void logViewExplore() {
        logScreenEvent("View Explore", null);
    }

    public static void logAddToAlbum(TelemetryScreen screen, boolean isNew) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<>();
        params.put("source", screen.getName());

        String type = isNew ? "new" : "existing";

        params.put("type", type);

        logEvent("Add to Album", params);
    }

    /**
     * Shares its keys with logAddToGroup and differs only by event name, so the two counts can be
     * compared directly.
     */
    public static void logAddToGroupAttempt(TelemetryScreen screen, int photoCount) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<>();
        params.put("source", screen.getName());
        params.put("count", photoCount);

        logEvent("Add to Group Attempt", params);
    }

    public static void logAddToGroup(TelemetryScreen screen, int photoCount) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<>();
        params.put("source", screen.getName());
        params.put("count", photoCount);

        logEvent("Add to Group", params);
    }

    public static void logRenameAlbum(TelemetryScreen screen, boolean isAccept) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<>();
        params.put("source", screen.getName());

        String type = isAccept ? "accept" : "cancel";

        params.put("action", type);

        logEvent("Rename Album", params);
    }

    /**
     * A null level on either side becomes various through privacyName. For example, a null
     * fromLevel with toLevel PUBLIC sends from as various and to as public.
     */
    public static void logEditPrivacy(PrivacyLevel fromLevel, PrivacyLevel toLevel, int photoCount) {
        String from = privacyName(fromLevel);
        String to = privacyName(toLevel);

        final Map<String, Object> params = new HashMap<>();
        params.put("from", from);
        params.put("to", to);
        params.put("count", photoCount);

        logEvent("Edit Privacy", params);
    }

    /**
     * Maps each of the five listed constants to its lower-case label, and null to various. A
     * constant not listed in the switch leaves pn null, which sendEvent sends as the text "null".
     */
    private static String privacyName(PrivacyLevel privacy) {
        if (privacy == null) {
            return "various";
        }

        String pn = null;
        switch (privacy) {
            case PRIVATE:
                pn = "private";
                break;
            case FAMILY:
                pn = "family";
                break;
            case FAMILY_FRIENDS:
                pn = "friends and family";
                break;
            case FRIENDS:
                pn = "friends";
                break;
            case PUBLIC:
                pn = "public";
                break;
        }

        return pn;
    }

    /**
     * Unlike the privacy labels, a null safety level yields null here. The from or to key is then
     * sent with the text "null".
     */
    public static void logEditSafety(SafetyLevel fromLevel, SafetyLevel toLevel) {
        String from = safetyName(fromLevel);
        String to = safetyName(toLevel);

        final Map<String, Object> params = new HashMap<>();
        params.put("from", from);
        params.put("to", to);

        logEvent("Edit Safety", params);
    }

    /**
     * Maps the three listed constants to their lower-case labels. A null level or an unlisted
     * constant returns null.
     */
    private static String safetyName(SafetyLevel level) {
        if (level == null) {
            return null;
        }

        String sn = null;
        switch (level) {
            case SAFE:
                sn = "safe";
                break;
            case MODERATE:
                sn = "moderate";
                break;
            case RESTRICTED:
                sn = "restricted";
                break;
        }

        return sn;
    }

    public static void logDeleteAlbum(TelemetryScreen screen, boolean isAccept) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<>();
        params.put("source", screen.getName());

        String type = isAccept ? "accept" : "cancel";

        params.put("action", type);

        logEvent("Delete Album", params);
    }

    /**
     * A null privacy, reported as various, is how a delete spanning several privacy levels can be
     * logged.
     */
    public static void logDeletePhotos(PrivacyLevel privacy, int photoCount) {
        String pn = privacyName(privacy);

        final Map<String, Object> params = new HashMap<>();
        params.put("privacy", pn);
        params.put("count", photoCount);

        logEvent("Delete Photos", params);
    }

    /**
     * Only a follow sends an event; an unfollow sends nothing. Both still update UserProperties,
     * through recordFollow or recordUnFollow respectively.
     */
    public static void logFollow(TelemetryScreen screen, boolean isFollow) {
        screen = orUndefined(screen);

        if (isFollow) {
            final Map<String, Object> params = new HashMap<>();
            params.put("location", screen.getName());

            logEvent("Follow", params);
        }

        if (isFollow) {
            UserProperties.recordFollow(1);
        } else {
            UserProperties.recordUnFollow(1);
        }
    }

    /**
     * Uses the same three method labels as logFindFriends. Any other method omits the method key,
     * but count is still sent.
     */
    public static void logFollowAll(final int method, final int followAllCount) {

        final Map<String, Object> params = new HashMap<>();

        if (method == FindFriendsPageType.FACEBOOK) {
            params.put("method", "facebook");
        } else if (method == FindFriendsPageType.TWITTER) {
            params.put("method", "twitter");
        } else if (method == FindFriendsPageType.CONTACTS){
            params.put("method", "addressBook");
        }
        params.put("count", followAllCount);

        logEvent("Follow All", params);
    }

    /**
     * The screen's name becomes the event name itself, so a null screen logs under UNDEFINED's
     * name. eventData must hold string values only.
     */
    public static void logCustomEvent(TelemetryScreen screen, HashMap<String, String> eventData) {
        screen = orUndefined(screen);
        logRawEvent(screen.getName(), eventData);
    }

    /**
     * The package-visible route to sendEvent for events that must not change the current screen.
     */
    static void logEvent(String event, Map<String, ?> params) {
        sendEvent(event, params);
    }

    /**
     * Records screenName as the Firebase current screen for the activity ActivityTracker reports,
     * then logs an event of the same name. One call thus both moves the current screen and counts
     * a view. The null third argument leaves the screen class at Firebase's default.
     */
    private static void logScreenEvent(String screenName, Map<String, Object> params) {
        firebaseAnalytics.setCurrentScreen(ActivityTracker.getInstance().getCurrentActivity(), screenName, null);
        sendEvent(screenName, params);
    }

    /**
     * Every value is stored with putString as String.valueOf. Numbers and booleans therefore
     * arrive as text, for example true as "true" and 42 as "42", and a null value as "null".
     * Spaces in the event name become underscores, so View Find Friends is logged as
     * View_Find_Friends. A null params map sends an empty Bundle, while a null event name throws
     * NullPointerException.
     */
    private static void sendEvent(String event, Map<String, ?> params) {

        final Bundle bundle = new Bundle();

        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                bundle.putString(e.getKey(), String.valueOf(e.getValue()));
            }
        }

        firebaseAnalytics.logEvent(event.replaceAll(" ", "_"), bundle);
    }

    /**
     * Either size may be null. Its key is then still present, and sendEvent sends it as "null".
     */
    public static void logSavePhoto(PhotoSize photoSize, PhotoSize canvasMaxSize) {
        String pn = (photoSize == null) ? null : photoSize.getValue();
        String cs = (canvasMaxSize == null) ? null :canvasMaxSize.getValue();

        final Map<String, Object> params = new HashMap<>();
        params.put("size", pn);
        params.put("maxSize", cs);

        logEvent("Save Photo", params);
    }

    /**
     * Reported as a screen event, so opening the bio editor moves the current screen, while the
     * later edit in logProfileBioEdit does not.
     */
    public static void logViewProfileBioEdit(TelemetryScreen screen, String bioNameClicked) {

        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("location", screen.getName());
        params.put("bioNameClicked", bioNameClicked);
        logScreenEvent("View Profile Bio Edit", params);
    }

    public static void logProfileBioEdit(TelemetryScreen screen, String bioNameEdited) {

        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("location", screen.getName());
        params.put("bioNameEdited", bioNameEdited);
        logEvent("Profile Bio Edit", params);
    }

    /**
     * Nothing is sent when the screen is null or UNDEFINED. Otherwise actionName is used as the
     * event name and position is sent as given.
     */
    public static void logPositionedEvent(TelemetryScreen telemetryScreen, String actionName, int position) {

        telemetryScreen = orUndefined(telemetryScreen);
        if (!telemetryScreen.equals(TelemetryScreen.UNDEFINED)) {
            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("location", telemetryScreen.getName());
            params.put("position", position);
            logEvent(actionName, params);
        }
    }

    /**
     * The start index, end index and count are sent independently. Nothing checks that
     * numPhotosScrolled matches the distance between the indices.
     */
    public static void logProfileCarouselScroll(TelemetryScreen screen, int photosScrolled, String carouselName, int scrollStartIndex, int scrollEndIndex) {
        screen = orUndefined(screen);

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("location", screen.getName());
        params.put("carouselName", carouselName);
        params.put("numPhotosScrolled", photosScrolled);
        params.put("scrollStartIndex", scrollStartIndex);
        params.put("scrollEndIndex", scrollEndIndex);
        logEvent("Profile Carousel scroll", params);

    }

    /**
     * All three arguments must be non-null, because getLabel() is called on each. The new label is
     * sent under the key newPrivacyNAme, spelled as written.
     */
    public static void logEditProfilePrivacy(BioEditInfo bioEditInfo, CommentPermission oldPrivacyLevel,CommentPermission newPrivacy){


        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("bioName", bioEditInfo.getLabel());
        params.put("oldPrivacyName", oldPrivacyLevel.getLabel());
        params.put("newPrivacyNAme", newPrivacy.getLabel());

        logEvent("Edit Profile Privacy",params);

    }
}
