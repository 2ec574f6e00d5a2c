/*
 * Follows dan's relation to the signed-in user through the profile screen: it starts the profile
 * from a caller, clicks each control once it shows, and polls the service after each step. The
 * checks follow one order: follow, then friend, then block. Each step asserts the next flag is
 * still off before acting.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Predicate;

/**
 * Job 21: on dan's profile ada follows him, marks him a friend in the about overlay, then blocks
 * him there; after each step the service holds the new relation.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobTest {
    private static final String DAN = "10004@N01";

    private static FlickrPerson dan() throws InterruptedException {
        // Reads dan's person record from the service, blocking until the listener answers.
        return PhotoScreens.read(l -> FlickrFactory.getFlickr().getPerson(DAN, false, false, l), l -> l.getPerson());
    }

    private static void until(Predicate<FlickrPerson> done) throws InterruptedException {
        // Polls until the predicate holds for a freshly read record; interrupts are rethrown
        // unchecked.
        JobRun.waitFor(() -> {
            try {
                return done.test(dan());
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static View visible(Activity a, int id) throws InterruptedException {
        return PhotoScreens.waitView(a, id);
    }

    @Test
    public void followFriendThenBlock() throws Exception {
        PhotoScreens.signIn();
        // The test starts with dan not yet a contact.
        assertEquals(0, dan().getIsContact());
        Activity caller = PhotoScreens.caller();
        ProfileActivity.start(caller, DAN, TelemetryScreen.SEARCH);
        Activity profile = PhotoScreens.started(caller);
        PhotoScreens.waitShown(profile, "Dan Reyes");

        visible(profile, R.id.profile_header_follow).performClick();
        until(p -> p.getIsContact() == 1);
        assertEquals(0, dan().getIsFriend());

        // The avatar opens the about overlay, which holds the relation and block controls.
        visible(profile, R.id.profile_avatar_bar_iv).performClick();
        visible(profile, R.id.profile_about_change_relation_friend).performClick();
        until(p -> p.getIsFriend() == 1);
        assertEquals(0, dan().getIsFamily());

        visible(profile, R.id.profile_about_block_user).performClick();
        until(p -> p.getIsIgnored() == 1);
        // Blocking also drops him as a contact.
        assertEquals(0, dan().getIsContact());
    }
}
