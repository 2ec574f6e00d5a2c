package com.yahoo.mobile.client.android.share.flickr;

/**
 * Holds plain Java values set in the constructor; there are no setters, though the fields are
 * package-visible and can be changed from within the package.
 */
public class FlickrTestimony {

    String mID;
    long mDateCreated;
    boolean mIsApproved;
    String mBody;
    FlickrPerson mAuthor;
    
    /**
     * The author is stored as the given reference, not copied.
     */
    public FlickrTestimony(String ID, long dateCreated, boolean approved, String body, FlickrPerson author) {
        mID = ID;
        mDateCreated = dateCreated;
        mIsApproved = approved;
        mBody = body;
        mAuthor = author;
    }

    /**
     * Get mDateCreated.
     *
     * @return the mDateCreated
     */
    public long getDateCreated() {
        return mDateCreated;
    }

    /**
     * Get mIsApproved.
     *
     * @return the mIsApproved
     */
    public boolean isIsApproved() {
        return mIsApproved;
    }

    /**
     * Get mBody.
     *
     * @return the mBody
     */
    public String getBody() {
        return mBody;
    }

    /**
     * Get mAuthor.
     *
     * @return the mAuthor
     */
    public FlickrPerson getAuthor() {
        return mAuthor;
    }

    /**
     * Get mID.
     *
     * @return the mID
     */
    public String getID() {
        return mID;
    }
}
