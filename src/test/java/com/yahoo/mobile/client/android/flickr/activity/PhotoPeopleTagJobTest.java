/*
 * Tests the people picker on ada's kitchen photo. It opens the picker from the info screen and
 * checks that it offers people ada follows but not dan. It then picks Cleo Park, confirms, and
 * polls the service until cleo is among the photo's people tags. The helper tagged reads those
 * tags by user name, which is why checks use "cleo" while rows show full names.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.fragment.PeoplePickerFragment;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * "People in this photo" on the info screen of her kitchen photo offers the people ada
 * follows; she tags one of them, and the service then holds the tag.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPeopleTagJobTest {
    private static final String KITCHEN = "50003";

    /**
     * Collects the user name of each person the service holds as tagged on KITCHEN.
     */
    private static List<String> tagged() throws InterruptedException {
        List<String> out = new ArrayList<>();
        for (FlickrPerson p : PhotoScreens.read(l -> FlickrFactory.getFlickr().getPeopleTagForPhoto(KITCHEN, null, l),
                l -> l.getPersonList())) {
            out.add(p.getUserName());
        }
        return out;
    }

    @Test
    public void followedPersonIsTagged() throws Exception {
        Activity main = MainScreen.start();
        // started as the lightbox's info button starts it (that bar takes no taps on one's own photo)
        PhotoInfoActivity.start(main, 1, KITCHEN, null, null);
        Activity info = PhotoScreens.started(main);
        PhotoScreens.waitShown(info, "Kitchen notes");
        // Cleo isn't tagged yet, so the final wait shows the tag comes from this test's picks.
        assertFalse(tagged().contains("cleo"));

        PhotoScreens.waitView(info, R.id.photo_info_people_header).performClick();
        ShadowLooper.idleMainLooper();
        PeoplePickerFragment picker = (PeoplePickerFragment) ((FragmentActivity) info).getSupportFragmentManager()
                .findFragmentByTag("addPeopleDialogFragment");
        View dialog = picker.getDialog().getWindow().getDecorView();
        ListView list = (ListView) dialog.findViewById(R.id.fragment_upload_dialog_list);
        // Bob must be among the rows and Cleo's text somewhere in the dialog before picking.
        MainScreen.waitFor(() -> PhotoScreens.rows(list).contains("Bob Marsh")
                && PhotoScreens.withText(dialog, "Cleo Park") != null);
        // Only people ada follows are offered, so dan, who follows her, must not be listed.
        assertFalse(PhotoScreens.rows(list).contains("Dan Reyes"));

        // Climb from Cleo's text to the row that is the list's direct child, so position and item
        // id come from the list.
        View row = PhotoScreens.withText(dialog, "Cleo Park");
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        ((FlickrHeaderView) dialog.findViewById(R.id.fragment_upload_title_container)).getActionButton().performClick();
        // tagged throws a checked exception, so the lambda rethrows it as an AssertionError.
        MainScreen.waitFor(() -> {
            try {
                return tagged().contains("cleo");
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
    }
}
