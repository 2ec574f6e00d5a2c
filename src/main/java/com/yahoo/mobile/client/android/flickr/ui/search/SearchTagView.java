/*
 * Vertical layout holding one full-size photo list that shows the results of a tag search.
 * startSearchFromActivity trims the tag and starts the list's search with tag-type parameters. The
 * pause and resume methods pass the host's lifecycle on to the list.
 */
package com.yahoo.mobile.client.android.flickr.ui.search;

import android.content.Context;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.ui.PhotoDataListView;

/**
 * Photos with one tag: a photo list searched by tag.
 */
public class SearchTagView extends LinearLayout {
    /**
     * Created and initialised once in the constructor; every other method drives it.
     */
    private final PhotoDataListView photoList;
    private String keyword;
    private TagSearchType searchType;

    public SearchTagView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        photoList = new PhotoDataListView(context);
        photoList.init(DataSourceFactory.getInstance(), false);
        addView(photoList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Starts the tag search; a blank tag searches nothing. */
    public void startSearchFromActivity(String keyword, TagSearchType searchType) {
        // Trimming makes a tag of only spaces count as blank: "  " becomes "", so nothing is
        // searched and the list just stops loading.
        this.keyword = keyword != null ? keyword.trim() : null;
        this.searchType = searchType;
        if (this.keyword == null || this.keyword.length() == 0) {
            photoList.setLoading(false);
            return;
        }
        // The call uses sort 0 and search type 1 (tag), with no upload-date cap. Refine is 1 for
        // SEARCHTYPE_MY_PHOTOS and 0 for public photos.
        photoList.beginSearch(true, this.keyword, new PhotoSearchParams(0,
                searchType == TagSearchType.SEARCHTYPE_MY_PHOTOS ? 1 : 0, 1, null));
    }

    /** The tag search screen is shown or left: nothing in flight is kept waiting. */
    public void onShow() {
        photoList.setLoading(false);
    }

    public void resumeLists() {
        photoList.resume();
    }

    public void pauseLists() {
        photoList.stop();
    }
}
