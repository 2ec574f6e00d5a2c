/*
 * Has dan follow ada through the service, then opens ada's profile and taps its following count.
 * The test checks that the list that opens names the people she follows and leaves out her new
 * follower.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 26: once dan follows ada (3 followers), her profile's following count opens the people she
 * follows: bob and cleo (ProfileJobTest opens her followers).
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleListJobTest {

    @Test
    public void followingCountOpensWhomAdaFollows() throws Exception {
        MainScreen.signIn();
        // Run with dan's token: addContact on JobRun.ADA makes dan a follower of ada, which the
        // profile must then count in the "3 followers" awaited below.
        MainScreen.as("token-dan", l -> FlickrFactory.getFlickr().addContact(JobRun.ADA, false, false, true, l));
        MainActivity main = (MainActivity) JobRun.startApp();
        main.findViewById(R.id.fragment_navigation_profile).performClick();
        // Waiting for the new count shows the profile has loaded after the contact change, before
        // its following count is tapped.
        MainScreen.waitFor(() -> PhotoScreens.shown(main).contains("3 followers"));

        main.findViewById(R.id.profile_avatar_bar_following).performClick();
        // started returns the activity the tap launched; both names are awaited because the list
        // fills asynchronously.
        Activity following = PhotoScreens.started(main);
        MainScreen.waitFor(() -> PhotoScreens.shown(following).contains("Bob Marsh")
                && PhotoScreens.shown(following).contains("Cleo Park"));
        String shown = PhotoScreens.shown(following);
        assertTrue(shown, shown.contains("Following"));
        // dan follows ada but she doesn't follow him: the following list is not her followers.
        assertFalse(shown, shown.contains("Dan Reyes"));
    }
}
