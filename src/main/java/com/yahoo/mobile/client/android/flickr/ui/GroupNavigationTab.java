/*
 * Three-tab bar for a group page that restyles its tabs when one is tapped. initTabs inflates the
 * layout, collects the photos, members and about text views in that order, and sets this view as
 * the click listener of each. It also loads the colours and typefaces once. onClick maps the
 * tapped view's id to its index in that list, then styles the chosen tab bold and dark and the
 * others regular and light.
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
 * Group page tab bar: meant to switch between Photos, Members, and About views.
 * Locked to 3 items always, photos, members, about.
 */
public class GroupNavigationTab extends FrameLayout implements View.OnClickListener {

    private Typeface boldTypeface;
    private Typeface regularTypeface;

    /**
     * Order matters: index 0 is photos, 1 is members and 2 is about, matching the indexes chosen
     * in onClick.
     */
    private ArrayList<TextView> tabViews = new ArrayList<TextView>();

    /**
     * Colors needed for tab selection state.
     */
    private int lightTextColor;
    private int darkTextColor;

    public GroupNavigationTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTabs(context);
    }

    public GroupNavigationTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initTabs(Context context) {
        LayoutInflater.from(context).inflate(R.layout.group_navigation_bar, this, true);

        tabViews.add((TextView) findViewById(R.id.group_navigation_bar_photos));
        tabViews.add((TextView) findViewById(R.id.group_navigation_bar_members));
        tabViews.add((TextView) findViewById(R.id.group_navigation_bar_about));

        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setOnClickListener(this);
        }

        // Colours and typefaces are resolved once here, so each click only applies stored values.
        lightTextColor = getResources().getColor(R.color.text_color_light);
        darkTextColor = getResources().getColor(R.color.text_color_dark);

        regularTypeface = TypefaceCache.loadTypeface(
                getResources(), getResources().getString(R.string.font_proxima_nova_regular)
        );
        boldTypeface = TypefaceCache.loadTypeface(
                getResources(), getResources().getString(R.string.font_proxima_nova_semi_bold)
        );
    }

    @Override
    public void onClick(View view) {
        // -1 means the clicked view is none of the three tabs, and in that case no styling
        // changes.
        int idx = -1;

        switch (view.getId()) {
            case R.id.group_navigation_bar_photos:
                idx = 0;
                break;
            case R.id.group_navigation_bar_members:
                idx = 1;
                break;
            case R.id.group_navigation_bar_about:
                idx = 2;
                break;
        }

        if (idx != -1) {
            // Every tab is restyled on each click, so the previously chosen one goes back to
            // regular and light: tapping members makes index 1 bold and indexes 0 and 2 regular.
            for (int i = 0; i < tabViews.size(); i++) {
                TextView tab = tabViews.get(i);
                if (i == idx) {
                    tab.setTypeface(boldTypeface);
                    tab.setTextColor(darkTextColor);
                } else {
                    tab.setTextColor(lightTextColor);
                    tab.setTypeface(regularTypeface);
                }
            }
        }
    }
}
