package com.yahoo.mobile.client.android.share.flickr;

/**
 * Mutable value object with no native handle. Every setter always returns true, so callers cannot
 * detect a rejected value.
 */
public class FlickrTitleEntity {
    private int mLength;
    private String mNsid;
    private int mOffset;
    private String mType;
    
    /**
     * Nothing checks that offset or length are in range or non-negative; callers must keep them
     * consistent with the title text themselves.
     */
    public FlickrTitleEntity(int length, String nsid, int offset, String type) {
        mLength = length;
        mNsid = nsid;
        mOffset = offset;
        mType = type;
    }
    
    /**
     * Creates a new object with the same values. The strings are immutable, so changing the copy
     * never affects the original.
     */
    public FlickrTitleEntity copy() {
        return new FlickrTitleEntity(mLength, mNsid, mOffset, mType);
    }

    /**
     * returns mLength
     */
    public int getLength() {
        return mLength;
    }

    /**
     * sets mLength
     * @param length
     * @return
     */
    public boolean setLength(int length) {
        mLength = length;
        return true;
    }

    /**
     * returns mNsid
     */
    public String getNsid() {
        return mNsid;
    }

    /**
     * sets mNsid
     * @param nsid
     * @return
     */
    public boolean setNsid(String nsid) {
        mNsid = nsid;
        return true;
    }

    /**
     * returns mOffset
     */
    public int getOffset() {
        return mOffset;
    }

    /**
     * sets mOffset
     * @param offset
     * @return
     */
    public boolean setOffset(int offset) {
        mOffset = offset;
        return true;
    }

    /**
     * returns mType
     */
    public String getType() {
        return mType;
    }

    /**
     * sets mType
     * @param type
     * @return
     */
    public boolean setType(String type) {
        mType = type;
        return true;
    }
}
