/*
 * Holds one sharing service's description exactly as passed to the constructor: identifiers,
 * names, a type string with a numeric type id, whether it can share, and four guest-pass flags.
 * Every field is final and there are no setters, so an instance never changes after construction.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrService {
    private final String mServiceId;
    private final String mType;
    private final String mName;
    private final String mTitle;
    private final int mTypeId;
    private final boolean mCanShare;
    private final boolean mGuestPassRequired;
    private final boolean mFamilyGuestPassRequired;
    private final boolean mFriendGuestPassRequired;
    private final boolean mPrivateGuestPassRequired;

    /**
     * Arguments are positional, and five booleans come in a row, so swapping two of them still
     * compiles. The order is serviceId, type, name, title, typeId, then canShare and the general,
     * family, friend and private guest-pass flags.
     */
    public FlickrService(String serviceId, String type, String name, String title, 
                         int typeId, boolean canShare, boolean guestPassRequired, 
                         boolean familyGuestPassRequired, boolean friendGuestPassRequired, 
                         boolean privateGuestPassRequired) {
        mServiceId = serviceId;
        mType = type;
        mName = name;
        mTitle = title;
        mTypeId = typeId;
        mCanShare = canShare;
        mGuestPassRequired = guestPassRequired;
        mFamilyGuestPassRequired = familyGuestPassRequired;
        mFriendGuestPassRequired = friendGuestPassRequired;
        mPrivateGuestPassRequired = privateGuestPassRequired;
    } 
    
    public String getServiceId() {
        return mServiceId;
    }
    
    /**
     * Returns the numeric mTypeId, whereas getServiceType returns the string mType.
     */
    public int getServiceTypeId() {
        return mTypeId;
    }
    
    public String getTitle() {
        return mTitle;
    }
    
    public String getName() {
        return mName;
    }
    
    public boolean canShare() {
        return mCanShare;
    }
    
    public String getServiceType() {
        return mType;
    }
    
    public boolean guestPassRequired() {
        return mGuestPassRequired;
    }
    
    public boolean familyGuestPassRequired() {
        return mFamilyGuestPassRequired;
    }
    
    public boolean friendGuestPassRequired() {
        return mFriendGuestPassRequired;
    }
    
    public boolean privateGuestPassRequired() {
        return mPrivateGuestPassRequired;
    }
}
