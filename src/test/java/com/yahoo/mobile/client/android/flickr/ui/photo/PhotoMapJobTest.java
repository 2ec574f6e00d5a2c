/*
 * Checks that tapping a photo's place in the older detail's info panel opens
 * PhotoFullscreenMapActivity with its camera and marker on the photo's coordinates.
 * ShadowPlayServices is named in Config and installed before any screen opens. mapShowsPlace does
 * the whole check for one open detail and then finishes the map. It runs twice: once for a photo
 * tapped in the home's list, after its info is shown, and once for the last photo of the profile's
 * grid, opened through OlderPhotoDetailJobTest.openLastPhoto.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.OlderHomeScreens;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.gms.ShadowPlayServices;

/**
 * On a host with Play services and the maps app, the place of a photo in the older
 * photo detail's info opens the full-screen map on the photo's point, its marker titled with the
 * place the info shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class PhotoMapJobTest {

    /** Taps the place in the detail's info; checks the map it opens against the service's photo. */
    private static void mapShowsPlace(Activity detail, String photoId) throws Exception {
        View info = detail.findViewById(R.id.photo_info);
        // The location container is shown only once the info is filled in, so the test polls for
        // it before reading the place text.
        JobRun.waitFor(() -> info.findViewById(R.id.photo_detail_locationcontainer).isShown());
        String place = ((TextView) info.findViewById(R.id.photo_detail_location_info)).getText().toString();
        FlickrPhoto held = PhotoDetailCountsJobTest.photo(photoId);
        // The shown place must equal the locality the service holds, which ties the marker title
        // check below to service data.
        assertEquals(held.getLocality(), place);
        info.findViewById(R.id.photo_detail_locationcontainer).performClick();
        PhotoFullscreenMapActivity map = (PhotoFullscreenMapActivity) JobRun.next(detail);

        // The camera target comes from the map inside the fragment with id mapview; both the
        // target and the marker must sit on the photo's point.
        LatLng camera = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapview))
                .getMap().getCameraPosition().target;
        for (LatLng at : new LatLng[] {camera, map.marker.getPosition()}) {
            // A tolerance of 1e-5 degrees, about a metre, allows for rounding between the
            // service's value and LatLng.
            assertEquals(held.getLatitude(), at.latitude, 1e-5);
            assertEquals(held.getLongitude(), at.longitude, 1e-5);
        }
        assertEquals(place, map.marker.getTitle());
        // Closing the map ends this check so the next one can start again from the home.
        map.finish();
    }

    @Test
    public void mapOpensOnThePhotosPlace() throws Exception {
        ShadowPlayServices.install();
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        OlderHomeScreens.tap(home, "Suspension bridge");
        Activity bridge = JobRun.next(home);
        bridge.findViewById(R.id.photo_detail_bottom_bar_info).performClick();
        mapShowsPlace(bridge, "50008");

        OlderHomeScreens.openEntry(home, home.getString(R.string.legacye_sidebar_profile));
        mapShowsPlace(OlderPhotoDetailJobTest.openLastPhoto(home, "4 photos"), "50001");
    }
}
