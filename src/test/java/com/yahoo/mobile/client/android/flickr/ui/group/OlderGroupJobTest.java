/*
 * Exercises the older group screen. seaAndShore and gardenBirds open a group from a photo's info,
 * and showPage switches pages through the title's popup menu. The tests join a group, post topics
 * and replies, open the info drawer and leave, and check each change on screen and through the
 * service via group. assertWord checks an image button's drawable against the resource it was
 * created from, and pull starts a refresh on the first shown pull-to-refresh view below a view.
 * Activities follow each other through JobRun.next, and JobRun.waitFor polls until background work
 * has shown.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.CommentsJobTest;
import com.yahoo.mobile.client.android.flickr.activity.UploadJobTest;
import com.yahoo.mobile.client.android.flickr.ui.OlderHomeScreens;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.flickr.ui.photo.OlderPhotoDetailJobTest;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

import net.daldavik.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * A group opened from the info of a photo in its pool shows its
 * information in the info drawer and its discussions page; a topic lists its replies and ada's
 * reply is held; in a group she joined, the options' labelled Leave row leaves it. A member's bar
 * buttons, the options button and a reply's Send show their words and work when touched.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderGroupJobTest {

    /** Sea and Shore (ada is its admin), opened from the info of her Harbour at dawn. */
    static GroupDetailActivity seaAndShore() throws Exception {
        // Starts from the photo detail, where the group's name appears as tappable text.
        Activity detail = OlderPhotoDetailJobTest.harbour();
        OlderHomeScreens.tap(detail, "Sea and Shore");
        return (GroupDetailActivity) JobRun.next(detail);
    }

    /**
     * Garden Birds (ada is no member), opened from the info of bob's Heron, the oldest photo of his
     * profile, which the author of his picnic photo opens.
     */
    public static GroupDetailActivity gardenBirds() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        OlderHomeScreens.tap(home, "Friends only picnic");
        Activity picnic = JobRun.next(home);
        OlderHomeScreens.tap(picnic, "by Bob Marsh");
        Activity detail = OlderPhotoDetailJobTest.openLastPhoto(JobRun.next(picnic), "3 photos");
        OlderHomeScreens.tap(detail, "Garden Birds");
        return (GroupDetailActivity) JobRun.next(detail);
    }

    /** Picks the page from the menu of the action bar's title. */
    public static void showPage(GroupDetailActivity group, int page) {
        // The title click opens a PopupWindow; the latest one known to the application's shadow is
        // the page menu.
        group.findViewById(R.id.actionbar_title).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView pages = (ListView) menu.getContentView().findViewById(R.id.actionbar_listview);
        // The position doubles as the id, and no view is passed; the tests use 1 for discussions
        // and 2 for the page that lists members.
        pages.performItemClick(null, page, page);
    }

    private static FlickrGroup group(String id) throws InterruptedException {
        // Reads the group's current info through UploadJobTest.read, which takes the group info
        // from the listener's answer.
        return UploadJobTest.read(l -> FlickrFactory.getFlickr().getGroupInfo(id, null, l), l -> l.getGroupInfo());
    }

    /** After a join, a new topic and a pull, the page shows what the service holds. */
    @Test
    public void refreshShowsTheServiceState() throws Exception {
        GroupDetailActivity group = gardenBirds();
        // The action button must be shown before it is clicked.
        JobRun.waitFor(() -> group.findViewById(R.id.actionbar_btn_action).isShown());
        group.findViewById(R.id.actionbar_btn_action).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        OlderHomeScreens.waitForText(group, "3 members");
        assertEquals(3, group("30002@N01").getMembersCount());
        showPage(group, 2);
        OlderHomeScreens.waitForText(group, "Ada Byron");

        // the member's bottom bar shows its words: Add photo opens the pool's photo picker
        View addPhoto = group.findViewById(R.id.group_bottom_bar_add_photo);
        assertWord(R.drawable.group_word_add_photo_on, addPhoto);
        CommentsJobTest.touch(group, addPhoto);
        // The picker is only checked as the next started activity; it is never run.
        assertEquals(GroupPhotoPicker.class.getName(), Shadows.shadowOf(group).getNextStartedActivity().getComponent().getClassName());

        showPage(group, 1);
        assertWord(R.drawable.group_word_new_topic_on, group.findViewById(R.id.group_bottom_bar_add_topic));
        CommentsJobTest.touch(group, group.findViewById(R.id.group_bottom_bar_add_topic));
        // The new-topic screen is the activity that the bar button started.
        Activity topic = JobRun.next(group);
        ((TextView) topic.findViewById(R.id.group_new_topic_subject)).setText("Robins at dawn");
        ((TextView) topic.findViewById(R.id.group_new_topic_content)).setText("Who hears them first?");
        topic.findViewById(R.id.group_new_topic_ok).performClick();
        JobRun.waitFor(topic::isFinishing);
        // The topic screen's result is handed back explicitly, with the topic screen's own intent
        // passed as the request.
        Shadows.shadowOf(group).receiveResult(topic.getIntent(), Shadows.shadowOf(topic).getResultCode(),
                Shadows.shadowOf(topic).getResultIntent());
        OlderHomeScreens.waitForText(group, "Robins at dawn");
        assertEquals(1, group("30002@N01").getTopicsCount());

        // a topic that ada starts elsewhere shows when she pulls the discussions
        UploadJobTest.read(l -> FlickrFactory.getFlickr().addGroupTopic("30002@N01", "Feeders in winter", "Seeds?", l), l -> 0);
        // pull must find a refreshable list inside the discussions view.
        assertTrue(pull(group.findViewById(R.id.discuss_list_view)));
        // There are two topics now: the one posted from the screen and the one posted directly.
        assertEquals(2, group("30002@N01").getTopicsCount());
        OlderHomeScreens.waitForText(group, "Feeders in winter");
        OlderHomeScreens.waitForText(group, "Robins at dawn");
    }

    /** The view shows the word: the PNG that its drawable draws in the view's state. */
    private static void assertWord(int word, View view) {
        // getCurrent picks the state list's drawable for the view's present state, and its shadow
        // records the resource it was created from.
        assertEquals(word, Shadows.shadowOf(((ImageView) view).getDrawable().getCurrent()).getCreatedFromResId());
    }

    /** Pulls the list that shows under the view, as a finished pull does. */
    private static boolean pull(View view) {
        if (view instanceof PullToRefreshBase && view.isShown()) {
            ((PullToRefreshBase<?>) view).setRefreshing(true);
            return true;
        }
        // The search is depth first; the first shown pull-to-refresh view wins and stops it.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (pull(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void infoDrawerShowsTheDescription() throws Exception {
        GroupDetailActivity group = seaAndShore();
        // The drawer starts closed, so the later open comes from the info button.
        assertTrue(group.slidingDrawer.isClosed());
        group.findViewById(R.id.group_bottom_bar_info).performClick();
        JobRun.waitFor(() -> group.slidingDrawer.isFullyOpen());
        OlderHomeScreens.waitForText(group, "About Sea and Shore");
        // The description is matched with the trailing space it is shown with.
        OlderHomeScreens.waitForText(group, "Coastal photography. ");
    }

    @Test
    public void topicRepliesListedAndReplyHeld() throws Exception {
        GroupDetailActivity group = seaAndShore();
        showPage(group, 1);
        OlderHomeScreens.tap(group, "Best tide tables?");
        Activity topic = JobRun.next(group);
        OlderHomeScreens.waitForText(topic, "The harbour office prints them. ");
        ((TextView) topic.findViewById(R.id.photo_comments_content)).setText("Thanks, I will ask there");
        // Send shows its word before it is touched.
        assertWord(R.drawable.group_word_send_on, topic.findViewById(R.id.photo_comments_add));
        CommentsJobTest.touch(topic, topic.findViewById(R.id.photo_comments_add));
        // The sent reply appears on screen with a trailing space, while the service is checked for
        // it without one.
        OlderHomeScreens.waitForText(topic, "Thanks, I will ask there ");
        FlickrComment[] held = UploadJobTest.read(
                l -> FlickrFactory.getFlickr().getGroupComments("88001", 1, 50, l), l -> l.getGroupCommentList());
        assertTrue(Arrays.stream(held).anyMatch(c -> "Thanks, I will ask there".equals(c.getContent())));
    }

    @Test
    public void leaveFromItsLabelledRow() throws Exception {
        GroupDetailActivity group = gardenBirds();
        JobRun.waitFor(() -> group.findViewById(R.id.actionbar_btn_action).isShown());
        group.findViewById(R.id.actionbar_btn_action).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The second action button appears after the join, and the service then reports
        // membership.
        JobRun.waitFor(() -> group.findViewById(R.id.actionbar_btn_action2).isShown());
        assertTrue(group("30002@N01").isMember());

        assertWord(R.drawable.group_word_more, group.findViewById(R.id.actionbar_btn_action2));
        CommentsJobTest.touch(group, group.findViewById(R.id.actionbar_btn_action2));
        // Touching that button opens the options popup, taken as the latest popup window.
        PopupWindow options = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView leave = (TextView) options.getContentView().findViewById(R.id.dlg_group_action_leave);
        // The Leave row's text must equal the leave_group string.
        assertTrue(group.getString(R.string.leave_group).contentEquals(leave.getText()));
        leave.performClick();
        // Polls the service until the membership is gone; the checked InterruptedException from
        // group cannot leave the lambda, so it is rethrown unchecked.
        JobRun.waitFor(() -> {
            try {
                return !group("30002@N01").isMember();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        // Leaving also closes the options popup.
        assertFalse(options.isShowing());
    }
}
