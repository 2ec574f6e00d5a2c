/*
 * A URLSpan subclass that behaves as a plain link and has one field set after construction.
 * HtmlSpanStyler marks its links with this type so that it can recognise them later.
 */
package com.yahoo.mobile.client.android.flickr.util.html;

import android.text.style.URLSpan;

/**
 * A link in text parsed from Flickr HTML; it remembers the source of an image the link wraps.
 */
public class FlickrURLSpan extends URLSpan {

    private String imageSrc;

    public FlickrURLSpan(String url) {
        super(url);
    }

    /** @param imageSrc the source of the image inside the link */
    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }
}
