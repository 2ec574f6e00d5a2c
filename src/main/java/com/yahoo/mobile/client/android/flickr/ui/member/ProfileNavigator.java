package com.yahoo.mobile.client.android.flickr.ui.member;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.ui.group.GroupDetailActivity;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.uda.yi13n.AnalyticsParams;

/**
 * Opens the profile of a member or the page of a group, noting where it was opened from.
 */
public final class ProfileNavigator {
    private ProfileNavigator() {
    }

    public static void openProfile(Context context, DataItem.PeopleCommonDataItem people, String source) {
        if (people == null) {
            return;
        }
        Intent intent = new Intent(context, FlickrProfileActivity2.class);
        intent.putExtra("intent_para_people_data", (java.io.Serializable) people);
        context.startActivity(intent);
        AnalyticsParams params = new AnalyticsParams();
        params.put("type", "profile");
        params.put("source", source);
        Analytics.logEvent("View", params);
    }

    /** peopleId: the member whose groups these are, or null for the signed-in user. */
    public static void openGroup(Context context, String peopleId, DataItem.GroupCommonDataItem group) {
        if (group == null) {
            return;
        }
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra("group_item", (Parcelable) group);
        if (peopleId != null) {
            intent.putExtra("people_id", peopleId);
        }
        context.startActivity(intent);
    }
}
