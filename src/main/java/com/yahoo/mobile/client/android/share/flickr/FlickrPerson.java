/*
 * Holds one Flickr user's profile as mutable fields that are filled through a 38-argument
 * positional constructor and read or changed through getters and setters. copy() rebuilds the
 * person by passing every field back through that constructor. personMerge() hands this instance
 * and another to FlickrPersonMerger, which fills gaps in this one in place. Across that merge, -1
 * in an int field, null in a String field and 0 in mPhotosFirstDate mean "not known yet".
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrPerson {
    /**
     * Cover photo farm and server ids use -1 as "unknown", so the merger replaces them with the
     * other person's values.
     */
    private int mCoverPhotoFarm;
    private int mCoverPhotoServer;
    private String mCoverPhotoUrl;
    /**
     * The merger never fills this field, so a null creation date stays null after personMerge().
     */
    private String mDateCreate;
    private String mDescription;
    /**
     * Count fields such as favorites, followers, following, groups, photos and views treat -1 as
     * "not loaded" during a merge; any other value, including 0, is kept.
     */
    private int mFavoritesCount;
    private int mFollower;
    private int mFollowing;
    private String mGender;
    private int mGroupsAdminCount;
    private int mGroupsCount;
    private int mIconFarm;
    private int mIconServer;
    private String mIconUrlDefault;
    private String mIconUrlLarge;
    private String mIconUrlMedium;
    private String mIconUrlRetina;
    private String mIconUrlSmall;
    /**
     * These relationship and account flags are stored as ints rather than booleans so that -1 can
     * mean "not known", separate from the two real values.
     */
    private int mIsContact;
    private int mIsFamily;
    private int mIsFriend;
    private int mIsIgnored;
    private int mIsPro;
    private String mLocation;
    /**
     * The nsid is the identity key for merging: both people need a non-null nsid, and the two must
     * be equal, before any field is copied.
     */
    private String mNsid;
    private int mPhotosCount;
    /**
     * A long in which 0, not -1, means "unset" for the merger.
     */
    private long mPhotosFirstDate;
    private String mPhotosFirstDateTaken;
    private int mPhotosViews;
    private String mRealName;
    /**
     * Storage totals are never filled by the merger, so they keep whatever the constructor or
     * setter gave them.
     */
    private long mStorageTotal;
    private long mStorageUsed;
    private String mTimeZoneLabel;
    private String mTimeZoneOffset;
    private String mUserName;
    private String mWebsiteUrl;
    /**
     * mIsStaff has no setter and is not merged, so the constructor and copy() are the only ways to
     * give it a value.
     */
    private int mIsStaff;
    private String mProBadge;
    
    
    
    /**
     * Arguments must stay in exactly the constructor's order; a new field has to be added to both
     * or copy() will drop it. String fields are shared between the two objects, which is harmless
     * because Java strings are immutable.
     */
    public FlickrPerson copy() {
        return new FlickrPerson(mCoverPhotoFarm, mCoverPhotoServer, mCoverPhotoUrl, mDateCreate, 
                mDescription, mFavoritesCount, mFollower, mFollowing, mGender, mGroupsAdminCount,
                mGroupsCount, mIconFarm, mIconServer, mIconUrlDefault, mIconUrlLarge,
                mIconUrlMedium, mIconUrlRetina, mIconUrlSmall, mIsContact, mIsFamily, mIsFriend, 
                mIsIgnored, mIsPro, mLocation, mNsid, mPhotosCount, mPhotosFirstDate,
                mPhotosFirstDateTaken, mPhotosViews, mRealName, mStorageTotal, mStorageUsed,
                mTimeZoneLabel, mTimeZoneOffset, mUserName, mWebsiteUrl, mIsStaff, mProBadge);
    }
    
    /**
     * Changes this object in place, not toMerge, and the merger returns 0 both when it copies
     * fields and when it rejects the pair, so the result cannot tell a caller whether anything
     * happened.
     */
    public int personMerge(FlickrPerson toMerge) {
        return FlickrPersonMerger.merge(this, toMerge);
    }

    
    /**
     * Many neighbouring parameters share the type int or String, so swapping two arguments still
     * compiles and silently stores values in the wrong fields; callers that lack a value should
     * pass the merge sentinels (-1, null, 0) so that a later merge can fill it.
     */
    public FlickrPerson(int coverPhotoFarm, int coverPhotoServer,
            String coverPhotoUrl, String dateCreate, String description,
            int favoritesCount, int follower, int following, String gender,
            int groupsAdminCount, int groupsCount, int iconFarm,
            int iconServer, String iconUrlDefault, String iconUrlLarge,
            String iconUrlMedium, String iconUrlRetina, String iconUrlSmall, 
            int isContact, int isFamily, int isFriend, int isIgnored, 
            int isPro, String location, String nsid, int photosCount, 
            long photosFirstDate, String photosFirstDateTaken, 
            int photosViews, String realName, long storageTotal,
            long storageUsed, String timeZoneLabel, String timeZoneOffset, 
            String userName, String websiteUrl, int isStaff, String proBadge) {
        // The explicit super() call only runs Object's constructor, the same as leaving it out.
        super();
        mCoverPhotoFarm = coverPhotoFarm;
        mCoverPhotoServer = coverPhotoServer;
        mCoverPhotoUrl = coverPhotoUrl;
        mDateCreate = dateCreate;
        mDescription = description;
        mFavoritesCount = favoritesCount;
        mFollower = follower;
        mFollowing = following;
        mGender = gender;
        mGroupsAdminCount = groupsAdminCount;
        mGroupsCount = groupsCount;
        mIconFarm = iconFarm;
        mIconServer = iconServer;
        mIconUrlDefault = iconUrlDefault;
        mIconUrlLarge = iconUrlLarge;
        mIconUrlMedium = iconUrlMedium;
        mIconUrlRetina = iconUrlRetina;
        mIconUrlSmall = iconUrlSmall;
        mIsContact = isContact;
        mIsFamily = isFamily;
        mIsFriend = isFriend;
        mIsIgnored = isIgnored;
        mIsPro = isPro;
        mLocation = location;
        mNsid = nsid;
        mPhotosCount = photosCount;
        mPhotosFirstDate = photosFirstDate;
        mPhotosFirstDateTaken = photosFirstDateTaken;
        mPhotosViews = photosViews;
        mRealName = realName;
        mStorageTotal = storageTotal;
        mStorageUsed = storageUsed;
        mTimeZoneLabel = timeZoneLabel;
        mTimeZoneOffset = timeZoneOffset;
        mUserName = userName;
        mWebsiteUrl = websiteUrl;
        mIsStaff = isStaff;
        mProBadge = proBadge;
    }

    public int getCoverPhotoFarm() {
        return mCoverPhotoFarm;
    }
    
    /**
     * Every setter here stores its argument with no range or null check and returns true
     * unconditionally.
     */
    public boolean setCoverPhotoFarm(int coverPhotoFarm) {
        mCoverPhotoFarm = coverPhotoFarm;
        return true;
    }

    public int getCoverPhotoServer() {
        return mCoverPhotoServer;
    }

    public boolean setCoverPhotoServer(int coverPhotoServer) {
        mCoverPhotoServer = coverPhotoServer;
        return true;
    }

    public String getCoverPhotoUrl() {
        return mCoverPhotoUrl;
    }

    /**
     * Setting null makes the field fillable again by a later merge.
     */
    public boolean setCoverPhotoUrl(String coverPhotoUrl) {
        mCoverPhotoUrl = coverPhotoUrl;
        return true;
    }

    public String getDateCreate() {
        return mDateCreate;
    }

    public boolean setDateCreate(String dateCreate) {
        mDateCreate = dateCreate;
        return true;
    }

    public String getDescription() {
        return mDescription;
    }

    public boolean setDescription(String description) {
        mDescription = description;
        return true;
    }

    public int getFavoritesCount() {
        return mFavoritesCount;
    }

    public boolean setFavoritesCount(int favoritesCount) {
        mFavoritesCount = favoritesCount;
        return true;
    }

    public int getFollower() {
        return mFollower;
    }

    public boolean setFollower(int follower) {
        mFollower = follower;
        return true;
    }

    public int getFollowing() {
        return mFollowing;
    }

    public boolean setFollowing(int following) {
        mFollowing = following;
        return true;
    }

    public String getGender() {
        return mGender;
    }

    public boolean setGender(String gender) {
        mGender = gender;
        return true;
    }

    public int getGroupsAdminCount() {
        return mGroupsAdminCount;
    }

    public boolean setGroupsAdminCount(int groupsAdminCount) {
        mGroupsAdminCount = groupsAdminCount;
        return true;
    }

    public int getGroupsCount() {
        return mGroupsCount;
    }

    public boolean setGroupsCount(int groupsCount) {
        mGroupsCount = groupsCount;
        return true;
    }

    public int getIconFarm() {
        return mIconFarm;
    }

    public boolean setIconFarm(int iconFarm) {
        mIconFarm = iconFarm;
        return true;
    }

    public int getIconServer() {
        return mIconServer;
    }
    
    public boolean setIconServer(int iconServer) {
        mIconServer = iconServer;
        return true;
    }
    
    public String getIconUrlDefault() {
        return mIconUrlDefault;
    }
    
    public boolean setIconUrlDefault(String iconUrlDefault) {
        mIconUrlDefault = iconUrlDefault;
    	return true;
    }
    
    public String getIconUrlLarge() {
        return mIconUrlLarge;
    }
    
    public boolean setIconUrlLarge(String iconUrlLarge) {
        mIconUrlLarge = iconUrlLarge;
        return true;
    }
    
    public String getIconUrlMedium() {
        return mIconUrlMedium;
    }

    public boolean setIconUrlMedium(String iconUrlMedium) {
        mIconUrlMedium = iconUrlMedium;
        return true;
    }
    
    public String getIconUrlRetina() {
        return mIconUrlRetina;
    }
    
    public boolean setIconUrlRetina(String iconUrlRetina) {
        mIconUrlRetina = iconUrlRetina;
        return true;
    }

    public String getIconUrlSmall() {
        return mIconUrlSmall;
    }

    public boolean setIconUrlSmall(String iconUrlSmall) {
        mIconUrlSmall = iconUrlSmall;
        return true;
    }

    public int getIsContact() {
        return mIsContact;
    }

    public boolean setIsContact(int isContact) {
        mIsContact = isContact;
        return true;
    }

    public int getIsFamily() {
        return mIsFamily;
    }

    public boolean setIsFamily(int isFamily) {
        mIsFamily = isFamily;
        return true;
    }

    public int getIsFriend() {
        return mIsFriend;
    }

    public boolean setIsFriend(int isFriend) {
        mIsFriend = isFriend;
        return true;
    }

    public int getIsIgnored() {
        return mIsIgnored;
    }

    public boolean setIsIgnored(int isIgnored) {
        mIsIgnored = isIgnored;
        return true;
    }

    public int getIsPro() {
        return mIsPro;
    }

    public boolean setIsPro(int isPro) {
        mIsPro = isPro;
        return true;
    }

    public String getLocation() {
        return mLocation;
    }

    public boolean setLocation(String location) {
        mLocation = location;
        return true;
    }

    public String getNsid() {
        return mNsid;
    }

    /**
     * Changing the nsid changes which other people a later merge will accept.
     */
    public boolean setNsid(String nsid) {
        mNsid = nsid;
        return true;
    }

    public int getPhotosCount() {
        return mPhotosCount;
    }

    public boolean setPhotosCount(int photosCount) {
        mPhotosCount = photosCount;
        return true;
    }

    public long getPhotosFirstDate() {
        return mPhotosFirstDate;
    }

    /**
     * Passing 0 marks the first-photo date as unknown, so a later merge will overwrite it.
     */
    public boolean setPhotosFirstDate(long photosFirstDate) {
        mPhotosFirstDate = photosFirstDate;
        return true;
    }

    public String getPhotosFirstDateTaken() {
        return mPhotosFirstDateTaken;
    }

    public boolean setPhotosFirstDateTaken(String photosFirstDateTaken) {
        mPhotosFirstDateTaken = photosFirstDateTaken;
        return true;
    }
    
    public int getPhotosViews() {
        return mPhotosViews;
    }

    public boolean setPhotosViews(int photosViews) {
        mPhotosViews = photosViews;
        return true;
    }

    public String getRealName() {
        return mRealName;
    }

    public boolean setRealName(String realName) {
        mRealName = realName;
        return true;
    }

    public long getStorageTotal() {
        return mStorageTotal;
    }

    public boolean setStorageTotal(long storageTotal) {
        mStorageTotal = storageTotal;
        return true;
    }

    public long getStorageUsed() {
        return mStorageUsed;
    }

    public boolean setStorageUsed(long storageUsed) {
        mStorageUsed = storageUsed;
        return true;
    }

    public String getTimeZoneLabel() {
        return mTimeZoneLabel;
    }

    public boolean setTimeZoneLabel(String timeZoneLabel) {
        mTimeZoneLabel = timeZoneLabel;
        return true;
    }

    public String getTimeZoneOffset() {
        return mTimeZoneOffset;
    }

    public boolean setTimeZoneOffset(String timeZoneOffset) {
        mTimeZoneOffset = timeZoneOffset;
        return true;
    }

    public String getUserName() {
        return mUserName;
    }

    public boolean setUserName(String userName) {
        mUserName = userName;
        return true;
    }

    public String getWebsiteUrl() {
        return mWebsiteUrl;
    }

    public boolean setWebsiteUrl(String websiteUrl) {
        mWebsiteUrl = websiteUrl;
        return true;
    }

    public String getProBadge() {
        return mProBadge;
    }

    public boolean setProBadge(String proBadge) {
        mProBadge = proBadge;
        return true;
    }

    /**
     * Read-only: no setIsStaff exists, unlike the other flags.
     */
    public int getIsStaff() {
        return mIsStaff;
    }
    
    

}
