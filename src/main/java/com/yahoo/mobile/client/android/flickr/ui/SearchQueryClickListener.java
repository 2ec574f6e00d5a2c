/*
 * Handles clicks on the parts of a suggestion row: the delete button removes that query, and any
 * other part runs a search with it.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.os.Build;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;

final class SearchQueryClickListener implements View.OnClickListener {
    private SuggestionsAdapter adapter;

    SearchQueryClickListener(SuggestionsAdapter suggestionsAdapter) {
        adapter = suggestionsAdapter;
    }

    @Override
    public final void onClick(View v) {
        // The position comes from the view tag set in SuggestionsAdapter.getView. getQuery
        // resolves it against the filtered list when there is one.
        int position = (Integer) v.getTag();
        String query = adapter.getQuery(position);
        if (v.getId() == R.id.search_query_list_item_delete) {
            // The query is removed from both recentSearches and the filtered list, so the shown
            // rows and the count agree. The dropdown is then shown again with the update.
            adapter.searchView.recentSearches.remove(query);
            if (adapter.filteredQueries != null) {
                adapter.filteredQueries.remove(query);
            }

            adapter.notifyDataSetChanged();
            adapter.searchView.searchInput.showDropDown();
        } else {
            // The user selected a search item
            adapter.searchView.searchInput.dismissDropDown();
            // From API 17, setText(text, false) sets the text without filtering. Older versions
            // detach the adapter around setText to avoid filtering, then reattach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                adapter.searchView.searchInput.setText(query, false);
            } else {
                adapter.searchView.searchInput.setAdapter(null);
                adapter.searchView.searchInput.setText(query);
                adapter.searchView.searchInput.setAdapter(adapter.searchView.suggestionsAdapter);
            }

            // The cursor is moved to the end of the inserted query before the search runs.
            adapter.searchView.moveCursorToEnd();
            adapter.searchView.performSearch(query);
        }
    }
}
