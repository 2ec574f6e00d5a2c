/*
 * A search input bar: an autocomplete text field with a search button, whose suggestions are the
 * last ten submitted searches, stored newline-joined in the "preference_search" shared
 * preferences. Submitting trims the text, moves it to the front of the history, saves it, hides
 * the keyboard and hands it to the listener set by setOnSearchAction. The widget also holds a
 * current search type string and tells a type listener when it changes. doClear wipes the history
 * from memory, the dropdown and storage.
 */
package com.yahoo.mobile.client.android.flickr.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;

import java.util.ArrayList;
import java.util.List;

public class SearchBoxWidget extends RelativeLayout {

    AutoCompleteTextView searchInput;
    private ImageView searchButton;
    private SearchListener searchListener;
    private SearchTypeListener searchTypeListener;

    private ArrayAdapter<String> historyAdapter = null;
    /**
     * historyAdapter is built over this same list, so it holds at most ten entries, newest first.
     */
    ArrayList<String> history;

    boolean autoHide = false;

    /** What a search looks for: one of SearchHelper's EXTRA_SEARCH_TYPE_* values. */
    private String searchType;

    /** Search callback of the search screens. */
    public interface OnSearchAction extends SearchListener {
    }

    /** Search type callback of the search screens. */
    public interface OnSearchTypeChangeListener extends SearchTypeListener {
    }

    public SearchBoxWidget(Context context) {
        super(context);
        initViews();
    }

    public SearchBoxWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public SearchBoxWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated into this widget itself, so the child views are looked up on it; the
     * editor, click and item handlers each receive this widget.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_box_widget, this, true);
        searchInput = (AutoCompleteTextView) findViewById(R.id.search_input_text);
        searchInput.setOnEditorActionListener(new EditorActionListener(this));
        searchButton = (ImageView) findViewById(R.id.search_input_button);
        searchButton.setOnClickListener(new SearchClickListener(this));

        history = new ArrayList<String>(10);
        setupAutoComplete();

    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    private void setupAutoComplete() {
        // The saved entries are loaded before the adapter is built, so the dropdown starts out
        // with them.
        loadHistory(history);

        historyAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, history);
        historyAdapter.setDropDownViewResource(R.layout.search_auto_complete_list_item);

        searchInput.setAdapter(historyAdapter);
        // A threshold of 1 shows matching history after the first typed character.
        searchInput.setThreshold(1);
        searchInput.setOnItemSelectedListener(new ItemSelectedListener(this));
    }

    public void reset() {

    }

    @SuppressLint("NewApi")
    private void addToHistory(String input) {

        // Blank input is ignored: nothing is saved and the listener is not called.
        if (input == null || input.trim().equals(""))
            return;

        // Removing any existing copy first keeps the entries unique, so repeating a search only
        // moves it to the front.
        history.remove(input);

        // Trimming to nine leaves room for the insert below to end at ten; for example, with ten
        // stored and a new term, index 9 is dropped and the term becomes index 0.
        while (history.size() >= 10) {
            history.remove(9);
        }
        history.add(0, input);

        if (historyAdapter != null) {
            // The adapter was built over history itself, so clear() empties history as well; the
            // copy keeps the entries so they can be added back in order.
            List<String> entries = new ArrayList<String>(history);
            historyAdapter.clear();
            for (String string : entries) {
                historyAdapter.add(string);
            }
            historyAdapter.notifyDataSetChanged();
        }

        // Each entry ends with a newline, so [cat, dog] is saved as "cat\ndog\n"; loadHistory
        // drops the empty piece after the last newline.
        StringBuilder builder = new StringBuilder();
        for (String string : history) {
            builder.append(string).append("\n");
        }
        String saveStr = builder.toString();
        SharedPreferences settings = getContext().getSharedPreferences("preference_search",
                FlickrApplication.getPrefsMode());

        // apply writes asynchronously and only exists from Gingerbread on; older releases use the
        // synchronous commit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            settings.edit().putString("preference_search_history", saveStr).apply();
        else
            settings.edit().putString("preference_search_history", saveStr).commit();

        hideKeyboard();
        // The listener must already be set through setOnSearchAction by the time a non-blank
        // search reaches this line.
        searchListener.onSearch(input);
    }

    final void submitText() {

        String searchText = searchInput.getEditableText().toString().trim();

        addToHistory(searchText);

    }

    public void requestSearchFocus() {
        searchInput.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void hideKeyboard() {
        searchInput.clearFocus();
        searchButton.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

    }

    public void loadHistory(List<String> history) {
        SharedPreferences settings = getContext().getSharedPreferences("preference_search",
                FlickrApplication.getPrefsMode());

        String his = settings.getString("preference_search_history", "");

        // A limit of 11 covers ten saved entries plus the empty trailing piece; a missing value
        // gives a single empty string, which is skipped, so history ends up empty.
        String[] items = his.split("\n", 11);

        history.clear();
        for (String string : items) {
            if (!string.equals(""))
                history.add(string);
        }
    }

    public void setOnSearchAction(SearchListener listener) {
        searchListener = listener;
    }

    public void setOnSearchTypeChangedListener(SearchTypeListener typeListener) {
        searchTypeListener = typeListener;
    }

    public void setDisplayText(final String text) {
        // Null or whitespace-only text clears the field; any other text replaces the content
        // untrimmed.
        if (text == null || text.trim().length() == 0) {
            searchInput.getEditableText().clear();
        } else {

            searchInput.getEditableText().clear();
            searchInput.getEditableText().append(text);
        }

    }

    public String getDisplayText() {
        return searchInput.getEditableText().toString().trim();
    }


    public void setSearchType(String type) {
        // The listener fires only when a non-null type is replaced by a different one; the first
        // assignment from null, or setting the same type again, stays silent.
        boolean changed = searchType != null && !searchType.equals(type);
        searchType = type;
        if (changed && searchTypeListener != null) {
            searchTypeListener.onSearchTypeChanged();
        }
    }

    public String getSearchType() {
        return searchType;
    }

    /**
     * Clears the stored search history and the dropdown.
     */
    public void doClear() {
        history.clear();
        if (historyAdapter != null) {
            historyAdapter.clear();
            historyAdapter.notifyDataSetChanged();
        }
        // Unlike addToHistory, removal always uses the synchronous commit.
        getContext().getSharedPreferences("preference_search", FlickrApplication.getPrefsMode())
                .edit().remove("preference_search_history").commit();
    }
}
