/*
 * Drop-down adapter for the search input, built over SearchView.recentSearches. Until a filter
 * result is published, it shows every recent search in reverse order; after that it shows the last
 * published list of matches. The filter makes and reverses its own copy, so it sees the searches
 * as they are when filtering runs.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent searches of a {@link SearchView}, newest first, that start with what is typed.
 */
final class SuggestionAdapter extends BaseAdapter implements Filterable {
    private final SearchView searchView;
    /**
     * The last published matches, or null before any filtering; once set, nothing here clears it.
     */
    private List<String> shown;

    SuggestionAdapter(SearchView searchView) {
        this.searchView = searchView;
    }

    private List<String> items() {
        if (shown != null) {
            return shown;
        }
        // Built on a copy, reversed so the last entry of recentSearches comes first; the source
        // list is not changed.
        List<String> all = new ArrayList<String>(searchView.recentSearches);
        java.util.Collections.reverse(all);
        return all;
    }

    @Override
    public int getCount() {
        return items().size();
    }

    @Override
    public Object getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            // A recycled row is reused as is; the platform one-line drop-down layout has a
            // TextView as its root.
            view = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        view.setText((String) getItem(position));
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the filter's worker thread, so it builds new lists and leaves shown
                // alone.
                List<String> matches = new ArrayList<String>();
                List<String> all = new ArrayList<String>(searchView.recentSearches);
                java.util.Collections.reverse(all);
                // Matching is a case-insensitive prefix test, and a null constraint matches every
                // entry. For example, "Ca" matches "cats" and "Cape Town" but not "big cats".
                String prefix = constraint == null ? "" : constraint.toString().toLowerCase();
                for (String item : all) {
                    if (item.toLowerCase().startsWith(prefix)) {
                        matches.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; replacing shown and then notifying swaps the drop-down
                // contents in one step.
                shown = (List<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
