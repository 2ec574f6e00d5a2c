/*
 * Gives paged data its page number and the number of items per page.
 */
package com.yahoo.mobile.client.android.flickr.provider.util;

public interface IPage {
    public int getPage();
    public int getPerPage();
}
