/*
 * Runs the whole comment flow: it opens a photo's detail from the older home, waits for its
 * comment count to read 0, opens the comments screen for a result, posts a comment, then checks
 * the list row and the service's copy. Robolectric does not hand results back by itself, so the
 * steps must go in this order: peek the request intent before JobRun.next launches it, finish the
 * comments screen, then deliver its result code and intent to the detail by hand.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.ui.OlderHomeScreens;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * From a photo opened on the older home, its comments screen shows the comment
 * field and list; ada's comment is held by the service, listed, and counted on the photo's bar.
 * Its row shows the author, the comment and its time, and nothing else.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoCommentsJobTest {

    @Test
    public void commentIsPostedListedAndCounted() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        ((View) OlderHomeScreens.waitForText(home, "Friends only picnic").getParent()).performClick();
        Activity detail = JobRun.next(home);
        TextView count = (TextView) detail.findViewById(R.id.photo_detail_bottom_bar_comment_count);
        // Waiting for 0 first shows that the detail has loaded its counts, so the later 1 comes
        // from the post and not from the first load.
        JobRun.waitFor(() -> "0".equals(count.getText().toString()));

        detail.findViewById(R.id.photo_detail_bottom_bar_comment).performClick();
        // The intent is only peeked here, because the same request intent is needed at the end to
        // route the result back to the detail.
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(detail).peekNextStartedActivityForResult();
        Activity comments = JobRun.next(detail);
        EditText field = (EditText) comments.findViewById(R.id.photo_comments_content);
        assertEquals(View.VISIBLE, comments.findViewById(R.id.photo_comments_list).getVisibility());
        // A height above 0 proves the field was laid out and takes space; isShown alone checks
        // only visibility.
        assertTrue(field.isShown() && field.getHeight() > 0);
        View add = comments.findViewById(R.id.photo_comments_add);
        assertTrue(add.isShown() && add.getHeight() > 0);
        field.setText("What a spread");
        add.performClick();
        // Blocks until the posted text appears, so the post's round trip is done before the row is
        // read.
        OlderHomeScreens.waitForText(comments, "What a spread");
        List<String> row = StartApp.texts(((ListView) comments.findViewById(R.id.photo_comments_list)).getChildAt(0));
        // The row's last text is its time, which varies, so only the texts before it are compared.
        assertEquals(List.of("Ada Byron", "What a spread"), row.subList(0, row.size() - 1));
        assertEquals("What a spread", PhotoDetailCountsJobTest.comments("50007")[0].getContent());

        comments.finish();
        ShadowActivity result = Shadows.shadowOf(comments);
        // Delivering the finished screen's result is what lets the detail change its count to 1.
        Shadows.shadowOf(detail).receiveResult(opened.intent, result.getResultCode(), result.getResultIntent());
        assertEquals("1", count.getText().toString());
    }
}
