/*
 * Filters the recent searches by the typed text and hands the matching list to the
 * SuggestionsAdapter.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 
 * Filter the recent search queries by the typed text
 * 
 */
final class SearchQueryFilter extends Filter {
    private SuggestionsAdapter adapter;

    SearchQueryFilter(SuggestionsAdapter suggestionsAdapter) {
        adapter = suggestionsAdapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        FilterResults filter = new FilterResults();
        if (constraint != null) {
            // A case-insensitive substring match: both sides are uppercased and the quoted input
            // may appear anywhere. For example, typing cat matches Black Cats. Quoting makes
            // characters such as dots or brackets match literally.
            String input = constraint.toString().toUpperCase();

            // Match any queries in the recently searched set
            Pattern pattern = Pattern.compile(".*?" + Pattern.quote(input) + ".*");
            // A new list is built, so the published results are separate from recentSearches.
            ArrayList<String> queryResults = new ArrayList<String>();
            for (String query : adapter.searchView.recentSearches) {
                if (pattern.matcher(query.toUpperCase()).find()) {
                    queryResults.add(query);
                }
            }

            filter.values = queryResults;
            filter.count = queryResults.size();
        } else {
            // With no constraint, the recent list itself is published, so filteredQueries then
            // refers to the same list as recentSearches.
            filter.values = adapter.searchView.recentSearches;
            filter.count = adapter.searchView.recentSearches.size();
        }

        return filter;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        adapter.filteredQueries = (ArrayList<String>) results.values;
        // An empty result invalidates the data set, and a non-empty one reports a change.
        if (results == null || results.count <= 0) {
            adapter.notifyDataSetInvalidated();
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
