/*
 * Searches for people. The base search flow calls createResultView, createDataSource and
 * createAdapter, and this class answers them with a ListView, a stream from the people search
 * request backed by the person info cache, and a PeopleSearchAdapter that reports selections to
 * peopleListener. The include_people_meta resource flag is read both when building the request and
 * when building the adapter, so the query and the rows agree. An optional profile user id from the
 * arguments narrows the search.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.PeopleSearchAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.FlickrSearchRequest;
import com.yahoo.mobile.client.android.flickr.cache.SearchType;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.fragment.search.BaseSearchFragment;
import com.yahoo.mobile.client.android.flickr.ui.FetcherListAdapter;

import org.json.JSONObject;

public class UnifiedPeopleSearchFragment extends BaseSearchFragment {

    // Member variables ------------------------------------------------------------------
    private PersonSelectedListener peopleListener = new PeopleSearchPersonListener(
            UnifiedPeopleSearchFragment.this);
    private ListView peopleList;

    @NonNull
    @Override
    public final FetcherListAdapter createAdapter() {
        // Must match the flag used in createDataSource so the adapter expects the same fields the
        // request asked for.
        final boolean includeMeta = getResources().getBoolean(R.bool.include_people_meta);
        PeopleSearchAdapter adapter = new PeopleSearchAdapter(account, dataSource, peopleListener,
                includeMeta);
        // peopleList is set in createResultView, so that must run before this method.
        peopleList.setAdapter(adapter);
        peopleList.setOnScrollListener(adapter);

        return adapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After the base view teardown, release detaches the adapter and scroll listener from the
        // list.
        release();
    }

    // Public methods --------------------------------------------------------------------
    /**
     * Gets the {@link SearchType}.
     *
     * @return The search type.
     */
    @NonNull
    @Override
    public final SearchType getSearchType() {
        return SearchType.PEOPLE;
    }

    @NonNull
    @Override
    public final com.yahoo.mobile.client.android.flickr.analytics.SearchType getMetricsSource() {
        return com.yahoo.mobile.client.android.flickr.analytics.SearchType.PEOPLE;
    }

    @Override
    public final View createResultView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching; the base class decides where the returned list goes.
        peopleList = (ListView) inflater.inflate(R.layout.unified_people_search_list,
                container, false);
        return peopleList;
    }

    @Nullable
    @Override
    public final DiskCacheBackend createDataSource(FlickrDataHub account, String searchString) {
        if (account == null) {
            return null;
        }

        // userId stays null when there are no arguments or the key is absent, and it is then
        // passed on as null.
        final Bundle bundle = getArguments();
        String userId = null;
        if (bundle != null) {
            userId = bundle
                    .getString("argument_search_profile_userid");
        }
        JSONObject params = null;
        final boolean includeMeta = getResources().getBoolean(R.bool.include_people_meta);
        // With the flag on, the request adds the include_contacts_meta option; otherwise no extra
        // option is sent.
        if (includeMeta) {
            params = FlickrSearchRequest.buildSearchParams(userId, searchString,
                    "include_contacts_meta");
        } else {
            params = FlickrSearchRequest
                    .buildSearchParams(userId, searchString, null);
        }
        // The params JSON string identifies the stream along with the request and cache.
        return AdapterFactory.getInstance()
                .getStream(params.toString(), account.peopleSearchRequest,
                        account.personInfoCache);
    }

    // Public methods --------------------------------------------------------------------
    @Override
    public final void release() {
        super.release();

        // Clears the adapter and scroll listener set in createAdapter; skipped when the view was
        // never created.
        if (peopleList != null) {
            peopleList.setAdapter(null);
            peopleList.setOnScrollListener(null);
        }
    }
}
