/*
 * A background-color span that marks a tagged person inside text and turns that person into the
 * bracketed tag and HTML link formats built from the person's id and name.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.text.style.BackgroundColorSpan;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;

/**
 * Provides a span so users know someone is being tagged
 */
public class AtMentionSpan extends BackgroundColorSpan {
    
    /**
     * Set only by the two-argument constructor; the three getters read it without a check, so a
     * span built with just a color must not call them.
     */
    private DataItem.PeopleDataItem person;
    
    private Context context;

    public AtMentionSpan(Context context, DataItem.PeopleDataItem person) {
        // Every mention span uses this one fixed background color.
        this(1711302365);
        this.context = context;
        this.person = person;
    }

    public AtMentionSpan(int color) {
        super(color);
    }

    /**
     * Wraps the photostream address built from the person's id in square brackets.
     */
    public String getFlickrTag() {
        return String.format("[http://www.flickr.com/photos/%s/]", person.id);
    }

    public String getProfileLink() {
        // %1s and %2s are plain %s with minimum widths of 1 and 2, so a one-letter name "A" is
        // left-padded to " A".
        return String.format("<a href='/photos/%1s/'>%2s</a>", person.id, person.name);
    }

    public String getDisplayName() {
        return person.name;
    }
}
