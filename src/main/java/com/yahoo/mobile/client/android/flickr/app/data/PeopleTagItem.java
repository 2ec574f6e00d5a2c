/*
 * Serializable value for one person tag on a photo. The person and addedBy are fixed, while saved
 * and the box fields stay public and mutable, so a tag can be moved, resized or marked saved in
 * place.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

import java.io.Serializable;

/**
 * A person tagged in a photo: who, who added the tag, whether the tag is saved on the server,
 * and the tag's box on the photo (in the 500-wide scale of the Flickr people API).
 */
public class PeopleTagItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public final DataItem.PeopleDataItem person;
    public boolean saved;
    public final String addedBy;
    public int height;
    public int width;
    public int x;
    public int y;

    public PeopleTagItem(DataItem.PeopleDataItem person, boolean saved, String addedBy, int height,
            int width, int x, int y) {
        this.person = person;
        this.saved = saved;
        this.addedBy = addedBy;
        this.height = height;
        this.width = width;
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        // A tag without a person prints null for the id instead of throwing; e.g. person id 12 at
        // 10,20 sized 30x40 gives PeopleTagItem(12 10,20 30x40).
        return "PeopleTagItem(" + (person == null ? null : person.id) + " " + x + "," + y + " "
                + width + "x" + height + ")";
    }
}
