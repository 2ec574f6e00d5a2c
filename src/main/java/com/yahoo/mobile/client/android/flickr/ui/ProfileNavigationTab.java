/*
 * Inflates a bar of four tab text views, keeps them in a list whose index is the tab number and
 * acts as the click listener for each. A click is mapped from the view id to index 0–3 and, once a
 * listener is set, passed to selectTab, which makes the chosen tab bold in the selected colour and
 * the rest regular in white, then reports the index to the listener. Colours and typefaces are
 * loaded once in initViews.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.cover.TypefaceCache;

import java.util.ArrayList;

/**
 * Profile navigation bar with four tabs.
 */
public class ProfileNavigationTab
        extends FrameLayout
        implements View.OnClickListener {

  private ArrayList<TextView> tabViews = new ArrayList<TextView>();
  private int selectedColor;
  private int unselectedColor;

  private Typeface regularTypeface;
  private Typeface boldTypeface;

  private TabSelectionListener listener;

  public ProfileNavigationTab(final Context context) {
    this(context, null);
  }

  public ProfileNavigationTab(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ProfileNavigationTab(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    initViews(context);
  }

  private void initViews(final Context context) {
    // Attaching to this view lets the findViewById calls below find the tab views.
    LayoutInflater.from(context).inflate(R.layout.profile_navigation_bar, this, true);
    /**
     * The tab text views all behave the same, so they are kept in a list indexed by tab.
     */
    tabViews.add(0,
            (TextView) findViewById(R.id.profile_navigation_bar_all_photos));
    tabViews.add(1,
            (TextView) findViewById(R.id.profile_navigation_bar_public_photos));
    tabViews
            .add(2, (TextView) findViewById(R.id.profile_navigation_bar_albums));
    tabViews
            .add(3, (TextView) findViewById(R.id.profile_navigation_bar_groups));

    for (int x = 0; x < tabViews.size(); x++) {
      tabViews.get(x).setOnClickListener(this);
    }

    unselectedColor = getResources().getColor(R.color.white);
    selectedColor = getResources().getColor(R.color.navigation_indicator_selected);

    regularTypeface = TypefaceCache.loadTypeface(
            getResources(),
            getResources().getString(R.string.font_proxima_nova_regular));
    boldTypeface = TypefaceCache.loadTypeface(
            getResources(),
            getResources().getString(R.string.font_proxima_nova_bold));
  }

  @Override
  public void onClick(View v) {
    // -1 stands for an id that is not one of the four tabs; such clicks are ignored.
    int selectedTab = -1;
    switch (v.getId()) {
      case R.id.profile_navigation_bar_all_photos:
        selectedTab = 0;
        break;
      case R.id.profile_navigation_bar_public_photos:
        selectedTab = 1;
        break;
      case R.id.profile_navigation_bar_albums:
        selectedTab = 2;
        break;
      case R.id.profile_navigation_bar_groups:
        selectedTab = 3;
        break;
    }

    // Clicks do nothing until setListener has been called.
    if (selectedTab != -1 && listener != null) {
      selectTab(selectedTab);
    }
  }

  /**
   * Highlights the tab at the given index and notifies the listener.
   */
  public final void selectTab(int selectedTab) {
    // Every tab is restyled on each call so at most one looks selected; an index outside 0–3
    // leaves all tabs unselected but is still reported.
    for (int i = 0; i < tabViews.size(); i++) {
      TextView currentTextView = tabViews.get(i);
      if (i == selectedTab) {
        currentTextView.setTypeface(boldTypeface);
        currentTextView.setTextColor(selectedColor);
      } else {
        currentTextView.setTextColor(unselectedColor);
        currentTextView.setTypeface(regularTypeface);
      }
    }
    // Requires a listener to be set first, as it is called without a null check.
    listener.onTabSelected(selectedTab);
  }

  public final void setListener(final TabSelectionListener listener) {
    this.listener = listener;
  }

}
