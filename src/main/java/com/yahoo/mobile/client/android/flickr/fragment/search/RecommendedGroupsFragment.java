/*
 * Shows recommended groups by reusing the group search page with its own layout and stream. The
 * keyword is passed unchanged as the stream key for recommendedGroupsLoader, and results are
 * stored in groupCache.
 */
package com.yahoo.mobile.client.android.flickr.fragment.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;

public class RecommendedGroupsFragment extends GroupSearchFragment {

    /**
     * {@inheritDoc}
     */
    @Override
    public final DiskCacheBackend createDataSource(FlickrDataHub account, String keyword) {
        return AdapterFactory.getInstance().getStream(keyword, account.recommendedGroupsLoader,
                account.groupCache);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final View createResultView(LayoutInflater inflater, ViewGroup container) {
        View result =
                inflater.inflate(R.layout.fragment_recommended_groups, container, false);

        // init grid view
        gridView =
                (GridView) result.findViewById(R.id.fragment_recommended_groups_gridview);
        gridView.setOnItemClickListener(new RecommendedGroupsClickListener(this));
        return result;
    }

}
