/*
 * Carries the options of one photo search as int codes and turns them into FlickrAPIConstants enum
 * values for the API task. One constructor takes sort, refine and keyword-type codes plus a max
 * upload date. The other takes only longitude, latitude and accuracy, which leaves the three codes
 * at 0. Through the getters those zeros read as MOST_RELEVANCE, ALL_PHOTOS and TEXT. Each
 * converter falls back to a default for codes outside its constants, so a bad code never yields
 * null.
 */
package com.yahoo.mobile.client.android.flickr.ui.search.photo;

import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;

/**
 * Search Parameter object for search over tag
 *
 */
public class SearchPhotoParameter {

    // Required for sort photo
    public final static int SORT_TYPE_MOST_RELEVANT = 0;

    public final static int SORT_TYPE_MOST_RECENT = 1;

    public final static int SORT_TYPE_MOST_INTERESTING = 2;

    // refine types:
    public final static int REFINE_TYPE_ALL_PHOTOS = 0;

    public final static int REFINE_TYPE_MY_PHOTOSTREAM = 1;

    public final static int REFINE_TYPE_MY_FAVORITES = 2;

    public final static int REFINE_TYPE_MY_CONTACTS = 3;

    public final static int PHOTO_SEARCH_TYPE_BY_TEXT = 0;

    /**
     * UI search by tags
     */
    public final static int PHOTO_SEARCH_TYPE_BY_TAG = 1;

    // mPhotoKeywordType could be PHOTO_SEARCH_TYPE_BY_TEXT,
    // PHOTO_SEARCH_TYPE_BY_TAG
    private int mPhotoKeywordType;

    // mSortType could be SORT_TYPE_MOST_RELEVANT , and so on
    private int mSortType;

    // mRefineType could be REFINE_TYPE_ALL_PHOTOS, and so on.
    private int mRefineType;

    /**
     * Kept as the caller's string with no parsing; null when built with the position constructor.
     */
    private String mMaxUploadDate;

    // Required for search photo by posiition
    String mLongitude;

    String mLantitude;

    int mAccuracy;

    /**
     * convert to PhotoSearchSort according to the sort type
     */
    public FlickrAPIConstants.PhotoSearchSort getPhotoSortType() {
        FlickrAPIConstants.PhotoSearchSort filter = null;
        // Maps the sort code to the API sort. Any code besides 0, 1 or 2 gets
        // PhotoSearchSort.getDefault(); for example 7 does not fail.
        switch (mSortType) {
            case SORT_TYPE_MOST_RELEVANT:
                filter = FlickrAPIConstants.PhotoSearchSort.MOST_RELEVANCE;
                break;
            case SORT_TYPE_MOST_RECENT:
                filter = FlickrAPIConstants.PhotoSearchSort.MOST_RECENT;
                break;
            case SORT_TYPE_MOST_INTERESTING:
                filter = FlickrAPIConstants.PhotoSearchSort.MOST_INTERESTING;
                break;
            default:
                filter = FlickrAPIConstants.PhotoSearchSort.getDefault();
                break;
        }
        return filter;
    }

    /**
     * Get PhotoSearchFilter object
     */
    public FlickrAPIConstants.PhotoSearchFilter getPhotoRefineType() {
        FlickrAPIConstants.PhotoSearchFilter filter = null;
        // Codes 0 to 3 map one to one; any other code is treated as REFINE_TYPE_ALL_PHOTOS, so an
        // unknown refine code widens the search instead of failing.
        switch (mRefineType) {
            case REFINE_TYPE_ALL_PHOTOS:
                filter = FlickrAPIConstants.PhotoSearchFilter.ALL_PHOTOS;
                break;
            case REFINE_TYPE_MY_PHOTOSTREAM:
                filter = FlickrAPIConstants.PhotoSearchFilter.MY_PHOTOSTREAM;
                break;
            case REFINE_TYPE_MY_FAVORITES:
                filter = FlickrAPIConstants.PhotoSearchFilter.MY_FAVORITES;
                break;
            case REFINE_TYPE_MY_CONTACTS:
                filter = FlickrAPIConstants.PhotoSearchFilter.MY_CONTACTS;
                break;
            default:
                filter = FlickrAPIConstants.PhotoSearchFilter.ALL_PHOTOS;
                break;
        }
        return filter;
    }

    public FlickrAPIConstants.PhotoSearchKeyWordType getPhotoKeywordType() {
        FlickrAPIConstants.PhotoSearchKeyWordType searchType = null;
        // Only 1 selects tag search; 0 and every other value search by text.
        switch (mPhotoKeywordType) {
            case PHOTO_SEARCH_TYPE_BY_TEXT:
                searchType = FlickrAPIConstants.PhotoSearchKeyWordType.TEXT;
                break;
            case PHOTO_SEARCH_TYPE_BY_TAG:
                searchType = FlickrAPIConstants.PhotoSearchKeyWordType.TAG;
                break;
            default:
                searchType = FlickrAPIConstants.PhotoSearchKeyWordType.TEXT;
                break;
        }
        return searchType;
    }

    /**
     * Get the number to be used for the sort_type for {PeopleSearch} API task
     */
    public int getPeopleSortType() {
        // Returns the raw sort code unconverted, so the people search gets the same 0, 1 or 2
        // numbering as the constants above.
        return mSortType;
    }

    public String getMaxUploadDate() {
        return mMaxUploadDate;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public String getLantitude() {
        return mLantitude;
    }

    public int getAccuracy() {
        return mAccuracy;
    }


    public SearchPhotoParameter(int sortType, int refineType, int photoSearchType, String maxUploadDate) {
        mSortType = sortType;
        mRefineType = refineType;
        mPhotoKeywordType = photoSearchType;
        mMaxUploadDate = maxUploadDate;
    }

    /**
     * Leaves mSortType, mRefineType and mPhotoKeywordType at 0 and mMaxUploadDate null, so a
     * position search sorts by relevance over all photos as a text search.
     */
    public SearchPhotoParameter(String longitude, String lantitude, int accuracy) {
        mLongitude = longitude;
        mLantitude = lantitude;
        mAccuracy = accuracy;
    }

}
