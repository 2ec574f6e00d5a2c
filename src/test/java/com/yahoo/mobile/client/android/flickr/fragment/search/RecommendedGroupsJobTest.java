/*
 * Checks the groups-only search page on its own. SearchFragment.newInstance(true) is added to a
 * plain FragmentActivity and made visible, the recommended-groups grid fills from the service, and
 * tapping its one group starts the group screen for that group's id. grid looks the grid up afresh
 * each time because it exists only after the fragment's view is built.
 */
package com.yahoo.mobile.client.android.flickr.fragment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.GroupActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Job 12: the groups-only search page opens on the groups the service recommends to ada (public
 * ones she is not in); a tap on one opens that group.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendedGroupsJobTest {

    @Test
    public void groupsSearchShowsRecommendedGroups() throws Exception {
        MainScreen.signIn();
        // A bare host keeps the test to the fragment alone, without the main screen around it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchFragment search = SearchFragment.newInstance(true);
        // commitNow attaches the fragment at once, so its view exists before the wait starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commitNow();
        // shown as a pager shows its page
        search.setUserVisibleHint(true);

        MainScreen.waitFor(() -> grid(host) != null && grid(host).getAdapter() != null
                && grid(host).getAdapter().getCount() > 0);
        GridView grid = grid(host);
        // Garden Birds is the one public group ada is not in; Sea and Shore has her, the club is private.
        assertEquals(1, grid.getAdapter().getCount());
        FlickrGroup group = (FlickrGroup) grid.getAdapter().getItem(0);
        assertEquals("Garden Birds", group.getName());
        // The adapter can hold the item before the grid has bound a cell, so the test also waits
        // for the name to show on screen.
        MainScreen.waitFor(() -> MainScreen.texts(grid).contains("Garden Birds"));

        // Passing child 0 as the view gives the click the bound first cell, as a real tap would.
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null
                && GroupActivity.class.getName().equals(next.getComponent().getClassName()));
        // The group id is looked for in the extras' text, so the check does not depend on the
        // extra's key name.
        assertTrue(next.getExtras().toString(), next.getExtras().toString().contains("30002@N01"));
    }

    private static GridView grid(FragmentActivity host) {
        return (GridView) host.findViewById(R.id.fragment_recommended_groups_gridview);
    }
}
