package com.yahoo.mobile.client.android.flickr.ui.member;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.UploadJobTest;
import com.yahoo.mobile.client.android.flickr.ui.OlderHomeScreens;
import com.yahoo.mobile.client.android.flickr.ui.group.GroupDetailActivity;
import com.yahoo.mobile.client.android.flickr.ui.group.OlderGroupJobTest;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 34, points 7 and 9: a member listed on a group's members page opens his profile, whose
 * header offers the relation editor; ada's follow is held by the service.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderProfileJobTest {

    private static int danIsContact() throws InterruptedException {
        return UploadJobTest.read(l -> FlickrFactory.getFlickr().getPerson("10004@N01", false, false, l),
                l -> l.getPerson()).getIsContact();
    }

    @Test
    public void followFromAProfileIsHeld() throws Exception {
        GroupDetailActivity group = OlderGroupJobTest.gardenBirds();
        OlderGroupJobTest.showPage(group, 2);
        OlderHomeScreens.tap(group, "Dan Reyes");
        Activity profile = JobRun.next(group);
        OlderHomeScreens.waitForText(profile, profile.getString(R.string.profilebar_add_user));
        assertEquals(0, danIsContact());

        View header = profile.findViewById(R.id.member_profile_header);
        header.findViewById(R.id.member_profile_header_container).performClick();
        JobRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.edit_keep_contact) != null);
        Dialog relation = ShadowDialog.getLatestDialog();
        relation.findViewById(R.id.edit_keep_contact).performClick();
        relation.findViewById(R.id.edit_save_btn).performClick();
        OlderHomeScreens.waitForText(profile, profile.getString(R.string.profilebar_edit_relation));
        JobRun.waitFor(() -> {
            try {
                return danIsContact() == 1;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
