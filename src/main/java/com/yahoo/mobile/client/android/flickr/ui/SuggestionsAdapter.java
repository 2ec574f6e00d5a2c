/*
 * Backs the search field's suggestion dropdown with recent queries. Rows come from filteredQueries
 * once a SearchQueryFilter has published results, and from the search view's recentSearches before
 * that. getCount and getQuery read the same source, so the count and the rows agree. Each row
 * binds its text, search icon and delete button to one shared click listener, with the row
 * position stored in each view's tag.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

import java.util.ArrayList;

/**
 * Displays the list of recently searched and what is currently typed
 * 
 */
public final class SuggestionsAdapter extends BaseAdapter implements Filterable {
    private View.OnClickListener itemClickListener;
    /**
     * Null until a filter first publishes results. After a filter with no constraint, it refers to
     * the recentSearches list itself.
     */
    ArrayList<String> filteredQueries;
    final FlickrSearchView searchView;

    public SuggestionsAdapter(FlickrSearchView flickrSearchView) {
        // One listener instance serves every row. It tells the delete button apart by view id and
        // finds the query through the position tag.
        itemClickListener = new SearchQueryClickListener(this);
        searchView = flickrSearchView;
    }

    @Override
    public final Object getItem(int position) {
        return getQuery(position);
    }

    @Override
    public final int getCount() {
        if (filteredQueries != null) {
            return filteredQueries.size();
        } else {
            return searchView.recentSearches.size();
        }
    }

    @Override
    public final long getItemId(int position) {
        // IDs are positions, so they shift when a query is deleted.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are fully rebound: their text, tags and listeners are all reset for the
        // new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.search_query_list_item, parent, false);
        }

        View queryIcon = convertView.findViewById(R.id.search_query_list_item_search);
        TextView queryText = (TextView) convertView.findViewById(R.id.search_query_list_item_text);
        View deleteButton = convertView.findViewById(R.id.search_query_list_item_delete);

        queryText.setText(getQuery(position));
        // All three views carry the position, because SearchQueryClickListener reads it from
        // whichever one was clicked.
        deleteButton.setTag(Integer.valueOf(position));
        queryIcon.setTag(Integer.valueOf(position));
        queryText.setTag(Integer.valueOf(position));
        queryText.setOnClickListener(itemClickListener);
        queryIcon.setOnClickListener(itemClickListener);
        deleteButton.setOnClickListener(itemClickListener);

        return convertView;
    }

    /**
     * Convenience method for returning the query
     * @param position the list position
     * @return the query at that position
     */
    public final String getQuery(int position) {
        // Picks the same source that getCount uses. Positions outside that source are not checked
        // here.
        return (filteredQueries != null ? filteredQueries : searchView.recentSearches).get(position);
    }

    @Override
    public final Filter getFilter() {
        // Returns a new filter on each call. Each filter holds only a reference to this adapter
        // and keeps no state between runs.
        return new SearchQueryFilter(this);
    }
}
