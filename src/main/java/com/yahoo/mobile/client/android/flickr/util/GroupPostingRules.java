/*
 * Combines three independent checks on a FlickrGroup into canPost: whether posting is switched
 * off, whether the items already selected use up the throttle, and whether the pool takes the
 * photo's media type and safety level. Each check treats a null group as no restriction, and
 * canPost stops at the first check that fails.
 */
package com.yahoo.mobile.client.android.flickr.util;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * A group's posting rules as the group's settings state them: the throttle (posting turned off,
 * or a number of items per day, week, month or in all) and the kinds of content and safety
 * levels that the pool accepts.
 */
public final class GroupPostingRules {

    private GroupPostingRules() {
    }

    /** True when the group takes no new items at all. */
    public static boolean isPostingDisabled(FlickrGroup group) {
        return group != null && "disabled".equalsIgnoreCase(group.getThrottleMode());
    }

    /**
     * True when the items already picked use up what the throttle still allows.
     */
    public static boolean isLimitReached(FlickrGroup group, int selectedCount) {
        if (group == null) {
            return false;
        }
        String mode = group.getThrottleMode();
        // The modes "none" and "disabled" carry no count here. A disabled group is caught by
        // isPostingDisabled instead.
        if (mode == null || "none".equalsIgnoreCase(mode) || "disabled".equalsIgnoreCase(mode)) {
            return false;
        }
        // A count of zero or less is read as no numeric limit.
        if (group.getThrottleCount() <= 0) {
            return false;
        }
        // The limit is reached once the remaining allowance is no more than the items picked. With
        // 3 remaining, picking 3 makes this true, so a fourth item cannot be added; with 2 picked
        // it is false.
        return group.getThrottleRemaining() <= selectedCount;
    }

    /** True when the pool accepts this kind of item at its safety level. */
    public static boolean accepts(FlickrGroup group, FlickrPhoto photo) {
        if (group == null || photo == null) {
            return true;
        }
        // Videos need isVideosOk and everything else needs isPhotosOk. This is checked before the
        // safety level.
        if (photo.isVideo() ? !group.isVideosOk() : !group.isPhotosOk()) {
            return false;
        }
        FlickrPhoto.GetPhotoSafetyLevel level = photo.getSafetyLevel();
        if (level == null) {
            return true;
        }
        switch (level) {
            case RESTRICTED:
                return group.isRestrictedOk();
            case MODERATE:
                return group.isModerateOk();
            default:
                // SAFE, and any level not listed above, falls here.
                return group.isSafeOk();
        }
    }

    /** True when one more item, the photo, can go to the group on top of those already picked. */
    public static boolean canPost(FlickrGroup group, FlickrPhoto photo, int selectedCount) {
        return !isPostingDisabled(group) && !isLimitReached(group, selectedCount) && accepts(group, photo);
    }

    public static boolean isRejected(FlickrGroup group, FlickrPhoto photo, int selectedCount) {
        // The exact negation of canPost.
        return !canPost(group, photo, selectedCount);
    }
}
