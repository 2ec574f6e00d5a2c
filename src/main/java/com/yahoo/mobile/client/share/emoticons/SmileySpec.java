/*
 * Holds one smiley's numeric id, Android drawable resource id and primary text shortcut, all set
 * only by the constructor; the id also builds the smiley's image URL.
 */
package com.yahoo.mobile.client.share.emoticons;

/**
 * Basic object holding smiley spec.
 */
public class SmileySpec {
    private int _id = 0;
    private int _drawableId = 0;
    private String _primaryShortcut = null;

    public static final String SMILEY_URL_FORMAT = "http://l.yimg.com/us.yimg.com/i/mesg/emoticons7/%d.gif";

    public SmileySpec(int id, int drawableId, String primaryShortcut) {
        _id = id;
        _drawableId = drawableId;
        _primaryShortcut = primaryShortcut;
    }

    public int getId() {
        return _id;
    }

    public int getDrawableId() {
        return _drawableId;
    }

    /**
     * The id replaces the %d, so id 5 gives a URL ending in /5.gif.
     */
    public String getUrl() {
        return String.format(SMILEY_URL_FORMAT, getId());
    }

    public String getPrimaryShortcut() {
        return _primaryShortcut;
    }
}
