/*
 * Builds and compares the keys of people lists. The static factories pair a list type with an
 * owner id. equals and hashCode compare both fields, so two separately built requests for the same
 * list are equal and find the same cached entry. The signed-in user's contacts are keyed by the
 * nsid read from the application at the moment of the call.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;

import java.io.Serializable;

/**
 * Names a list of people that a people data context loads: the kind of list and whose it is
 * (the owner: a user nsid for contacts, a group id for members, a photo id for faves). A contact
 * list without owner is a search over all people. It is the directory id of the people lists.
 */
public class DataRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    public final ContactListType listType;
    /**
     * May be null. equals and hashCode treat null as a value of its own, so all owner-less
     * requests of one type are equal to each other.
     */
    public final String ownerId;

    public DataRequest(ContactListType listType, String ownerId) {
        this.listType = listType;
        this.ownerId = ownerId;
    }

    /** @return the contacts of the given user */
    public static DataRequest contacts(String userId) {
        return new DataRequest(ContactListType.CONTACTLIST, userId);
    }

    /** @return the contacts of the signed-in user */
    public static DataRequest getContactsRequest() {
        // The nsid is read on each call, so a request built after the signed-in user changes names
        // the new user's list.
        return contacts(FlickrApplication.getInstance().getUserNsid());
    }

    /** @return a search over all people (a contact list without owner) */
    public static DataRequest allContacts() {
        return new DataRequest(ContactListType.CONTACTLIST, null);
    }

    public static DataRequest groupMembers(String groupId) {
        return new DataRequest(ContactListType.GROUP_MEMBERS, groupId);
    }

    public static DataRequest forPhotoFavorites(String photoId) {
        return new DataRequest(ContactListType.PHOTO_FAVORITES, photoId);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DataRequest)) {
            return false;
        }
        DataRequest other = (DataRequest) o;
        // Identity comparison is enough for the list type because it is an enum constant. Owners
        // are compared by value, with null equal only to null.
        return listType == other.listType
                && (ownerId == null ? other.ownerId == null : ownerId.equals(other.ownerId));
    }

    @Override
    public int hashCode() {
        return listType.hashCode() * 31 + (ownerId == null ? 0 : ownerId.hashCode());
    }

    @Override
    public String toString() {
        return "DataRequest(" + listType + " " + ownerId + ")";
    }
}
