/*
 * Holds the group being shown and its details, and loads the details through the signed-in user's
 * FlickrDataHub group cache. Each load call first publishes a placeholder detail with membership
 * -1 and then asks the cache. The callback replaces both the detail and the common data, then
 * notifies the main listener followed by the other listeners. Callers register with setListener or
 * addListener and read the current state through the getters after each notification.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.GroupPrivacy;
import com.yahoo.mobile.client.android.flickr.app.data.ThrottleMode;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The group shown by the group screens: its common data and, once loaded, its details
 * (membership, privacy, upload limit, content rules), fetched through the signed-in user's group
 * cache. Listeners hear about every load.
 */
public class GroupDataSource {
    /**
     * Replaced on each load call, and again with fresh pool and member counts when the cache
     * answers for the same id.
     */
    private DataItem.GroupCommonDataItem group;
    /** Membership -1 (unknown) until the details are loaded. */
    private DataItem.GroupDetailDataItem groupDetail;
    /**
     * The other listeners: addListener keeps nulls and repeats out, and they are notified after
     * mainListener.
     */
    private final List<GroupDataListener> listeners = new ArrayList<GroupDataListener>();
    private GroupDataListener mainListener;

    public DataItem.GroupCommonDataItem getGroup() {
        return group;
    }

    /**
     * Returns the same field as getGroup.
     */
    public DataItem.GroupCommonDataItem getGroupData() {
        return group;
    }

    public DataItem.GroupDetailDataItem getGroupDetail() {
        return groupDetail;
    }

    public void addListener(GroupDataListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The one listener of the group header; a later call replaces it. */
    public void setListener(GroupDataListener listener) {
        mainListener = listener;
    }

    /**
     * Shows the group at once with unknown details, then loads them; a later call reloads them.
     */
    public void load(Context context, DataItem.GroupCommonDataItem groupData) {
        // A reload is a second load of the same group id, and the details already shown are kept
        // meanwhile. Example: load(A) then load(A) gives reload true; load(A) then load(B) gives
        // false and a fresh placeholder.
        final boolean reload = group != null && group.id.equals(groupData.id);
        group = groupData;
        // The placeholder takes its privacy from the common data and has membership -1, no
        // description or restrictions, and throttle NONE with zero counts. JoinClickListener
        // ignores taps while membership is -1.
        if (groupDetail == null || !reload) {
            groupDetail = new DataItem.GroupDetailDataItem(groupData.id, null,
                    GroupPrivacy.fromInt(groupData.privacy), -1, 0, 0, null,
                    new DataItem.GroupDetailDataItem.Throttle(ThrottleMode.NONE, 0, 0));
        }
        // Without a loader for the signed-in user, the placeholder stays and no listener is
        // notified.
        FlickrDataHub hub = FlickrConfig.getLoaderForUser(context);
        if (hub == null) {
            return;
        }
        // The second argument is true only when the same group is loaded again.
        hub.groupCache.getOrLoad(groupData.id, reload, new ResultListener<FlickrGroup>() {
            @Override
            public void onResult(FlickrGroup result, int errorCode) {
                // An answer is dropped if it is null or if load has since been called for another
                // group, so a late answer for an old group cannot replace the current one. The
                // error code is not read.
                if (result != null && group != null && group.id.equals(result.getId())) {
                    groupDetail = toDetail(result);
                    // Name, privacy and icon stay as passed to load; only the pool and member
                    // counts come from the answer.
                    group = new DataItem.GroupCommonDataItem(group.id, group.name, result.getPoolCount(),
                            result.getMembersCount(), group.privacy, group.iconUrl);
                    notifyListeners();
                }
            }
        });
    }

    /**
     * Maps the cache's group onto a detail item. Booleans become 1 or 0, and the two arguments
     * after membership are always 0.
     */
    private static DataItem.GroupDetailDataItem toDetail(FlickrGroup g) {
        // The safety level is the most permissive one the group allows: Restricted if restricted
        // content is allowed, otherwise Moderate if moderate content is, otherwise Safe. Example:
        // restricted false and moderate true gives Moderate.
        DataItem.GroupDetailDataItem.Restrictions restrictions =
                new DataItem.GroupDetailDataItem.Restrictions(g.isPhotosOk() ? 1 : 0,
                        g.isVideosOk() ? 1 : 0, g.isImagesOk() ? 1 : 0, g.isScreensOk() ? 1 : 0,
                        g.isArtsOk() ? 1 : 0, g.isRestrictedOk() ? FlickrAPIConstants.SafetyLevel.Restricted
                                : g.isModerateOk() ? FlickrAPIConstants.SafetyLevel.Moderate
                                : FlickrAPIConstants.SafetyLevel.Safe);
        DataItem.GroupDetailDataItem.Throttle throttle = new DataItem.GroupDetailDataItem.Throttle(
                ThrottleMode.fromValue(g.getThrottleMode()), g.getThrottleCount(), g.getThrottleRemaining());
        // Membership is 1 for a member and 0 otherwise, never -1, so after a load the join check
        // lets taps through.
        return new DataItem.GroupDetailDataItem(g.getId(), g.getDescription(),
                GroupPrivacy.fromInt(g.getPrivacy()), g.isMember() ? 1 : 0, 0, 0, restrictions, throttle);
    }

    /**
     * mainListener hears first, then the others in the order they were added.
     */
    private void notifyListeners() {
        if (mainListener != null) {
            mainListener.onGroupDataChanged(this);
        }
        // Iterates over a copy, so a listener may add listeners during its callback without
        // breaking the loop.
        for (GroupDataListener listener : new ArrayList<GroupDataListener>(listeners)) {
            listener.onGroupDataChanged(this);
        }
    }
}
