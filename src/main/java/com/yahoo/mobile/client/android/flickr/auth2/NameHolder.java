/*
 * Holds one name string in a public final field.
 */
package com.yahoo.mobile.client.android.flickr.auth2;

public final class NameHolder {
    public final String name;

    public NameHolder(FlickrApi api, int first, int second, String name) {
        this.name = name;
    }
}
