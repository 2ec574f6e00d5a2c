/*
 * Static fields re-expose styleable arrays from the generated R class under the names the custom
 * views use, so several field names differ from the R entry they point to; for example,
 * SEARCH_VIEW_ATTRS and SearchView refer to two different R arrays.
 */
package com.yahoo.mobile.client.android.flickr;

/**
 * The attribute arrays (styleables) that the older screens' custom views read their XML
 * attributes with. The indexes the views read are the order of the attributes in
 * res/values/legacyA_attrs.xml.
 */
public final class AppStyleables {

    /** 0: five cells instead of three (boolean). */
    public static final int[] FlickrPhotoGrid = R.styleable.FlickrPhotoGrid;

    /** 0: light (boolean). */
    public static final int[] BaseFollowButton = R.styleable.BaseFollowButton;

    /** 0: suggestions disabled (boolean). */
    public static final int[] SEARCH_VIEW_ATTRS = R.styleable.FlickrSearchView;

    /**
     * 0 dark theme, 1 bookmark, 2 comment, 3 info, 4 show counts, 5 heart, 6 share, 7 show views
     * (all boolean).
     */
    public static final int[] INFO_BAR_VIEW = R.styleable.InfoBarView;

    /** 0 edge padding, 1 indicator color, 2 indicator height, 3 divider padding, 4 distribute evenly. */
    public static final int[] SlidingTabLayout = R.styleable.SlidingTabLayout;

    /** 0: the clear button always shows (boolean). */
    public static final int[] SearchView = R.styleable.LegacySearchView;

    /** 0: show the top line (boolean). */
    public static final int[] TabBarSeperatorView = R.styleable.TabBarSeperatorView;

    /**
     * Cannot be instantiated; only the static arrays are used.
     */
    private AppStyleables() {
    }
}
