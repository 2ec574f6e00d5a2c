/*
 * Opens the older group activity the way the app's lists do: through ProfileNavigator, with a
 * group item built from the service's own group info. It then checks the counts shown in the
 * action bar. Signing in and taking the host activity come first, because the navigator starts the
 * group screen from that activity.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.JobScreens;
import com.yahoo.mobile.client.android.flickr.app.data.EngineItems;
import com.yahoo.mobile.client.android.flickr.ui.member.ProfileNavigator;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older group screen (GroupDetailActivity), opened as the app's group lists open it,
 * shows the group's pool and member counts from the service in its header.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupHeaderJobTest {

    @Test
    public void groupHeaderShowsPhotoAndMemberCounts() throws Exception {
        JobScreens.signIn();
        Activity main = JobScreens.host();
        // The group record is read from the service first, so the item carries the same data that
        // the lists would pass.
        FlickrGroup sea = JobScreens.read(l -> JobScreens.flickr().getGroupInfo("30001@N01", null, l),
                l -> l.getGroupInfo());
        ProfileNavigator.openGroup(main, null, EngineItems.group(sea));
        Activity group = JobRun.next(main);

        // Both counts come from the service's data for this group, worded as the header shows
        // them.
        assertEquals("2 photos", ((TextView) group.findViewById(R.id.actionbar_photocount)).getText().toString());
        assertEquals("2 members", ((TextView) group.findViewById(R.id.actionbar_realname)).getText().toString());
    }
}
