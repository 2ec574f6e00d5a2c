package com.yahoo.mobile.client.android.flickr.ui.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.UploadJobTest;
import com.yahoo.mobile.client.android.flickr.ui.OlderHomeScreens;
import com.yahoo.mobile.client.android.flickr.ui.photo.OlderPhotoDetailJobTest;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Issue 34, points 4 and 5: an album opened from the info of a photo in it offers sharing, shows
 * its information when the info button opens its drawer, and ada's comment on it is listed and held.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderSetJobTest {

    @Test
    public void shareInfoAndCommentOfAnAlbum() throws Exception {
        Activity detail = OlderPhotoDetailJobTest.harbour();
        OlderHomeScreens.tap(detail, "Seaside");
        FolderDetailActivity set = (FolderDetailActivity) JobRun.next(detail);
        JobRun.waitFor(() -> set.shareButton.isEnabled());

        assertTrue(set.slidingDrawer.isClosed());
        set.findViewById(R.id.folder_detail_bottom_bar_info).performClick();
        JobRun.waitFor(() -> set.slidingDrawer.isFullyOpen());
        OlderHomeScreens.waitForText(set, "Brighton walks.");

        set.findViewById(R.id.folder_detail_bottom_bar_comment_icon).performClick();
        Activity comments = JobRun.next(set);
        ((TextView) comments.findViewById(R.id.photo_comments_content)).setText("Lovely walk");
        comments.findViewById(R.id.photo_comments_add).performClick();
        OlderHomeScreens.waitForText(comments, "Lovely walk");
        FlickrComment[] held = UploadJobTest.read(
                l -> FlickrFactory.getFlickr().getPhotoComments("72001", null, null, 1, 50, l), l -> l.getCommentList());
        assertEquals("Lovely walk", held[0].getContent());
    }
}
