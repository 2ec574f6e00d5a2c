/*
 * Tests the location dialog on the photo info screen. One test grants location permissions, turns
 * on GPS and picks a suggested place for a photo that has none. It checks the service's
 * coordinates, the neighbourhood and the screen, then reopens the dialog and removes the place.
 * The other test starts standin.flickr.VenueService, runs a search that finds nothing and waits
 * for the empty message. Helpers settle the main looper, read the photo back from the service and
 * open the dialog.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * Job E.32: on the info screen of her photo with no place, ada picks a place from the suggestions
 * the service makes, and the service then holds it and the screen shows it; then she removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoLocationJobTest {
    private static final String KITCHEN = "50003";

    private static void settle() {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Reads KITCHEN's info from the service and rethrows InterruptedException as an
     * AssertionError, so waitFor lambdas can call it.
     */
    private static FlickrPhoto kitchen() {
        try {
            return PhotoScreens.read(l -> FlickrFactory.getFlickr().getPhotoInfo(KITCHEN, null, null, null, l),
                    l -> l.getPhotoInfo());
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The location dialog the info screen opens from its location row. */
    private static View openLocationDialog(Activity info) throws Exception {
        // Settling after the tap lets the dialog fragment's commit run, so findFragmentByTag finds
        // it.
        PhotoScreens.waitView(info, R.id.photoinfo_location_header).performClick();
        settle();
        DialogFragment pick = (DialogFragment) ((FragmentActivity) info).getSupportFragmentManager()
                .findFragmentByTag("photoLocationDialogFragment");
        return pick.getDialog().getWindow().getDecorView();
    }

    @Test
    public void locationIsSetThenRemoved() throws Exception {
        PhotoScreens.signIn();
        // Permissions and the GPS provider are set on the shadowed system before the screen
        // starts, so the dialog finds them when it opens.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity caller = PhotoScreens.caller();
        PhotoInfoActivity.start(caller, 1, KITCHEN, null, null);
        Activity info = PhotoScreens.started(caller);
        PhotoScreens.waitShown(info, "Kitchen notes");
        // Latitude 0 marks a photo with no place; removal must bring it back to this.
        assertEquals(0.0, kitchen().getLatitude(), 0);

        View dialog = openLocationDialog(info);
        JobRun.waitFor(() -> PhotoScreens.withText(dialog, "Kemptown") != null);
        View row = PhotoScreens.withText(dialog, "Kemptown");
        // Same row climb as choosing a list item: find the AdapterView child holding the text and
        // click it with its position and item id.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Waits on the service, not the screen, so the pick is known to be saved.
        JobRun.waitFor(() -> "Kemptown".equals(kitchen().getNeighbourhood()));
        // The latitude the service then holds for Kemptown, matched to within 1e-6.
        assertEquals(50.819, kitchen().getLatitude(), 1e-6);
        PhotoScreens.waitShown(info, "Kemptown");

        View again = openLocationDialog(info);
        PhotoScreens.withText(again, "Remove").performClick();
        // Removal must clear both the latitude, back to 0, and the neighbourhood, to null.
        JobRun.waitFor(() -> kitchen().getLatitude() == 0.0 && kitchen().getNeighbourhood() == null);
        JobRun.waitFor(() -> !PhotoScreens.shown(info).contains("Kemptown"));
    }

    /** In the location dialog of her pier photo, a place search that finds nothing says so. */
    @Test
    public void searchFindingNothingSaysNoResults() throws Exception {
        // Started before sign-in and app start, so it is running when the search is sent.
        standin.flickr.VenueService.start();
        PhotoScreens.signIn();
        Activity main = JobRun.startApp();
        PhotoInfoActivity.start(main, 1, "50002", null, null);
        Activity info = PhotoScreens.started(main);
        PhotoScreens.waitShown(info, "Pier lights");
        View dialog = openLocationDialog(info);
        ((android.support.v7.widget.SearchView) dialog.findViewById(R.id.fragment_upload_dialog_search))
                .setQuery("nowhere at all", true);
        JobRun.waitFor(() -> PhotoScreens.withText(dialog, "No results") != null);
    }
}
