package com.yahoo.mobile.client.android.flickr.ui.member;

/**
 * Told when the user saves the relation dialog of MemberProfileHeaderView.
 */
public interface EditContactListener {
    void onEditContact(String peopleId, boolean isContact, boolean isFriend, boolean isFamily);
}
