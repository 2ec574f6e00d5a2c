package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.AppStyleables;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.ui.cover.TypefaceCache;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * Search bar with an input box, clear, cancel and optional search buttons, and a drop-down of up
 * to three recent searches stored per user.
 */
public class FlickrSearchView extends LinearLayout {

    /**
     * Set once search mode has been entered
     */
    private boolean mInSearchMode;

    /**
     * Per-user preferences holding the recent searches, or null without a user
     */
    private final SharedPreferences searchRecordPrefs;

    private final InputMethodManager mInputMethodManager;

    /**
     * Set of most recent searches
     */
    final ArrayList<String> recentSearches = new ArrayList<String>();

    /**
     * Listeners to search view events
     */
    final HashSet<SearchListener> listeners = new HashSet<SearchListener>();

    /**
     * Text box to search
     */
    AutoCompleteTextView searchInput = null;

    /**
     * Clear button to clear the result box
     */
    View clearButton = null;

    /**
     * Cancel button to leave the search box
     */
    View cancelButton;

    /**
     * Search button to search the text input
     */
    View searchButton = null;

    /**
     * Suggestions adapter to provide search history
     */
    SuggestionsAdapter suggestionsAdapter = null;

    /**
     * Posted when the search box is shown
     */
    private Runnable showSearchRunnable = new ShowSearchRunnable(this);

    /**
     * When set, no text watcher is installed on the input
     */
    private boolean suggestionsDisabled;

    public FlickrSearchView(Context context) {
        this(context, null);
    }

    public FlickrSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 of SEARCH_VIEW_ATTRS is read as the switch that skips installing the text
        // watcher. It defaults to false when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.SEARCH_VIEW_ATTRS);
        if (typedArray != null) {
            suggestionsDisabled = typedArray.getBoolean(0, false);
            typedArray.recycle();
        }

        FlickrDataHub session = FlickrConfig.getLoaderForUser(this.getContext());
        // Without a session or with a blank user id, recent searches are neither loaded nor saved.
        if (session == null || TextUtil.isBlank(session.getUserId())) {
            searchRecordPrefs = null;
        } else {
            String userId = session.getUserId();
            // One preferences file per user; user id "abc" gives "preferences-search-record-abc".
            // Locale.US keeps the name independent of the device locale.
            searchRecordPrefs = context.getSharedPreferences(
                    String.format(Locale.US, "%s-%s",
                            "preferences-search-record", userId),
                    Context.MODE_PRIVATE);
        }

        mInputMethodManager = (InputMethodManager) context.
                getSystemService(Context.INPUT_METHOD_SERVICE);

        Resources res = getResources();
        LayoutInflater.from(getContext()).inflate(R.layout.search_view_layout, this, true);

        clearButton = findViewById(R.id.search_view_clear_btn);
        cancelButton = findViewById(R.id.search_view_cancel_btn);
        searchButton = findViewById(R.id.search_view_search_btn);

        searchInput = (AutoCompleteTextView) findViewById(R.id.search_view_autocompl_textview);
        searchInput.setTypeface(
                TypefaceCache.loadTypeface(
                        res,
                        res.getString(R.string.font_proxima_nova_semi_bold)
                ));

        searchInput.setOnEditorActionListener(new EditorActionListener(this));

        searchInput.setOnTouchListener(new SearchTouchListener(this));
        searchInput.setOnKeyListener(new SearchKeyListener(this));

        clearButton.setOnClickListener(new ClearClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        // The layout may have no search button; every use of it checks for null.
        if (searchButton != null) {
            searchButton.setOnClickListener(new SearchClickListener(this));
        }

        searchInput.setSelected(false);

        suggestionsAdapter = new SuggestionsAdapter(this);
        searchInput.setAdapter(suggestionsAdapter);
        // Suggestions open after the first typed character.
        searchInput.setThreshold(1);
        searchInput.setDropDownVerticalOffset(getResources()
                .getDimensionPixelSize(R.dimen.search_box_drop_down_margin));

        if (!suggestionsDisabled) {
            searchInput.addTextChangedListener(new SearchTextWatcher(this));
        }
    }

    /**
     * Enters search mode and shows the soft keyboard.
     * @param player Not used.
     */
    public final void enterSearchMode(boolean player) {
        // Nothing in this class clears this flag, so once it is set, showSearch returns early
        // after notifying its listeners.
        mInSearchMode = true;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Set the query to be displayed in the search box.
     * @param queryText The new contents of the query text field.
     */
    public final void setQuery(String queryText) {
        // Only an empty box is filled, so text the user has typed is never overwritten. The new
        // text is searched at once.
        if (null != searchInput && 0 == searchInput.getText().length()) {
            showSearch(false);
            searchInput.setText(queryText);
            searchInput.setCursorVisible(false);
            searchCurrentText();
        }
    }

    /**
     * Sets the hint of the search box.
     * @param hint The hint text
     */
    public final void setHint(CharSequence hint) {
        searchInput.setHint(hint);
    }

    /**
     * Clears the search box
     */
    public final void clearQuery() {
        searchInput.clearComposingText();
        searchInput.clearListSelection();
        searchInput.setText("");
    }

    /**
     * Disable the input text view.
     */
    public final void disableInput() {
        searchInput.setInputType(InputType.TYPE_NULL);
    }

    /**
     * Shows the search bar
     * @param focusInput Set true to use the input box as the focus item.
     */
    public final void showSearch(boolean focusInput) {
        if (null != searchInput) {
            for (SearchListener listener : listeners) {
                if (null != listener) {
                    listener.onClose();
                }
            }

            // Listeners get onClose on every call, even when search mode is already on and nothing
            // else happens.
            if (mInSearchMode) {
                return;
            }

            boolean animate =
                    (null == searchInput || null == searchInput.getEditableText() ||
                     TextUtil.isBlank(searchInput.getEditableText().toString()));

            // The cancel button fades in over 300 ms while the show runnable waits the same 300
            // ms. This happens only when the box is empty or blank.
            if (animate) {
                searchInput.postDelayed(showSearchRunnable, 300);

                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setAlpha(0f);
                cancelButton.animate().alpha(1f).setDuration(300).start();
            }

            if (null != searchButton) {
                searchButton.setSelected(true);
            }

            if (focusInput) {
                searchInput.requestFocus();
                searchInput.requestFocusFromTouch();
                mInputMethodManager.showSoftInput(searchInput, 0);
            }
        }
    }

    final boolean isSearchSelected() {
        return null != searchButton && searchButton.isSelected();
    }

    /**
     * Cancel the search and exit this widget.
     */
    public final void cancelSearch() {
        // Cancelling goes through the cancel button's click listener and only happens while the
        // search button is selected.
        if (isSearchSelected()) {
            cancelButton.callOnClick();
        }
    }

    /**
     * Convert the search text into a query.
     */
    final void searchCurrentText() {
        Editable editable = searchInput.getEditableText();

        if (null != editable) {
            // Whitespace-only text starts no search, and the query passed on is trimmed.
            String query = TextUtil.trimToNull(editable.toString());

            if (null != query)
                performSearch(query);
        }
    }

    /**
     * Actually, perform the search operation.
     * @param query The user entered query to search for.
     */
    void performSearch(String query) {
        /* Hide keyboard before notifying listeners. */
        if (null != searchInput) {
            // Drop-down and keyboard are hidden before listeners run, and focus moves to the clear
            // button so the input loses it.
            searchInput.dismissDropDown();
            searchInput.clearFocus();
            mInputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            clearButton.requestFocus();
            clearButton.requestFocusFromTouch();
        }

        if (null != listeners && null != query && query.length() > 0) {
            for (SearchListener listener : listeners) {
                listener.onQuerySelected(query);
            }
        }

        // Holds at most three distinct queries, oldest first; when it is full, index 0 is dropped.
        // A repeated query keeps its old position.
        if (!recentSearches.contains(query)) {
            if (recentSearches.size() == 3) {
                recentSearches.remove(0);
            }
            recentSearches.add(query);
        }

        moveCursorToEnd();
    }

    public final void addListener(SearchListener listener) {
        listeners.add(listener);
    }

    /**
     * Moves the cursor to the end of the input text.
     */
    final void moveCursorToEnd() {
        if (null != searchInput && null != searchInput.getText()) {
            int pos = searchInput.getText().length();
            searchInput.setSelection(pos);
        }
    }

    /**
     * Loads the saved recent searches.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (getContext() != null &&
                null != searchRecordPrefs) {
            recentSearches.clear();
            // Saved as one string joined by ";;" with blank pieces skipped, so "cats;;dogs" loads
            // as [cats, dogs]. A query that itself contains ";;" comes back as separate entries.
            String saved = searchRecordPrefs.getString("search_record", null);
            if (saved != null) {
                for (String q : saved.split(";;")) {
                    if (!TextUtil.isBlank(q)) {
                        recentSearches.add(q);
                    }
                }
            }
            if (suggestionsAdapter != null) {
                suggestionsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Saves the recent searches.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() != null && null != searchRecordPrefs) {
            StringBuilder builder = new StringBuilder();
            // Separators go only between positions, so [cats, dogs] is saved as "cats;;dogs".
            for (int i = 0; i < recentSearches.size(); i++) {
                if (TextUtil.trimToNull(recentSearches.get(i)) != null) {
                    builder.append(recentSearches.get(i));
                    if (i < recentSearches.size() - 1) {
                        builder.append(";;");
                    }
                }
            }
            // apply() writes in the background, so detaching does not wait on storage.
            searchRecordPrefs.edit().putString("search_record", builder.toString()).apply();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        // What is saved is the search button's selected state, not the mInSearchMode field.
        ss.mInSearchMode = isSearchSelected();

        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State not written by this view is passed to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Restoring reopens search with focus and the keyboard on the input.
        if (ss.mInSearchMode) {
            showSearch(true);
        }
    }

    /**
     * Clears the query, hides the clear and cancel buttons and sets the search button state.
     * @param searchSelected The new selected state of the search button.
     */
    void exitSearch(boolean searchSelected) {
        searchInput.clearComposingText();
        searchInput.clearListSelection();
        searchInput.setText("");
        clearButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        if (searchButton != null) {
            searchButton.setSelected(searchSelected);
        }
    }

    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        /**
         * Whether the search button was selected
         */
        boolean mInSearchMode;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);

            // Any value other than 1 reads as false. This must match the 1/0 that writeToParcel
            // writes after the super state.
            final int MAGIC = 1;
            mInSearchMode = (in.readInt() == MAGIC);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Must stay in the same order as the Parcel constructor reads.
            out.writeInt(mInSearchMode ? 1 : 0);
        }

        /**
         * For Bundle debugging
         * @return String: a human readable form for this class
         */
        @Override
        public String toString() {
            return String.format("FlickrSearchView.SavedState{ mInSearchMode: %b }",
                    mInSearchMode);
        }
    }
}
