package com.yahoo.mobile.client.android.share.flickr;

import java.util.regex.Pattern;

/**
 * Flickr comment Object
 * this object is just a simple POJO to store the Flickr comment data type
 */
public class FlickrComment {

    /**
     * Immutable value object; all fields are fixed at construction.
     */
    private final String mId;
    private final String mContent;
    private final String mPathAlias;
    private final String mPermLink;
    private final long mDateCreated;
    private final FlickrPerson mAuthor;

    public FlickrComment(final String id, final String content, final String pathAlias,
                         final String permLink, final long dateCreated, final FlickrPerson author) {
        mId = id;
        mContent = content;
        mPathAlias = pathAlias;
        mPermLink = permLink;
        mDateCreated = dateCreated;
        mAuthor = author;
    }

    /**
     * Get the Id of this comment
     * @return comment Id
     */
    public String getId() {
        return mId;
    }

    /**
     * Get the Content set for this comment
     *
     * @return comment Content
     */
    public String getContent() {
        // strip tab characters at the start of every line
        return Pattern.compile("^\t+", Pattern.MULTILINE)
                .matcher(mContent).replaceAll("");
    }

    /**
     * Get the Pathalias set for this comment
     *
     * @return comment Pathalias
     */
    public String getPathalias() {
        return mPathAlias;
    }

    /**
     * Get the Permlink for this comment
     *
     * @return comment Permlink
     */
    public String getPermlink() {
        return mPermLink;
    }

    /**
     * Get the Date Created for this comment
     *
     * @return comment Date Created
     */
    public long getDateCreated() {
        return mDateCreated;
    }

    /**
     * Get the Author of this comment (the person who made it)
     *
     * @return comment Author
     */
    public FlickrPerson getAuthor() {
        return mAuthor;
    }
}
