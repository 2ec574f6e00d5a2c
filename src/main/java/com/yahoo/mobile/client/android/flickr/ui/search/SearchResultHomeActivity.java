/*
 * Shows search results for a keyword on a two-screen flipper, with photo results on screen 0 and
 * people results on screen 1 under a search box. The keyword and a search type string come from
 * the launching intent. init builds the views, runs the first search for that type and registers
 * the callbacks. The search box, the flipper's screen changes and the refine and sort dialogs all
 * lead back to searchPhoto or searchPeople, using the keyword and checked-item fields held on the
 * activity. A configuration change rebuilds the layout through init(true) and keeps the keyword
 * and type already stored in fields.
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
import com.yahoo.mobile.client.android.flickr.ui.FlickrBodyScrollView;
import com.yahoo.mobile.client.android.flickr.ui.FlickrFlipperGroupView;
import com.yahoo.mobile.client.android.flickr.ui.FlickrFlipperHeaderView;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHomeActivityBase;
import com.yahoo.mobile.client.android.flickr.ui.member.MemberProfileHeaderView;
import com.yahoo.mobile.client.android.flickr.ui.search.people.SearchPeopleResultView;
import com.yahoo.mobile.client.android.flickr.ui.search.photo.SearchPhotoParameter;
import com.yahoo.mobile.client.android.flickr.ui.search.photo.SearchPhotoResultView;
import com.yahoo.mobile.client.android.flickr.util.Util;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;

public class SearchResultHomeActivity extends FlickrHomeActivityBase implements FlickrBodyScrollView.FlipperScreenChangedListener{
    private static final String LOG_TAG = "SearchResultActivity";
    //extras
    public static final String EXTRA_BACK_TO_HOME = "launched_from_home";
    //handle search result activity launch from home
    private boolean mShouldBack2Home = false;
    //search parameters
    private String mSearchKeyword;
    /**
     * Read from the "people_id" extra, defaulting to 1 when it is absent, and handed to the member
     * profile header.
     */
    protected long mPeopleId;
    
    private SearchBoxWidget mSearchBox;
    private SearchPhotoResultView mSearchPhotoPage;
    private SearchPeopleResultView mSearchPeoplePage;
    private FlickrFlipperHeaderView mFlipperTitles = null;
    private FlickrFlipperGroupView mFlipper = null;
    private MemberProfileHeaderView mHeaderView = null;
    
    /**
     * Index chosen in the photo refine dialog; it goes into the SearchPhotoParameter of every
     * photo search.
     */
    private int mPhotoRefineCheckedItem = 0;
    /**
     * Index chosen in the photo sort dialog; it also goes into each SearchPhotoParameter.
     */
    private int mPhotoSortCheckedItem = 0;
    /**
     * Set to 1 only for tag searches, which hides the search box and suppresses the options menu;
     * otherwise it stays 0.
     */
    private int mPhotoSearchType = 0;
    /**
     * Starts at the ordinal of the default people sort, so the people sort dialog first opens with
     * that item checked.
     */
    private int mPeopleSortCheckedItem = FlickrAPIConstants.PeopleSearchSort.getDefault().ordinal();
    /**
     * Holds "search type is photo", "search type is people" or "search photo by tag";
     * onScreenChanged changes it when the user flips screens.
     */
    private String mSearchType = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//always call super first
        
        Intent intent = getIntent();
        mPeopleId = intent.getLongExtra("people_id", 1);

        init(false);

        if (intent.getBooleanExtra(EXTRA_BACK_TO_HOME, false)) {
            mShouldBack2Home = true;
            setScreenId(FlickrHomeActivityBase.EScreens.SEARCH);
        } else {
            mActionBar.setVisibility(View.GONE);
        }
    }

    /**
     * @param isOriChange whether this is called when orientation changes
     *
     * Only perform extraction or heavy load operation when orientation does not change
     */
    private void init(boolean isOriChange) {
        // The layout is inflated again on every call, so after an orientation change every view
        // field is rebound to the new views and the flipper header is attached again.
        setContentView(R.layout.search_result);
        mSearchPhotoPage = (SearchPhotoResultView)findViewById(R.id.search_photo_result_view);
        mFlipper = (FlickrFlipperGroupView)findViewById(R.id.explore_group_views);
        mFlipperTitles = (FlickrFlipperHeaderView)findViewById(R.id.flipper_titles);       
        mFlipper.setFlipperHeader(mFlipperTitles);
        mHeaderView = (MemberProfileHeaderView)findViewById(R.id.member_profile_header);
        mHeaderView.setPeopleId(mPeopleId);
        mHeaderView.setClickable(true);
        
        mSearchPhotoPage.init(isOriChange);

        mSearchPeoplePage = (SearchPeopleResultView)findViewById(R.id.search_people_result_view);
        mSearchPeoplePage.init(isOriChange);
        
        mSearchBox = (SearchBoxWidget)findViewById(R.id.search_box);
        
        // Only the first call reads the intent; on a configuration change the fields keep the
        // latest keyword from the search box and the type last set by onScreenChanged.
        if(!isOriChange) {
            Intent intent = getIntent();
            mSearchKeyword = intent.getStringExtra("search keyword");
            mSearchType = intent.getStringExtra("search type");
        }
        
        Log.d(LOG_TAG, "init search type:"+mSearchType);
        
        // Every later branch compares mSearchType with equals, so a null type is rejected here
        // with a RuntimeException.
        if(mSearchType == null) {
            throw new RuntimeException("search type is null");
        } 
        // With no keyword no search runs and the flipper keeps its own default screen; a tag
        // search runs a photo search with mPhotoSearchType 1 but sets no default screen.
        if (mSearchKeyword != null) {
            if(mSearchType.equals("search type is photo")) {
                searchPhoto();
                mFlipper.setDefaultScreen(0);
            } else if(mSearchType.equals("search type is people")) {
                searchPeople();
                mFlipper.setDefaultScreen(1);
            } else if(mSearchType.equals("search photo by tag")) {
                mPhotoSearchType = 1;
                mSearchBox.setVisibility(View.GONE);
                searchPhoto();
            }
        }
        
        mSearchBox.setSearchType(mSearchType);
        mSearchBox.setDisplayText(mSearchKeyword);
        // A new keyword clears both pages' mSearchStarted flags, so the current screen searches
        // now and the other screen searches the new keyword when onScreenChanged next shows it.
        mSearchBox.setOnSearchAction(new SearchBoxWidget.OnSearchAction() {
            @Override
            public void onSearch(String searchKeyword) {
                mSearchKeyword = searchKeyword;
                mSearchPhotoPage.mSearchStarted = false;
                mSearchPeoplePage.mSearchStarted = false;
                if(mSearchType.equals("search type is photo")) {
                    searchPhoto();
                } else if (mSearchType.equals("search type is people")){
                    searchPeople();
                }
            }
        });
        mFlipper.addScreenChangedListener(this);
    }

    /**
     * Reports a "search" event with the term and the type "photo", then starts the photo search
     * with the current sort, refine and search-type values; a null keyword does nothing.
     */
    private void searchPhoto() {
        if (mSearchKeyword != null) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("term", mSearchKeyword);
            param.put("type", "photo");
            Log.d(LOG_TAG, "report search: term=" + param.get("term") +
                    ";type=" + param.get("type"));
            Util.reportEvent("search", param);
            // Upper bound for upload time, as a millisecond string one minute (60000 ms) before
            // now; at 1,000,000 ms it is "940000".
            String maxUploadDate = String.valueOf(System.currentTimeMillis() - 60000); 
            mSearchPhotoPage.beginSearch(mSearchKeyword, new SearchPhotoParameter(mPhotoSortCheckedItem,
                    mPhotoRefineCheckedItem, mPhotoSearchType, maxUploadDate));
        }
    }
    
    private void searchPeople() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is hidden on every resume, and the photo page refreshes its data once it
        // has been built.
        mSearchBox.hideKeyboard();
        if (mSearchPhotoPage != null) {
            mSearchPhotoPage.refreshData();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d("xxx", "search: ondestroy()");
        super.onDestroy();
        mSearchPeoplePage.release();
        mSearchPhotoPage.release();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.d(LOG_TAG, "configuration changed");
        Log.d(LOG_TAG, "mSearchType:"+mSearchType);
        
        // Passing true makes init skip the intent and tells each result page that this is an
        // orientation change, so the views are rebuilt but the search fields are kept.
        init(true);
    }
    
    @Override
    public int getMenuResId() {
        return R.menu.search_result_menu;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Tag searches create no menu; every other search type lets the base class handle it.
        if(mPhotoSearchType == 1) {
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
        
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Refine is shown only while the photo page is visible, and the home item is always
        // hidden; tag searches leave the menu untouched.
        if(mPhotoSearchType != 1) {
            if(mSearchPhotoPage.getVisibility() == View.VISIBLE) {
                menu.findItem(R.id.menu_refine).setVisible(true);
            } else {
                menu.findItem(R.id.menu_refine).setVisible(false);
            }
            menu.findItem(R.id.menu_home).setVisible(false);
        }
        
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = true;
        if (item.getItemId() == R.id.menu_refine) {
            showPhotoRefineDialog();
        } else if(item.getItemId() == R.id.menu_sort) {
            // Sort serves both screens: the visible page decides whether the photo or the people
            // sort dialog opens.
            if (mSearchPhotoPage.getVisibility() == View.VISIBLE) {
                showPhotoSortDialog();
            } else {
                showPeopleSortDialog();
            }
        } else {
            b = super.onOptionsItemSelected(item);
        }

        return b;
    }
    
    private void showPhotoRefineDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.search_photo_refine_title);
        builder.setSingleChoiceItems(R.array.search_photo_refine_dialog, mPhotoRefineCheckedItem,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The chosen index replaces the refine setting and the photo search runs again at
                // once with it.
                mPhotoRefineCheckedItem = item;
                dialog.dismiss();
                searchPhoto();
            }
        });
        builder.setNeutralButton(R.string.button_text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    
    private void showPhotoSortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.search_photo_sort_title);
        builder.setSingleChoiceItems(R.array.search_photo_sort_dialog, mPhotoSortCheckedItem, 
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The chosen index replaces the sort setting and the photo search runs again with
                // it.
                mPhotoSortCheckedItem = item;
                dialog.dismiss();
                searchPhoto();
            }
        });
        builder.setNeutralButton(R.string.button_text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    
    private void showPeopleSortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.search_people_sort_title);
        builder.setSingleChoiceItems(R.array.search_people_sort_dialog, mPeopleSortCheckedItem, 
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The index is stored so the dialog reopens with it checked, then searchPeople is
                // called.
                mPeopleSortCheckedItem = item;
                dialog.dismiss();
                searchPeople();
            }
        });
        builder.setNeutralButton(R.string.button_text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        if (mShouldBack2Home) {
            finish();
        } else {
            finish();
        }
    }
    
    @Override
    public void onScreenChanged(int screen) {
        // Screen indices match the defaults set in init, with 0 for photos and 1 for people. Each
        // switch updates the type used by the search box and the next onSearch, and it searches
        // only if that page has not started a search for the current keyword.
        switch (screen) {
        case 0:
            mSearchType = "search type is photo";
            mSearchBox.setSearchType(mSearchType);
            if(!mSearchPhotoPage.mSearchStarted)
                searchPhoto();
            break;
        case 1:
            mSearchType = "search type is people";
            mSearchBox.setSearchType(mSearchType);
            if(!mSearchPeoplePage.mSearchStarted)
                searchPeople();
            break;
        default:
            break;
        }
    }
}
