/*
 * Contract through which the photo-info and profile UI reports user actions to its host: taps and
 * long presses on people, links, hashtags, descriptions and websites, the edit, share, refresh,
 * cancel and done commands, at-mention edits, location choice, and privacy or safety changes. The
 * shown listeners reach it through the binder's callback field and check that field for null
 * first.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import com.yahoo.mobile.client.android.flickr.application.PrivacyLevel;
import com.yahoo.mobile.client.android.flickr.application.SafetyLevel;
import com.yahoo.mobile.client.android.flickr.data.AtMentionInfo;
import com.yahoo.mobile.client.android.flickr.data.LocationInfo;

/**
 * Listener for events from {@link com.yahoo.mobile.client.android.flickr.adapter.PhotoInfoBinder}
 */
public interface AdapterListener {
    void onPersonClicked(String userId);
    /**
     * PersonLongClickListener calls this only when the viewer owns the photo or is pressing their
     * own tag.
     */
    void onPersonLongClicked(String userId);
    void onCancel();
    void onDone();
    void onAddPeopleClicked();
    void onDescriptionClicked(String text);
    void onUrlClicked(String url);
    void onHashtagClicked(String tag);
    void onWebsiteClicked(String text);
    void onEdit();
    void onShare();
    void onRefresh();
    void onSortChanged(SafetyLevel level);
    void onCopyClicked(String original);
    void onAtMentionAdded(AtMentionInfo atMentionInfo, String text);
    void onAtMentionRemoved(AtMentionInfo atMentionInfo, String text);
    void onLocationSelected(LocationInfo location);
    void onUserUpdated(PrivacyLevel privacyLevel);
}
