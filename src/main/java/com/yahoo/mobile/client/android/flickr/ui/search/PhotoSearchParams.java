/*
 * Immutable holder for one photo search, built in one of two shapes. The keyword shape carries
 * sort, refine, type and an upload-date cap. The location shape carries coordinates and zoom.
 * isLocationSearch tells the two apart only by whether both coordinates are set.
 */
package com.yahoo.mobile.client.android.flickr.ui.search;

/**
 * Parameters of a photo search: sort order, refinement and search type (0 text, 1 tag) of a
 * keyword search, and the place (longitude, latitude) with a radius or zoom of a location search.
 */
public class PhotoSearchParams {
    public final int sort;
    public final int refine;
    public final int searchType;
    public final String maxUploadDate;
    public final String longitude;
    public final String latitude;
    /** Map zoom level (nearby search) or location accuracy (photos near a photo); -1 if none. */
    public final int zoom;

    /**
     * Keyword shape: the coordinates stay null and zoom is -1, so isLocationSearch is false.
     */
    public PhotoSearchParams(int sort, int refine, int searchType, String maxUploadDate) {
        this.sort = sort;
        this.refine = refine;
        this.searchType = searchType;
        this.maxUploadDate = maxUploadDate;
        this.longitude = null;
        this.latitude = null;
        this.zoom = -1;
    }

    /**
     * Location shape: refine and searchType are fixed at 0, with no upload-date cap. A null
     * coordinate passed here still makes isLocationSearch report false.
     */
    public PhotoSearchParams(int sort, String longitude, String latitude, int zoom) {
        this.sort = sort;
        this.refine = 0;
        this.searchType = 0;
        this.maxUploadDate = null;
        this.longitude = longitude;
        this.latitude = latitude;
        this.zoom = zoom;
    }

    /**
     * Uses sort 0, and the accuracy is stored in zoom.
     */
    public PhotoSearchParams(String longitude, String latitude, int accuracy) {
        this(0, longitude, latitude, accuracy);
    }

    public boolean isLocationSearch() {
        return longitude != null && latitude != null;
    }
}
