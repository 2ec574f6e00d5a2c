/*
 * Shows search results in one of two views, photos or people, under a search box for new queries.
 * init builds the layout and reads the keyword and type from the launching intent. On a
 * configuration change, init runs again with isOriChange true: it rebuilds the views and keeps the
 * stored keyword and type, and it only restores which view is visible instead of searching again.
 * A photo search reports an analytics event, shows the photo view and passes the current sort,
 * refine and search-type choices to it. The option dialogs update those choices and then search
 * again. A tag search sets mPhotoSearchType to 1, which hides the search box and skips the options
 * menu.
 */
package com.yahoo.mobile.client.android.flickr.ui.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.ui.search.people.SearchPeopleResultView;
import com.yahoo.mobile.client.android.flickr.ui.search.photo.SearchPhotoParameter;
import com.yahoo.mobile.client.android.flickr.ui.search.photo.SearchPhotoResultView;
import com.yahoo.mobile.client.android.flickr.util.Util;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;

/**
 * Search photo by keyword activity.
 * 
 */
public class SearchResultActivity extends FlickrBaseActivity {
    private static final String LOG_TAG = "SearchResultActivity";
    private SearchPhotoResultView mSearchPhotoPage;
    private SearchPeopleResultView mSearchPeoplePage;

    /**
     * This is the index of the chosen item in the refine dialog. It starts at the first entry.
     */
    private int mPhotoRefineCheckedItem = 0;
    private int mPhotoSortCheckedItem = 0;
    /**
     * The value is 0 for a keyword search. init sets it to 1 for a tag search, and nothing here
     * resets it.
     */
    private int mPhotoSearchType = 0;
    /**
     * Starts at the ordinal of the API's default people sort, so the people sort dialog preselects
     * that option.
     */
    private int mPeopleSortCheckedItem = FlickrAPIConstants.PeopleSearchSort.getDefault().ordinal();
    private String mSearchKeyword;
    private String mSearchType = null;
    private SearchBoxWidget mSearchBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // false marks a fresh start, so the keyword and type come from the intent and a search
        // runs.
        init(false);
    }

    private void init(boolean isOriChange) {
        // Setting the content view again creates new views, so every view field and every listener
        // below is reassigned on each call.
        this.setContentView(R.layout.search_result);
        mSearchPhotoPage = (SearchPhotoResultView) this
                .findViewById(R.id.search_photo_result_view);
        mSearchPhotoPage.init(isOriChange);
        mSearchPeoplePage = (SearchPeopleResultView) this
                .findViewById(R.id.search_people_result_view);
        mSearchPeoplePage.init(isOriChange);
        mSearchBox = (SearchBoxWidget) this.findViewById(R.id.search_box);

        // On a configuration change the intent is not read again, so a keyword or type changed
        // through the search box is kept.
        if (!isOriChange) {
            Intent intent = this.getIntent();

            mSearchKeyword = intent.getStringExtra(SearchHelper.EXTRA_SEARCH_KEY_WORD);
            mSearchType = intent.getStringExtra(SearchHelper.EXTRA_SEARCH_TYPE);
        }
        Log.d(LOG_TAG, "init search type:" + mSearchType);
        // Both extras are required. An activity started without either one fails here with a
        // RuntimeException.
        if (mSearchKeyword == null) {
            throw new RuntimeException("search keyword is null");
        }

        if (mSearchType == null) {
            throw new RuntimeException("search type is null");
        }

        if (mSearchType.equals(SearchHelper.EXTRA_SEARCH_TYPE_PHOTO)) {
            if (isOriChange) {
                // when activity re-created, recover from previous page.
                mSearchPhotoPage.setVisibility(View.VISIBLE);
                mSearchPeoplePage.setVisibility(View.GONE);
            } else {
                searchPhoto();
            }
        } else if (mSearchType.equals(SearchHelper.EXTRA_SEARCH_TYPE_PEOPLE)) {
            if (isOriChange) {
                mSearchPhotoPage.setVisibility(View.GONE);
                mSearchPeoplePage.setVisibility(View.VISIBLE);
            } else {
                searchPeople();
            }
        } else if (mSearchType.equals(SearchHelper.EXTRA_SEARCH_TYPE_TAG)) {
        	// A tag search reuses the photo view with search type 1 and hides the search box, so
        	// no new query can be typed.
        	mPhotoSearchType = 1;
        	mSearchBox.setVisibility(View.GONE);
        	if(isOriChange) {
        		mSearchPhotoPage.setVisibility(View.VISIBLE);
        		mSearchPeoplePage.setVisibility(View.GONE);
        	} else {
        		searchPhoto();
        	}
        }

        // This runs for every type, including tag, so the box holds the current keyword even when
        // it is hidden.
        mSearchBox.setSearchType(mSearchType);
        mSearchBox.setDisplayText(mSearchKeyword);

        // Only the photo and people types start a search. For any other type from the box, this
        // callback only updates the stored keyword and type.
        mSearchBox.setOnSearchAction(new SearchBoxWidget.OnSearchAction() {
            public void onSearch(String searchKeyword) {
                mSearchKeyword = searchKeyword;
                String searchType = mSearchBox.getSearchType();
                mSearchType = searchType;
                if (searchType.equals(SearchHelper.EXTRA_SEARCH_TYPE_PHOTO)) {
                    searchPhoto();
                } else if (searchType.equals(SearchHelper.EXTRA_SEARCH_TYPE_PEOPLE)) {
                    searchPeople();
                }
            }
        });

        // Changing the type reruns the search with the stored keyword, without waiting for a new
        // submit.
        mSearchBox.setOnSearchTypeChangedListener(new SearchBoxWidget.OnSearchTypeChangeListener() {
            public void onSearchTypeChanged() {
                String searchType = mSearchBox.getSearchType();
                mSearchType = searchType;
                if (searchType.equals(SearchHelper.EXTRA_SEARCH_TYPE_PHOTO)) {
                    searchPhoto();
                } else if (searchType.equals(SearchHelper.EXTRA_SEARCH_TYPE_PEOPLE)) {
                    searchPeople();
                }
            }
        });
    }

    /**
     * Always shows the photo view and restarts its search with the current keyword, sort index,
     * refine index, search type and upload-time value. It is called on a fresh start, from the
     * search box and after each photo dialog choice.
     */
    private void searchPhoto() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("term", mSearchKeyword);
        map.put("type", "photo");
        Log.d(LOG_TAG, "report search: term=" + map.get("term") + ";type=" + map.get("type"));
        Util.reportEvent("search", map);
        mSearchPhotoPage.setVisibility(View.VISIBLE);
        mSearchPeoplePage.setVisibility(View.GONE);

        // The search is limited by photo upload time: current time minus one minute.
        String uploadTimeFilterValue = String.valueOf(System.currentTimeMillis() - 60000L);
        mSearchPhotoPage.beginSearch(mSearchKeyword, new SearchPhotoParameter(mPhotoSortCheckedItem,
                mPhotoRefineCheckedItem, mPhotoSearchType, uploadTimeFilterValue));
    }

    private void searchPeople() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is hidden on every resume, and the photo view refreshes its data whenever
        // it has been found.
        mSearchBox.hideKeyboard();
        if (mSearchPhotoPage != null)
            mSearchPhotoPage.refreshData();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both views are released on destroy, even if only one of them was ever shown.
        mSearchPeoplePage.release();
        mSearchPhotoPage.release();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(LOG_TAG, "configuration changed");
        Log.d(LOG_TAG, "mSearchType:" + mSearchType);
        // Rebuilds the layout for the new configuration without searching again. Android calls
        // this method only when the activity handles configuration changes itself instead of being
        // recreated.
        init(true);
    }

    @Override
    public int getMenuResId() {
        return R.menu.search_result_menu;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A tag search skips the base class's menu creation but still returns true.
        if (mPhotoSearchType == 1) {
        	return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This lookup is skipped for a tag search, because that menu was not filled in
        // onCreateOptionsMenu and findItem could find no item.
        if (mPhotoSearchType != 1) {
	        // Refine applies only to photo results, so it is hidden while the people view is
	        // shown.
	        if (mSearchPhotoPage.getVisibility() == View.VISIBLE) {
	            menu.findItem(R.id.menu_refine).setVisible(true);
	        } else // people result
	        {
	            menu.findItem(R.id.menu_refine).setVisible(false);
	        }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refine) {
            showPhotoRefineDialog();
            return true;
        } else if (item.getItemId() == R.id.menu_sort) {
            // Sort opens the dialog for whichever result view is visible.
            if (mSearchPhotoPage.getVisibility() == View.VISIBLE) {
                showPhotoSortDialog();
            } else {
                showPeopleSortDialog();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Preselects the current refine index. Choosing an item stores it, closes the dialog and
     * reruns the photo search, while Cancel only closes the dialog and keeps the earlier choice.
     */
    private void showPhotoRefineDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.search_photo_refine_title);
        builder.setSingleChoiceItems(R.array.search_photo_refine_dialog,
                mPhotoRefineCheckedItem, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        mPhotoRefineCheckedItem = item;
                        dialog.dismiss();
                        searchPhoto();
                    }
                });

        builder.setNeutralButton(R.string.button_text_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Works like the refine dialog, but stores the chosen sort index before the photo search
     * reruns.
     */
    private void showPhotoSortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.search_photo_sort_title);
        builder.setSingleChoiceItems(R.array.search_photo_sort_dialog, mPhotoSortCheckedItem,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        mPhotoSortCheckedItem = item;
                        dialog.dismiss();
                        searchPhoto();
                    }
                });

        builder.setNeutralButton(R.string.button_text_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Stores the chosen people sort index, then calls searchPeople. Cancel leaves the index
     * unchanged.
     */
    private void showPeopleSortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.search_people_sort_title);
        builder.setSingleChoiceItems(R.array.search_people_sort_dialog, mPeopleSortCheckedItem,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        mPeopleSortCheckedItem = item;
                        dialog.dismiss();
                        searchPeople();
                    }
                });

        builder.setNeutralButton(R.string.button_text_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
