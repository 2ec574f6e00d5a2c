/*
 * Plain mutable holder pairing a url string with a date.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.Date;

final class GuestPassEntry {
    String url;
    Date date;
}
