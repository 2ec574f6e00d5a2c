/*
 * Shows search results, choosing the result fragment's class from the SearchType extra in the
 * launching intent. createIntent packs the keyword, the profile user id and the search type into
 * that intent. onCreate closes the activity when there is no session, then inflates the layout and
 * wires the header. When recreated, it first reuses the fragment already sitting in the
 * placeholder, and it builds, attaches and loads a new one only when none is found.
 * Pull-to-refresh callbacks are passed unchanged to the progress view.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.SearchType;
import com.yahoo.mobile.client.android.flickr.fragment.search.AlbumSearchFragment;
import com.yahoo.mobile.client.android.flickr.fragment.search.BaseSearchFragment;
import com.yahoo.mobile.client.android.flickr.fragment.search.GroupSearchFragment;
import com.yahoo.mobile.client.android.flickr.fragment.search.PhotoSearchFragment;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshCallback;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshProgressView;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

/**
 * Search result
 *
 * The SearchType passed in the intent decides which kind of search is shown.
 */
public class UnifiedSearchResultActivity extends FlickrBaseFragmentActivity implements PullToRefreshCallback
{
    private static final String TAG = UnifiedSearchResultActivity.class.getSimpleName();

    /** Flickr API interface. */
    protected FlickrDataHub session;
    /** Header */
    protected FlickrHeaderView headerView;
    /** progress view */
    private PullToRefreshProgressView progressView;
    /** A fragment that represents the search. */
    protected BaseSearchFragment searchFragment;

    /**
     * Returns null rather than an intent when the term is blank, so callers must check the result
     * before starting it. The extra keys written here are the ones addSearchFragment reads back.
     */
    public static Intent createIntent(final Context context, final String profileUserId, final String searchTerm,
                                      final SearchType searchType)
    {
        if(TextUtil.isBlank(searchTerm))
        {
            return null;
        }

        final Intent intent = new Intent(context, UnifiedSearchResultActivity.class);
        intent.putExtra("argument_keyword", searchTerm);
        intent.putExtra("argument_search_profile_userid", profileUserId);
        intent.putExtra("SEARCH_TYPE", searchType);
        return intent;
    }

    @Override
    public void onCreate(final Bundle icicle)
    {
        super.onCreate(icicle);
        enforcePortrait();

        // set up session
        session = FlickrConfig.getLoaderForUser(this);

        // Without a session for the current user, the activity closes before any view exists; the
        // return stops the rest of onCreate from touching views that were never inflated.
        if(session == null)
        {
            finish();
            return;
        }

        // set up content view
        setContentView(R.layout.activity_advanced_photo_search);

        // set up progress view
        progressView = (PullToRefreshProgressView) findViewById(R.id.activity_advanced_photo_search_ptr_progress);

        // set up header
        headerView = (FlickrHeaderView) findViewById(R.id.activity_advanced_photo_search_header);
        headerView.setOnCloseListener(new SearchResultCloseListener(this));

        // On recreation the fragment manager has already re-added the earlier fragment, so looking
        // it up here keeps a second fragment from being stacked in the same placeholder.
        if(icicle != null){
            restoreFragment();
        }

        // add search result fragment
        if(icicle == null || searchFragment == null){
            // Runs on first creation, and also after a restore that found no fragment in the
            // placeholder.
            addSearchFragment();
        }
    }

    /**
     * Takes the header title from the restored fragment's own keyword rather than from the intent;
     * if nothing is found, searchFragment stays null and onCreate adds a fresh fragment.
     */
    protected void restoreFragment(){

        searchFragment = (BaseSearchFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_advanced_photo_search_placeholder);

        if(searchFragment != null)
        {
            final String existingKeyword = searchFragment.getKeyword();
            headerView.setTitle(existingKeyword);
        }
    }

    /**
     * Every step after the switch depends on the chosen fragment; any search type other than
     * ALBUM, GROUP or PHOTO finishes the activity before arguments, the transaction or the search
     * run.
     */
    protected void addSearchFragment()
    {
        // get the search term from the intent
        final Intent intent = getIntent();
        final String searchTerm = intent.getStringExtra("argument_keyword");
        final String userId = intent.getStringExtra("argument_search_profile_userid");
        final SearchType searchType = (SearchType) intent.getSerializableExtra("SEARCH_TYPE");

        switch(searchType)
        {
            case ALBUM:
                searchFragment = new AlbumSearchFragment();
                break;
            case GROUP:
                searchFragment = new GroupSearchFragment();
                break;
            case PHOTO:
                searchFragment = new PhotoSearchFragment();
                break;
            default:
                //Invalid configuration.  Finish.
                finish();
                return;
        }

        //create the arguments bundle
        Bundle vipArgs = new Bundle();
        // The fragment gets the keyword and user id under the same keys the intent used.
        vipArgs.putString("argument_keyword", searchTerm);
        vipArgs.putString("argument_search_profile_userid", userId);

        //assign the arguments to the fragment
        searchFragment.setArguments(vipArgs);

        // Attach it to the UI
        getSupportFragmentManager().beginTransaction().add(R.id.activity_advanced_photo_search_placeholder,
                searchFragment).commit();

        // show our term
        headerView.setTitle(searchTerm);

        // perform the current search
        performSearch(searchTerm);
    }

    /**
     * Runs the search for the given term; finishes the activity if the term is blank.
     */
    protected final void performSearch(final String searchTerm)
    {
        // A blank term closes the screen instead of searching, which covers an intent whose
        // keyword extra is empty.
        if(TextUtil.isBlank(searchTerm))
        {
            finish();
        }
        else
        {
            // With a term but no fragment, nothing is loaded.
            if(searchFragment != null){
                searchFragment.load(searchTerm, false, true, TelemetryScreen.MAIN_FEED);
            }
        }
    }

    /**
     * Each of the four pull-to-refresh callbacks hands its container, and for progress the pull
     * amount, straight to the progress view.
     */
    @Override
    public final void onPullStart(final PullToRefreshContainer container)
    {
        progressView.onPullStart(container);
    }

    @Override
    public final void onPullRelease(final PullToRefreshContainer container)
    {
        progressView.onPullRelease(container);
    }

    @Override
    public final void onRefreshComplete(final PullToRefreshContainer container)
    {
        progressView.onRefreshComplete(container);
    }

    @Override
    public final void onPullProgress(final PullToRefreshContainer container, final float progress)
    {
        progressView.onPullProgress(container, progress);
    }
}
