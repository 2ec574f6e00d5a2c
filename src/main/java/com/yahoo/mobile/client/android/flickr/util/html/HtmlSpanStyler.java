/*
 * Scans the text with the platform's WEB_URL pattern and attaches a FlickrURLSpan to each match,
 * changing the Spannable in place.
 */
package com.yahoo.mobile.client.android.flickr.util.html;

import android.text.Spannable;
import android.text.Spanned;
import android.util.Patterns;

import java.util.regex.Matcher;

/**
 * Styles plain text that is shown like Flickr HTML: the web addresses in it become links.
 */
public final class HtmlSpanStyler {

    private HtmlSpanStyler() {
    }

    /** Turns each web address in the text into a link; text already linked stays as it is. */
    public static void linkify(Spannable text) {
        if (text == null) {
            return;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Any match that overlaps an existing FlickrURLSpan is skipped, so running this twice
            // adds no second link. Other span types do not stop it.
            if (text.getSpans(start, end, FlickrURLSpan.class).length > 0) {
                continue;
            }
            String url = matcher.group();
            if (!url.contains("://")) {
                url = "http://" + url;
            }
            // The span is exclusive on both ends, so text inserted at either edge is not linked.
            text.setSpan(new FlickrURLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
