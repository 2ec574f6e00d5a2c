package com.yahoo.mobile.client.android.flickr.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;

/**
 * Helper class for starting photo search related activities.
 */
public class SearchHelper {
    /**
     * These strings are both extra keys and extra values; receivers compare the type with equals,
     * so changing one string breaks the match with existing readers.
     */
    public static final String EXTRA_SEARCH_KEY_WORD = "search keyword";
    public static final String EXTRA_SEARCH_TYPE = "search type";
    public static final String EXTRA_SEARCH_TYPE_PHOTO = "search type is photo";
    public static final String EXTRA_SEARCH_TYPE_PEOPLE = "search type is people";
    public static final String EXTRA_SEARCH_TYPE_TAG = "search photo by tag";

    /**
     * Start an activity to display photo search result.
     * 
     * @param context Activity context
     * @param searchKeyword The key word to search
     */
    public static void searchPhoto(Context context, String searchKeyword) {
        Intent intent = new Intent(context, FlickrHomeActivity2.class);
        // Screen id 4 is what FlickrHomeActivity2 reads to pick the search screen.
        intent.putExtra("extra_screenid", 4);
        intent.putExtra(SearchHelper.EXTRA_SEARCH_KEY_WORD, searchKeyword);
        intent.putExtra(EXTRA_SEARCH_TYPE, EXTRA_SEARCH_TYPE_PHOTO);
        // The flag is set before startActivity so the started screen can tell a real search from
        // other launches.
        FlickrApplication.setIsRealSearchIntent(context, true);
        context.startActivity(intent);
    }
    
    /**
     * Start an activity to display people search result.
     * 
     * @param context Activity context
     * @param searchKeyword The key word to search
     */
    public static void searchPeople(Context context, String searchKeyword) {
        Intent intent = new Intent(context, FlickrHomeActivity2.class);
        intent.putExtra("extra_screenid", 4);
        intent.putExtra(SearchHelper.EXTRA_SEARCH_KEY_WORD, searchKeyword);
        intent.putExtra(EXTRA_SEARCH_TYPE, EXTRA_SEARCH_TYPE_PEOPLE);
        FlickrApplication.setIsRealSearchIntent(context, true);
        context.startActivity(intent);
    }
    
    /**
     * Start an activity to display photo search result, and finish current caller activity.
     * 
     * @param context Activity context
     * @param searchKeyword The key word to search
     */
    public static void searchPhotoByTag(Context context, String searchKeyword) {
    	// Same as searchPhoto but with the tag type, which hides the search box and options menu
    	// on the result screen.
    	Intent intent = new Intent(context, FlickrHomeActivity2.class);
    	intent.putExtra("extra_screenid", 4);
    	intent.putExtra(SearchHelper.EXTRA_SEARCH_KEY_WORD, searchKeyword);
    	intent.putExtra(EXTRA_SEARCH_TYPE, EXTRA_SEARCH_TYPE_TAG);
    	FlickrApplication.setIsRealSearchIntent(context, true);
    	context.startActivity(intent);
    	// Only an Activity context can be finished; other contexts just start the search.
    	if(context instanceof Activity) {
    		((Activity)context).finish();
    	}
    }
}
