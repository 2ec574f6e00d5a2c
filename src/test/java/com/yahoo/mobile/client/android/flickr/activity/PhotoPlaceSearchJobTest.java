/*
 * Drives the photo info screen's location dialog from start to finish under Robolectric. It starts
 * the venue service and the main screen, opens the info screen for a fixed photo, types a place
 * name into the dialog's search box and taps the matching result row. It then polls the service
 * through PhotoScreens.read until the photo's neighbourhood changes, checks the stored latitude,
 * and waits for the info screen to show the new place.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;

import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.flickr.VenueService;

/**
 * In the location dialog of her pier photo (in Brighton) ada types a place name; the
 * venue search offers that place nearby, and picking it sets the photo's location on the service.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPlaceSearchJobTest {
    private static final String PIER = "50002";

    /**
     * Reads the photo's current info from the service through the app's engine, blocking until the
     * listener answers. It fails the test if no answer arrives in time.
     */
    private static FlickrPhoto pier() throws InterruptedException {
        return PhotoScreens.read(l -> FlickrFactory.getFlickr().getPhotoInfo(PIER, null, null, null, l),
                l -> l.getPhotoInfo());
    }

    @Test
    public void placeNameIsFoundAndSet() throws Exception {
        VenueService.start();
        Activity main = MainScreen.start();
        // started as the lightbox's info button starts it (that bar takes no taps on one's own photo)
        PhotoInfoActivity.start(main, 1, PIER, null, null);
        Activity info = PhotoScreens.started(main);
        PhotoScreens.waitShown(info, "Pier lights");

        PhotoScreens.waitView(info, R.id.photoinfo_location_header).performClick();
        // Runs the pending main-thread work so that the dialog fragment has been added before it
        // is looked up by its tag.
        ShadowLooper.idleMainLooper();
        DialogFragment pick = (DialogFragment) ((FragmentActivity) info).getSupportFragmentManager()
                .findFragmentByTag("photoLocationDialogFragment");
        View dialog = pick.getDialog().getWindow().getDecorView();
        ((SearchView) dialog.findViewById(R.id.fragment_upload_dialog_search)).setQuery("kemptown", true);
        // The list must hold the searched place and no longer show "Brighton", so the row found
        // next comes from the search results and not from the earlier list.
        MainScreen.waitFor(() -> PhotoScreens.withText(dialog, "Kemptown") != null
                && PhotoScreens.withText(dialog, "Brighton") == null);

        View row = PhotoScreens.withText(dialog, "Kemptown");
        // The matching text view sits inside a row layout. Climbing until the parent is the
        // AdapterView yields the row itself, which getPositionForView needs.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        // Clicking with the row's own position and id goes through the list's item-click listener,
        // as a tap would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // The location is set asynchronously, so the service is polled. The lambda cannot throw a
        // checked exception, so InterruptedException becomes an AssertionError.
        MainScreen.waitFor(() -> {
            try {
                return "Kemptown".equals(pier().getNeighbourhood());
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // Checks the latitude the service now stores for the photo, to within 1e-6.
        assertEquals(50.819, pier().getLatitude(), 1e-6);
        PhotoScreens.waitShown(info, "Kemptown");
    }
}
