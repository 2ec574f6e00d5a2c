/*
 * Drives the profile bio screens end to end under Robolectric, with state held by the service
 * rather than by the test. Each test starts the main screen or the bio detail screen, clicks or
 * touches views, and polls with MainScreen.waitFor until the screen reaches the expected state. It
 * then reads the service back through PhotoScreens.read to check what was stored. The clickable
 * and privacy helpers here are shared by these tests, and the touch and tapTab helpers come from
 * ProfileJobTest.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 28 and 27 (bio): the About tab of ada's profile lists her bio; her occupation opens in the
 * bio detail screen, where she changes it; the service then holds the new occupation.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileBioJobTest {

    /**
     * Climbs from a view to the nearest ancestor, or the view itself, that has a click listener,
     * because a text found by its label is often a child of the row that handles the click. The
     * loop has no stop at the root, so it only ends well when some ancestor holds a listener.
     */
    private static View clickable(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void occupationIsOpenedAndChanged() throws Exception {
        // MainScreen.start returns a plain Activity; the cast relies on the launched screen being
        // MainActivity.
        MainActivity main = (MainActivity) MainScreen.start();
        main.findViewById(R.id.fragment_navigation_profile).performClick();
        // The profile loads asynchronously, so the test waits for the account's display name
        // before looking for its tabs.
        MainScreen.waitFor(() -> PhotoScreens.shown(main).contains("Ada Byron"));
        clickable(PhotoScreens.withText(main.getWindow().getDecorView(), "About")).performClick();
        // The About rows arrive after the tab switch; the occupation row is found by its current
        // seeded value.
        MainScreen.waitFor(() -> PhotoScreens.withText(main.getWindow().getDecorView(), "Analyst") != null);
        clickable(PhotoScreens.withText(main.getWindow().getDecorView(), "Analyst")).performClick();
        // PhotoScreens.started gives the activity launched from main, here the screen the
        // occupation row opened.
        Activity detail = PhotoScreens.started(main);
        assertEquals(ProfileBioDetailActivity.class, detail.getClass());
        EditText text = (EditText) detail.findViewById(R.id.info_edit_text);
        // The field is filled after the activity starts, so the old value must be present before
        // the test edits it.
        MainScreen.waitFor(() -> "Analyst".equals(String.valueOf(text.getText())));
        android.view.ViewGroup header = (android.view.ViewGroup) detail.findViewById(R.id.info_edit_header_view);
        // the header's action button (added last): "Edit", then "Done" once the text has changed
        View action = header.getChildAt(header.getChildCount() - 1);
        // The first click puts the screen into editing, so the text set next counts as a change;
        // the wait covers the button becoming enabled before the second click submits.
        action.performClick();
        text.setText("Engineer");
        MainScreen.waitFor(() -> action.isEnabled());
        action.performClick();
        // Saving finishes the detail screen at once, while the service update may still be
        // pending, so the stored occupation is polled afterwards.
        assertTrue(detail.isFinishing());
        MainScreen.waitFor(() -> {
            try {
                // PhotoScreens.read issues getProfile with a listener l and extracts the profile
                // from it; an interruption is rethrown as an AssertionError that keeps the cause.
                return "Engineer".equals(PhotoScreens.read(l -> FlickrFactory.getFlickr().getProfile(JobRun.ADA, l),
                        l -> l.getProfile()).getOccupation());
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Her Twitter handle in the bio detail screen: deleting its "@" puts the "@" back and keeps the name. */
    @Test
    public void handleKeepsItsNameWhenTheAtSignIsDeleted() throws Exception {
        // The detail screen is started directly here rather than through the profile, so the
        // account is signed in first.
        PhotoScreens.signIn();
        // A bare FragmentActivity, created and set up by Robolectric, serves only as the caller
        // that launches the detail screen.
        Activity caller = org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        // A one-entry bio list holding a TWITTER entry with the handle stored without "@"; the
        // index 0 passed to start selects that entry.
        java.util.ArrayList<com.yahoo.mobile.client.android.flickr.adapter.ProfileAdapter.ProfileBioText> bio = new java.util.ArrayList<>();
        bio.add(new com.yahoo.mobile.client.android.flickr.adapter.ProfileAdapter.ProfileBioText(
                com.yahoo.mobile.client.android.flickr.fragment.overlay.BioEditInfo.TWITTER, "adab"));
        ProfileBioDetailActivity.start(caller, bio, 0);
        Activity detail = PhotoScreens.started(caller);
        EditText text = (EditText) PhotoScreens.waitView(detail, R.id.info_edit_text);
        // The screen adds a leading "@" to the handle, so the stored "adab" appears as "@adab".
        MainScreen.waitFor(() -> "@adab".equals(String.valueOf(text.getText())));
        android.view.ViewGroup header = (android.view.ViewGroup) detail.findViewById(R.id.info_edit_header_view);
        // The header's last child is the action button; clicking it first makes the field editable
        // before the deletion.
        header.getChildAt(header.getChildCount() - 1).performClick();
        // Deleting the first character removes the "@"; the assertion right after shows it has
        // been restored at once, with the name unchanged.
        text.getText().delete(0, 1);
        assertEquals("@adab", String.valueOf(text.getText()));
    }

    /** Her current city's privacy row: "Your friends and family" is the city's privacy the service then holds, her other privacy values as they were. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the pages slide as drawn
    public void cityPrivacyKeepsTheOthers() throws Exception {
        MainActivity main = (MainActivity) MainScreen.start();
        // A snapshot of all six privacy values before any change, in the order privacy() returns
        // them.
        int[] before = privacy();
        // touch dispatches a finger tap at the view's centre once the view has stopped moving,
        // which performClick would skip.
        ProfileJobTest.touch(main, main.findViewById(R.id.fragment_navigation_profile));
        MainScreen.waitFor(() -> PhotoScreens.shown(main).contains("Ada Byron"));
        // tapTab drags the tab strip sideways until the About tab is wholly on screen, then taps
        // it.
        ProfileJobTest.tapTab(main, "About");
        MainScreen.waitFor(() -> PhotoScreens.withText(main.getWindow().getDecorView(), "Current city") != null);
        ProfileJobTest.touch(main, clickable(PhotoScreens.withText(main.getWindow().getDecorView(), "Current city")));
        Activity detail = PhotoScreens.started(main);
        // Touching the visibility section brings up the privacy options; waitShown blocks until
        // the option text appears.
        ProfileJobTest.touch(detail, PhotoScreens.waitView(detail, R.id.info_edit_visibility_section));
        PhotoScreens.waitShown(detail, "Your friends and family");
        ProfileJobTest.touch(detail, PhotoScreens.withText(detail.getWindow().getDecorView(), "Your friends and family"));
        // The enum's numeric value is what the service reports, so the expected value is taken
        // from it rather than written as a literal.
        int fnf = com.yahoo.mobile.client.android.flickr.application.CommentPermission.FRIENDS_AND_FAMILY.getValue();
        // Index 2 is location privacy in privacy()'s order; the wait covers the save reaching the
        // service.
        MainScreen.waitFor(() -> privacy()[2] == fnf);
        // Only the location entry should change: replacing it in the snapshot and comparing the
        // whole arrays checks that the other five kept their values, and Arrays.toString gives a
        // readable failure message.
        before[2] = fnf;
        assertEquals(java.util.Arrays.toString(before), java.util.Arrays.toString(privacy()));
    }

    /** Her profile privacy as the service holds it: email, name, location, profile, exif, popular. */
    private static int[] privacy() {
        try {
            // Reads the privacy object through the listener-based getProfilePrivacy call and packs
            // six getters into an array; cityPrivacyKeepsTheOthers depends on this index order,
            // with 2 for location.
            com.yahoo.mobile.client.android.share.flickr.FlickrProfilePrivacy p = PhotoScreens.read(
                    l -> FlickrFactory.getFlickr().getProfilePrivacy(l), l -> l.getFlickrProfilePrivacy());
            return new int[] {p.getEmailPrivacy(), p.getNamePrivacy(), p.getLocationPrivacy(),
                    p.getHideProfilePrivacy(), p.getHideExifPrivacy(), p.getPopularPrivacy()};
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
