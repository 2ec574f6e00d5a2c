/*
 * Runs the search screen: a FlickrSearchView bar feeds queries into a SearchResultFragment, with
 * the activity acting as the bar's SearchListener. On first creation it logs the search view along
 * with the screen it came from, then adds the fragment; after a restore it finds the fragment
 * again. If the fragment has no query yet, an intent query is put into the bar at once; otherwise
 * a SearchDelayedRunnable is posted 500 ms later. finish removes the exit animation.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.fragment.search.SearchResultFragment;
import com.yahoo.mobile.client.android.flickr.ui.FlickrSearchView;
import com.yahoo.mobile.client.android.flickr.ui.SearchListener;

public class SearchActivity extends FlickrBaseFragmentActivity implements SearchListener {

    private SearchResultFragment resultFragment;

    /**
     * Without a query, the screen opens empty and posts the delayed runnable.
     */
    public static Intent newIntent(final Activity context, TelemetryScreen fromScreen) {
        final Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("extra_from_screen", fromScreen);
        return intent;
    }

    public static Intent newIntent(final Activity context, TelemetryScreen fromScreen, String query) {
        final Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("extra_from_screen", fromScreen);
        intent.putExtra("intent_search_query", query);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        if (savedInstanceState == null) {
            TelemetryScreen fromScreen = (TelemetryScreen) getIntent().getSerializableExtra("extra_from_screen");
            AnalyticsTracker.logViewSearch(fromScreen);

            this.resultFragment = SearchResultFragment.newInstance(false);
            getSupportFragmentManager().beginTransaction().add(
                R.id.activity_search_container, resultFragment)
                .commit();
        } else {
            this.resultFragment = (SearchResultFragment) getSupportFragmentManager().findFragmentById(R.id.activity_search_container);
        }

        final FlickrSearchView searchbar = (FlickrSearchView) findViewById(R.id.activity_search_searchbar);
        searchbar.addListener(this);

        final String intentSearchQuery = getIntent().getStringExtra("intent_search_query");

        // A fragment that already holds a query keeps it; the intent query is applied only to a
        // fragment with no query, even after a restore.
        if (resultFragment == null || resultFragment.hasQuery()) {
            // Do nothing
        } else {
            if (!TextUtils.isEmpty(intentSearchQuery)) {
                searchbar.setQuery(intentSearchQuery);
            } else {
                // new Handler() binds to the looper of the calling thread, the main thread in
                // onCreate, so the runnable gets the activity and bar there after 500 ms.
                new Handler().postDelayed(
                    new SearchDelayedRunnable(this, searchbar), 500);
            }
        }

        enforcePortrait();
    }

    @Override
    public final void onOpen() {
        // The search bar's cancel: hides the keyboard, then leaves the screen.
        UiUtils.hideKeyboard(this);
        finish();
    }

    @Override
    public final void onQuerySelected(String query) {
        if (resultFragment != null) {
            // A chosen query goes to the result fragment; if there is no fragment, the query is
            // dropped.
            resultFragment.setQuery(query);
        }
    }

    @Override
    public final void onClose() {
        // The search bar opening for input (as setQuery does) leaves this screen as it is.
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so every close, including onOpen's, runs with no transition.
        overridePendingTransition(0, 0);
    }
}
