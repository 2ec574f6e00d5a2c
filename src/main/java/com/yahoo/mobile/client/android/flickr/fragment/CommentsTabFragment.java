/*
 * Two-tab header, with index 0 for the faves tab and index 1 for the comments tab. The selected
 * tab is shown semibold in the dark color and the other in regular type in the light color. Clicks
 * on either tab go to CommentsTabClickListener, and the listener is the activity when it
 * implements TabSelectListener. The selected index is saved in the instance state and read back
 * when the view is created.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.cover.TypefaceCache;

public class CommentsTabFragment extends Fragment {

    TabSelectListener listener;

    /**
     * Starts at 0 on a new instance and becomes 1 when a state bundle lacks the key; restoring it
     * only sets the index and applies no styling.
     */
    private int selectedTab;

    private TextView facesTab;
    private TextView commentsTab;

    private Typeface regularFont;
    private Typeface semiBoldFont;

    private View.OnClickListener tabClickListener = new CommentsTabClickListener(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof TabSelectListener) {
            listener = (TabSelectListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach, so the fragment keeps no reference to a detached activity.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both fonts are loaded with the view; setSelectedTab needs them and the tab views, so it
        // styles nothing before onCreateView and onViewCreated.
        regularFont = TypefaceCache.loadTypeface(getResources(),
                getResources().getString(R.string.font_proxima_nova_regular));
        semiBoldFont = TypefaceCache.loadTypeface(getResources(),
                getResources().getString(R.string.font_proxima_nova_semi_bold));

        View rootView = inflater.inflate(R.layout.fragment_comments_tabs, container, false);

        // A zero toolbar height is treated as no value, and the general padding is used in its
        // place.
        int padding = FlickrBaseFragment.getToolbarHeight(getActivity());
        if (padding == 0) {
            padding = getResources().getDimensionPixelOffset(R.dimen.general_padding);
        }
        // Only the left and right padding change; top and bottom keep their values from the
        // layout.
        rootView.setPadding(padding, rootView.getPaddingTop(), padding, rootView.getPaddingBottom());

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        facesTab = (TextView) view.findViewById(R.id.fragment_comments_tab_faves);
        commentsTab = (TextView) view.findViewById(R.id.fragment_comments_tab_comments);

        facesTab.setOnClickListener(tabClickListener);
        commentsTab.setOnClickListener(tabClickListener);

        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt("EXTRA_SELECTED_TAB", 1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("EXTRA_SELECTED_TAB", this.selectedTab);
    }

    /**
     * Resets the old tab first and then styles the new one. Example: with tab 1 selected,
     * setSelectedTab(0) turns comments regular and light and faves semibold and dark; the same
     * index is reset and then selected again.
     */
    public final void setSelectedTab(int tab) {
        TextView t0 = getTabView(selectedTab);
        if (t0 != null) {
            t0.setSelected(false);
            t0.setTypeface(regularFont);
            t0.setTextColor(getResources().getColor(R.color.text_color_light));
        }

        selectedTab = tab;

        TextView t1 = getTabView(selectedTab);
        if (t1 != null) {
            t1.setSelected(true);
            t1.setTypeface(semiBoldFont);
            t1.setTextColor(getResources().getColor(R.color.text_color_dark));
        }
    }

    private TextView getTabView(int tab) {
        switch (tab) {
            case 0:
                return facesTab;
            case 1:
                return commentsTab;
        }

        // Any index other than 0 or 1 gives null, so setSelectedTab stores the index but styles
        // nothing for it.
        return null;
    }
}
