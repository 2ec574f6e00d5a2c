package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 25 and 26: ada's profile tab shows her name and the counts of whom she follows and who
 * follows her, as the service holds them; its followers count opens the list of those people.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @Test
    public void profileTabShowsAdaAndOpensHerFollowers() throws Exception {
        MainActivity main = (MainActivity) MainScreen.start();
        main.findViewById(R.id.fragment_navigation_profile).performClick();
        MainScreen.waitFor(() -> PhotoScreens.shown(main).contains("Ada Byron"));
        String shown = PhotoScreens.shown(main);
        assertTrue(shown, shown.contains("2 followers") && shown.contains("You follow 2 people"));
        assertTrue(shown, shown.contains("Counting engines and sea views.") && shown.contains("https://ada.example.com"));
        for (String tab : new String[] {"Photos", "Albums", "Groups", "About", "Stats"}) {
            assertTrue(tab, shown.contains(tab));
        }

        main.findViewById(R.id.profile_avatar_bar_followers).performClick();
        Activity people = PhotoScreens.started(main);
        MainScreen.waitFor(() -> PhotoScreens.shown(people).contains("Bob Marsh") && PhotoScreens.shown(people).contains("Cleo Park"));
        assertTrue(PhotoScreens.shown(people), PhotoScreens.shown(people).contains("Followers"));
    }
}
