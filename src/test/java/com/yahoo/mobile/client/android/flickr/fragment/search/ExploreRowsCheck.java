package com.yahoo.mobile.client.android.flickr.fragment.search;

import android.app.Activity;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrPhotoJustifiedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreRowsCheck {
    @Test
    public void rows() throws Exception {
        Activity main = MainScreen.start();
        main.findViewById(R.id.fragment_navigation_search).performClick();
        MainScreen.waitFor(() -> main.findViewById(R.id.fragment_interesting_list) != null
                && ((FlickrPhotoJustifiedView) main.findViewById(R.id.fragment_interesting_list)).getListView2().getAdapter() != null
                && ((FlickrPhotoJustifiedView) main.findViewById(R.id.fragment_interesting_list)).getListView2().getAdapter().getCount() > 0);
        ListView rows = ((FlickrPhotoJustifiedView) main.findViewById(R.id.fragment_interesting_list)).getListView2();
        System.out.println("DIAGX list count " + rows.getCount() + " adapter " + rows.getAdapter().getCount() + " children " + rows.getChildCount());
        try { MainScreen.waitFor(() -> rows.getChildCount() > 0); } catch (AssertionError e) { System.out.println("DIAGX none"); }
        rows.requestLayout();
        try { MainScreen.waitFor(() -> rows.getChildCount() > 0); } catch (AssertionError e) { System.out.println("DIAGX none after requestLayout"); }
        System.out.println("DIAGX after list count " + rows.getCount() + " children " + rows.getChildCount() + " "
                + (rows.getChildCount() > 0 ? rows.getChildAt(0).getWidth() + "x" + rows.getChildAt(0).getHeight() + " " + rows.getChildAt(0) : ""));
        if (rows.getChildCount() > 0 && rows.getChildAt(0) instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) rows.getChildAt(0);
            for (int i = 0; i < g.getChildCount(); i++) System.out.println("DIAGX cell " + g.getChildAt(i) + " " + g.getChildAt(i).getWidth() + "x" + g.getChildAt(i).getHeight());
        }
    }
}
