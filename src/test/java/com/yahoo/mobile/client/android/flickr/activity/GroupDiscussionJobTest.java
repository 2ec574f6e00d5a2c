/*
 * Drives the group's discussions: it starts a topic through GroupTopicCreateActivity, then opens
 * an existing topic in GroupCommentsActivity and posts a reply. After each action the service is
 * polled through JobScreens.read until the new topic or reply is stored. The test then checks its
 * content and that the author is the signed-in user. The group activity stays underneath
 * throughout, so the second click is made on it again.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 36: in "Sea and Shore" ada starts a discussion from the group's discussions page
 * (GroupTopicCreateActivity), then opens the existing topic from the list (GroupCommentsActivity)
 * and replies; the service then holds the topic and the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupDiscussionJobTest {
    private static final String SEA = "30001@N01", TIDES = "88001";

    /**
     * Reads the first page of up to 50 topics and returns the first whose subject matches, or
     * null; a topic past that page would not be found.
     */
    private static FlickrGroupTopic findTopic(String subject) throws InterruptedException {
        FlickrGroupTopic[] topics = JobScreens.read(l -> JobScreens.flickr().getGroupTopics(SEA, 1, 50, l),
                l -> l.getGroupTopicList());
        for (FlickrGroupTopic t : topics) {
            if (subject.equals(t.getSubject())) {
                return t;
            }
        }
        return null;
    }

    /**
     * Returns the first page of up to 50 comments on the topic.
     */
    private static FlickrComment[] replies(String topicId) throws InterruptedException {
        return JobScreens.read(l -> JobScreens.flickr().getGroupComments(topicId, 1, 50, l),
                l -> l.getGroupCommentList());
    }

    @Test
    public void startDiscussionThenReplyToATopic() throws Exception {
        JobScreens.signIn();
        Activity group = JobScreens.openGroup(SEA);
        // The entry text shows only once the page has loaded, so the click below waits for it.
        JobRun.waitFor(() -> JobScreens.texts(group).contains("Start a discussion"));

        JobScreens.clickText(group, "Start a discussion");
        Activity create = JobRun.next(group);
        assertEquals(GroupTopicCreateActivity.class, create.getClass());
        ((EditText) create.findViewById(R.id.topic_create_subject)).setText("Low tide walks");
        ((EditText) create.findViewById(R.id.topic_create_content)).setText("Who is in on Sunday?");
        JobScreens.clickText(create, "Post");
        // Posting finishes the create screen at once; whether the service stored the topic is
        // checked separately by polling.
        assertTrue(create.isFinishing());
        // waitForService polls until the new topic is listed, because the post completes after the
        // screen closes.
        JobScreens.waitForService(() -> findTopic("Low tide walks") != null);
        FlickrGroupTopic created = findTopic("Low tide walks");
        assertEquals("Who is in on Sunday?", created.getContent());
        assertEquals(JobRun.ADA, created.getAuthor().getNsid());

        // The group screen is still underneath, so the existing topic is opened from it.
        JobScreens.clickText(group, "Best tide tables?");
        Activity comments = JobRun.next(group);
        assertEquals(GroupCommentsActivity.class, comments.getClass());
        JobRun.waitFor(() -> JobScreens.texts(comments).contains("The harbour office prints them."));
        ((EditText) comments.findViewById(R.id.add_comment_content)).setText("Thanks, found them.");
        comments.findViewById(R.id.add_comment_post).performClick();
        // Two comments are expected: the existing one and the reply, which the test expects at
        // index 1, after it.
        JobScreens.waitForService(() -> replies(TIDES).length == 2);
        FlickrComment reply = replies(TIDES)[1];
        assertEquals("Thanks, found them.", reply.getContent());
        assertEquals(JobRun.ADA, reply.getAuthor().getNsid());
    }
}
