package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Probe: starts each profile screen and prints what shows. */
@RunWith(RobolectricTestRunner.class)
public class ProfileProbeJobCheck {

    private void probe(String name, Intent i) {
        try {
            Activity a = StartApp.start(i);
            try { JobRun.waitFor(() -> false); } catch (Throwable t) { }
            System.out.println("PROBE " + name + " OK finishing=" + a.isFinishing());
            for (String s : PhotoScreens.texts(a.getWindow().getDecorView())) System.out.println("   text: " + s);
        } catch (Throwable t) {
            System.out.println("PROBE " + name + " FAIL");
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void probeAll() throws Exception {
        android.content.Context c = JobRun.signInAda();
        com.yahoo.mobile.client.android.flickr.auth.AuthManager.getInstance(c).updateYid("ada");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent i;
        i = new Intent(c, PeopleListActivity.class); i.putExtra("EXTRA_PEOPLE_TYPE", 3); i.putExtra("EXTRA_PEOPLE_ID", JobRun.ADA);
        probe("people", i);
        probe("editprofile", EditProfileActivity.createIntent(c, JobRun.ADA, null));
        probe("cover", EditCoverPhotoActivity.createIntent(c, JobRun.ADA));
        probe("cameraroll", CameraRollActivity.newIntent(c, -1, -1, -1));
        i = new Intent(c, AlbumPhotosActivity.class); i.putExtra("EXTRA_ALBUM_ID", "72001"); i.putExtra("EXTRA_USER_ID", JobRun.ADA);
        probe("album", i);
        probe("editphotos", EditPhotosActivity.createIntent(c, JobRun.ADA, -1, 0, "Seaside", "72001"));
        i = new Intent(c, PhotoInfoActivity.class); i.putExtra("INTENT_EXTRA_PHOTO_INFO_ID", "50001");
        probe("photoinfo", i);
        i = new Intent(c, ProfileActivity.class); i.putExtra("EXTRA_USER_ID", "10002@N01");
        probe("profile", i);
        i = new Intent(c, ProfileActivity.class); i.putExtra("EXTRA_USER_ID", "10002@N01"); i.putExtra("EXTRA_SELECTED_TAB", com.yahoo.mobile.client.android.flickr.analytics.ProfileTab.UNKNOWN);
        probe("profile2", i);
        try {
            Activity m = JobRun.startApp();
            System.out.println("PROBE main " + m.getClass());
        } catch (Throwable t) {
            System.out.println("PROBE main FAIL");
            t.printStackTrace(System.out);
        }
    }
}
