package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 15: the info screen of ada's harbour photo shows its camera and exposure (EXIF) in their
 * rows, the album and group it is in, its tags and the person tagged in it, as the service holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoInfoJobTest {

    private static String value(Activity a, int row) {
        return ((TextView) a.findViewById(row).findViewById(R.id.photoinfo_attr_value)).getText().toString();
    }

    @Test
    public void infoShowsExifContextsTagsAndPeople() throws Exception {
        PhotoScreens.signIn();
        Activity caller = PhotoScreens.caller();
        PhotoInfoActivity.start(caller, 1, "50001", null, null);
        Activity info = PhotoScreens.started(caller);
        PhotoScreens.waitShown(info, "Canon EOS 5D", "Seaside", "Sea and Shore", "harbour", "People in this photo");
        assertEquals("8.0", value(info, R.id.photoinfo_aperture));
        assertEquals("1/250", value(info, R.id.photoinfo_shutter));
        String shown = PhotoScreens.shown(info);
        assertTrue(shown, shown.contains("Harbour at dawn"));
        assertTrue(shown, shown.contains("Brighton"));
        assertTrue(shown, !shown.contains("Garden Birds"));
        RecyclerView people = (RecyclerView) info.findViewById(R.id.photo_info_people_list);
        assertEquals(1, people.getAdapter().getItemCount());
    }
}
