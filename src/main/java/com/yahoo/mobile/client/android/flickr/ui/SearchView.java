package com.yahoo.mobile.client.android.flickr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.AppStyleables;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.flickr.ui.cover.TypefaceCache;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Search box built on top of an AutoCompleteTextView that keeps a short list of recent searches
 * and offers them as suggestions.
 */
public class SearchView
        extends LinearLayout {

  /**
   * Holds at most three entries in insertion order, oldest first.
   */
  final ArrayList<String> recentSearches = new ArrayList<String>();

  final HashSet<SearchListener> listeners = new HashSet<SearchListener>();

  private final InputMethodManager inputMethodManager;

  private final SharedPreferences searchHistoryPrefs;

  /**
   * Any SearchView receives this broadcast while attached; closeSoftKeyboard sends it.
   */
  private final IntentFilter closeKeyboardFilter =
          new IntentFilter("action_close_soft_keyboard");

  private final BroadcastReceiver closeKeyboardReceiver = new CloseKeyboardReceiver(this);

  AutoCompleteTextView searchInput = null;

  View clearButton = null;

  private View searchButton = null;

  private View cancelButton = null;

  /**
   * Adapter holding the recent-search suggestions.
   */
  SuggestionAdapter suggestionAdapter = null;

  /**
   * Accessible within the package so helper classes can post it to move the cursor.
   */
  Runnable cursorToEndTask = new CursorToEndTask(this);

  /**
   * When set, the clear button stays visible; otherwise it starts hidden and a text watcher is
   * attached to the input.
   */
  private boolean clearButtonEnabled = false;

  /**
   * Searches for the trimmed text currently in the input, if there is any.
   */
  static void searchEnteredText(SearchView view) {
    // The query is submitted only when the trimmed input text is not empty.
    Editable editableText = view.searchInput.getEditableText();
    if (editableText != null) {
      String query = TextUtil.trimToNull(editableText.toString());
      if (query != null) {
        view.submitSearch(query);
      }
    }
  }

  public SearchView(final Context context) {
    this(context, null);
  }

  public SearchView(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    /** Reads whether the clear button should always be shown. */
    TypedArray searchViewAttributes =
            context.obtainStyledAttributes(attrs, AppStyleables.SearchView);
    if (searchViewAttributes != null) {
      clearButtonEnabled =
              searchViewAttributes.getBoolean(0, false);
      searchViewAttributes.recycle();
    }

    /**
     * Recent searches are persisted in shared preferences so they can be restored later.
     */
    searchHistoryPrefs =
            context.getSharedPreferences(
                    "SHARED_PREFERENCE_SEARCH_RECORD",
                    Context.MODE_PRIVATE
            );

    inputMethodManager =
            (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

    Resources resources = getResources();
    LayoutInflater.from(getContext()).inflate(R.layout.search_view_layout, this, true);
    clearButton = findViewById(R.id.search_view_clear_btn);
    searchButton = findViewById(R.id.search_view_search_btn);
    searchInput =
            (AutoCompleteTextView) findViewById(R.id.search_view_autocompl_textview);
    searchInput.setTypeface(
            TypefaceCache.loadTypeface(
                    resources,
                    resources.getString(R.string.font_proxima_nova_regular)
            )
    );

    searchInput.setOnEditorActionListener(new SearchActionListener(this));

    searchInput.setOnTouchListener(new SearchInputTouchListener(this));

    clearButton.setOnClickListener(new ClearButtonClickListener(this));
    if (searchButton != null) {
      // The search button is optional in the layout; the clear button and input are assumed
      // present.
      searchButton.setOnClickListener(new SearchButtonClickListener(this));
      searchButton.setSelected(true);
    }
    searchInput.setSelected(true);

    suggestionAdapter = new SuggestionAdapter(this);
    searchInput.setAdapter(suggestionAdapter);
    // A threshold of 1 lets suggestions appear after a single typed character.
    searchInput.setThreshold(1);
    searchInput.setDropDownBackgroundResource(R.color.photo_card_bg);
    int topMargin =
            getResources().getDimensionPixelSize(R.dimen.search_box_drop_down_margin);
    searchInput.setDropDownVerticalOffset(topMargin);

    if (!clearButtonEnabled) {
      clearButton.setVisibility(View.INVISIBLE);
      // When hidden at start, the text watcher handles the clear button from here on.
      searchInput.addTextChangedListener(new SearchInputTextWatcher(this));
    }

  }

  /**
   * @param hint to prompt users for what to enter in the search box.
   */
  public final void setHint(CharSequence hint) {
    searchInput.setHint(hint);
  }

  /**
   * clearText() resets the aggregated contents in SearchView.
   */
  public final void clearText() {
    searchInput.clearComposingText();
    searchInput.clearListSelection();
    searchInput.setText("");
  }

  /**
   * close the soft keyboard and also close any drop down
   */
  public final void hideKeyboard() {
    // searchInput is used here before the null check below.
    inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    if (searchInput != null) {
      searchInput.dismissDropDown();
    }
  }

  public final boolean isEmpty() {
    return searchInput == null
            || searchInput.getEditableText() == null
            || TextUtil.isBlank(searchInput.getEditableText().toString());
  }

  /**
   * Called when search is to be performed.
   *
   * @param query String
   */
  private void submitSearch(final String query) {

    this.hideKeyboard();

    // Listeners are only notified for a non-empty query, but the recent-search list below still
    // runs for any query.
    if (listeners != null && query != null && query.length() > 0) {

      for (final SearchListener l : listeners) {
        l.onQuerySelected(query);
      }
    }

    /*
     * Remember the query among the recent searches; when the list is full, the oldest entry is
     * dropped.
     */
    if (!recentSearches.contains(query)) {
      if (recentSearches.size() == 3) {
        recentSearches.remove(0);
      }
      recentSearches.add(query);
    }

    /**
     * Put the cursor at the end of the edit box after a search.
     */
    moveCursorToEnd();

  }

  /** Makes the listener the only one that hears of searches in the view. */
  public final void setSearchListener(final SearchListener l) {
    listeners.clear();
    listeners.add(l);
  }

  /** Closes the soft keyboard of the activity's focused view. */
  public static void hideKeyboard(final android.app.Activity activity) {
    if (activity == null) {
      return;
    }
    View focused = activity.getCurrentFocus();
    if (focused != null) {
      InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }
  }

  /**
   * Registers a listener for search events in the view.
   *
   * @param l listener
   */
  public final void addSearchListener(final SearchListener l) {
    listeners.add(l);
  }

  /**
   * place the cursor at the end of the EditText box.
   */
  final void moveCursorToEnd() {

    if (searchInput != null && searchInput.getText() != null) {
      int position = searchInput.getText().length();
      searchInput.setSelection(position);
    }
  }

  /**
   * Uses the given view as a cancel button and hides the search button.
   *
   * @param cancelBtn View
   */
  public final void setCancelButton(final View cancelBtn) {

    if (cancelBtn == null) return;
    cancelButton = cancelBtn;
    // searchButton may be null if the layout has none.
    if (searchButton != null) {
      searchButton.setVisibility(View.GONE);
    }
    cancelButton.setOnClickListener(new CancelButtonClickListener(this));
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    final Context context = this.getContext();

    if (context != null) {

      // Registration failures are ignored.
      try {
        // Registration happens on every attach and is paired with unregistering on detach.
        context.registerReceiver(closeKeyboardReceiver, closeKeyboardFilter);
      } catch (Exception e) {
      }

      // Cleared before loading so repeated attaches do not duplicate stored entries.
      recentSearches.clear();

      /**
       * Load the stored recent searches, separated by ";;", into the suggestion list.
       */
      String historyRecord =
              searchHistoryPrefs.getString(
                      "SHARED_PREFERENCE_SEARCH_RECORD",
                      null
              );
      if (historyRecord != null) {
        // A query that contains ";;" is split into several entries when reloaded.
        String[] historyList = historyRecord.split(";;");
        for (int i = 0; i < historyList.length; i++) {
          // Blank pieces, such as those from a trailing separator, are skipped.
          if (!TextUtil.isBlank(historyList[i])) {
            recentSearches.add(historyList[i]);
          }
        }
      }

      if (suggestionAdapter != null) {
        suggestionAdapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    final Context context = this.getContext();
    if (context != null) {
      try {
        context.unregisterReceiver(closeKeyboardReceiver);
      } catch (Exception e) {
      }

      /**
       * Store the recent searches in shared preferences, joined by ";;".
       */
      StringBuilder searchRecordTxt = new StringBuilder();

      // When an entry is skipped, a trailing ";;" may still be written; loading ignores the empty
      // piece.
      for (int i = 0; i < recentSearches.size(); i++) {
        if (TextUtil.trimToNull(recentSearches.get(i)) != null) {
          searchRecordTxt.append(recentSearches.get(i));
          if (i < recentSearches.size() - 1) {
            searchRecordTxt.append(";;");
          }
        }
      }
      SharedPreferences.Editor editor = searchHistoryPrefs.edit();
      editor.putString("SHARED_PREFERENCE_SEARCH_RECORD", searchRecordTxt.toString());
      // apply() writes asynchronously, so detaching does not block on disk.
      editor.apply();
    }

  }

  public static void closeSoftKeyboard(final Context context) {
    if (context != null) {
      context.sendBroadcast(new Intent("action_close_soft_keyboard"));
    }
  }
}
