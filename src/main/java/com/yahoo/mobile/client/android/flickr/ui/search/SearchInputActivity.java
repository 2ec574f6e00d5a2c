/*
 * Lets the user type a search keyword or pick an earlier one from a history list. onCreate wires
 * up the search box, two clear controls and the list. onResume refills the history list from the
 * search box and refreshes the adapter. Submitting a keyword hands it to SearchHelper as a people
 * search or a photo search, depending on the box's current type. The adapter holds the same list
 * object, so the list is filled and cleared in place, and the adapter must be notified after each
 * change.
 */
package com.yahoo.mobile.client.android.flickr.ui.search;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.util.Util;

import java.util.ArrayList;

/**
 * A activity to let user input search keyword. Contains search history.
 */
public class SearchInputActivity extends FlickrBaseActivity {
    private static final String LOG_TAG = "SearchInputActivity";
    /**
     * This only sets the initial capacity of the history list. Nothing in this class trims the
     * list to this length.
     */
    private static final int SEARCH_HISTORY_LENGTH = 10;

    private ArrayList<String> mSearchHistoryList;
    private SearchBoxWidget mSearchBox;
    private ImageView mBtnClear;
    private TextView mTextClear;
    private ListView mSearchHistory;

    private ArrayAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_input);
        Util.reportScreen("_search");

        mSearchBox = (SearchBoxWidget) this.findViewById(R.id.search_input_box);

        String type = getIntent().getStringExtra(SearchHelper.EXTRA_SEARCH_TYPE);
        // A missing type extra falls back to photo search.
        if(type == null)
        {
            type = SearchHelper.EXTRA_SEARCH_TYPE_PHOTO;
        }
        mSearchBox.setSearchType(type);
        mSearchBox.setOnSearchAction(new SearchBoxWidget.OnSearchAction() {
            @Override
            public void onSearch(String searchKeyword) {
                // Any type other than people, including tag, starts a photo search.
                if(mSearchBox.getSearchType().equals(SearchHelper.EXTRA_SEARCH_TYPE_PEOPLE))
                {
                    SearchHelper.searchPeople(SearchInputActivity.this, searchKeyword);
                }
                else
                {
                    SearchHelper.searchPhoto(SearchInputActivity.this, searchKeyword);
                }
            }
        });

        mBtnClear = (ImageView) this.findViewById(R.id.search_input_clear_history);
        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClear();
            }
        });

        mTextClear = (TextView) this.findViewById(R.id.search_input_clear_text);
        mTextClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClear();
            }
        });

        mSearchHistory = (ListView) this.findViewById(R.id.search_input_history);
        mSearchHistoryList = new ArrayList<String>(SearchInputActivity.SEARCH_HISTORY_LENGTH);
        // The adapter wraps mSearchHistoryList itself, so loadHistory and doClear change this list
        // in place rather than replacing it.
        mAdapter = new ArrayAdapter(this, R.layout.search_history_list_item, mSearchHistoryList);
        mSearchHistory.setAdapter(mAdapter);
        mSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getAdapter().getItem(position);
                // Tapping a history entry only puts its text in the box. This handler does not
                // start a search itself.
                mSearchBox.setDisplayText(item);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The history is reloaded on every resume, not only in onCreate, so the list matches the
        // stored history each time the screen comes back to the front.
        loadSearchesHistory();
    }

    private void loadSearchesHistory() {
        mSearchBox.loadHistory(mSearchHistoryList);
        // Needed because the list was changed in place behind the adapter.
        mAdapter.notifyDataSetChanged();
    }

    private void doClear() {
        // Clears the stored history through the search box, then empties the visible list and
        // notifies the adapter.
        mSearchBox.doClear();
        this.mSearchHistoryList.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware search key is consumed, so it does nothing on this screen.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getMenuResId() {
        return R.menu.search_menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_clear_history) {
            // The menu item clears the history the same way as the two clear controls.
            doClear();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
