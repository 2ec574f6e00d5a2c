/*
 * Describes one page of a camera-roll photo listing fetched by offset, and serves as a value key
 * for the request queue. execute formats the optional start and end date keys into strings, takes
 * the anchor's last-create time as a lower bound, and calls the photos-by-offset endpoint. parse
 * wraps the returned photo list and version in a LoadResult. equals and hashCode cover all six
 * fields, so two requests for the same page compare equal.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.data.ContentSource;
import com.yahoo.mobile.client.android.flickr.data.DateSectionKey;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import java.util.Locale;

final class LoadRequest extends FlickrRequest<LoadResult> {
    /**
     * May be null, in which case execute sends 0 as the not-before value.
     */
    private final ContentSource anchor;
    private final Flickr.DateMode dateMode;
    private final DateSectionKey startDate;
    private final DateSectionKey endDate;
    private final int pageSize;
    private final int offset;

    public LoadRequest(ContentSource anchor, Flickr.DateMode dateMode, DateSectionKey startDate, DateSectionKey endDate, int pageSize, int offset) {
        this.anchor = anchor;
        this.dateMode = dateMode;
        this.startDate = startDate;
        this.endDate = endDate;
        this.pageSize = pageSize;
        this.offset = offset;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.yahoo.mobile.client.android.flickr.cache.FlickrRequest#execute
     * (com.yahoo.mobile.client.android.share.flickr.Flickr,
     * com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener)
     */
    @Override
    public final long execute(Flickr flickr, FlickrResponseListener responseListener) {
        // Example: an anchor whose getLastCreate returns 1500 sends notBefore 1500, and a null
        // anchor sends 0.
        long notBefore = (anchor == null ? 0 : anchor.getLastCreate());
        return flickr.getPhotosByOffset(formatDate(startDate), notBefore, pageSize, formatDate(endDate), offset, dateMode, responseListener);
    }


    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LoadRequest other = (LoadRequest) o;

        if (pageSize != other.pageSize) {
            return false;
        }
        if (offset != other.offset) {
            return false;
        }
        // The anchor and both date keys may be null and are compared null-safely, while the
        // dateMode enum is compared by identity.
        if (anchor != null ? !anchor.equals(other.anchor) : other.anchor != null) {
            return false;
        }
        if (dateMode != other.dateMode) {
            return false;
        }
        if (startDate != null ? !startDate.equals(other.startDate) : other.startDate != null) {
            return false;
        }
        if (endDate != null ? !endDate.equals(other.endDate) : other.endDate != null) {
            return false;
        }

        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public final int hashCode() {
        // Mixes the same fields that equals compares, with null fields hashing as 0, so equal
        // requests get equal hashes.
        int result = anchor != null ? anchor.hashCode() : 0;
        result = 31 * result;
        result = 31 * result + dateMode.hashCode();
        result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
        result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
        result = 31 * result + pageSize;
        result = 31 * result + offset;
        return result;
    }

    /**
     * Builds the API date string. A month of 0 means only the year is known, and a day of 0 means
     * only year and month are known; both cases end in DateSectionKey.INEXACT_TEXT. Example: year
     * y with month 0 gives "y-" plus the inexact text, and month 3 with day 9 gives "y-3-9", with
     * no zero padding. A null key gives null.
     */
    private static String formatDate(DateSectionKey date) {
        if (date == null) {
            return null;
        } else if (date.month == 0) {
            // Locale.US keeps the digits ASCII whatever the device locale is.
            return String.format(Locale.US, "%d-%s", date.year, DateSectionKey.INEXACT_TEXT);
        } else if (date.day == 0) {
            return String.format(Locale.US, "%d-%d-%s", date.year, date.month, DateSectionKey.INEXACT_TEXT);
        } else {
            return String.format(Locale.US, "%d-%d-%d", date.year, date.month, date.day);
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * com.yahoo.mobile.client.android.flickr.cache.FlickrRequest#parse(com.
     * yahoo.mobile.client.android.share.flickr.FlickrResponseListener)
     */
    @Override
    public final LoadResult parse(FlickrResponseListener listener) {
        // Reads the photo list and the version from the listener that received the response.
        return new LoadResult(listener.getPhotoList(), listener.getVersion());
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * com.yahoo.mobile.client.android.flickr.cache.FlickrRequest#getName()
     */
    @Override
    public final String getName() {
        return "FlickrCameraRollPhotosByOffset";
    }
}
