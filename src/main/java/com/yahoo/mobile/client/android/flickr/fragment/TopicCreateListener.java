package com.yahoo.mobile.client.android.flickr.fragment;

/**
 * Interface for listeners interested in topic submission.
 */
public interface TopicCreateListener {

    /**
     * Called when the topic creation form is submitted by the user.
     *
     * @param body
     *            the topic content body
     * @param subject
     *            the topic subject
     */
    void onSubmit(String body, String subject);

    /**
     * Called when the topic creation flow is cancelled by the user.
     */
    void onCancel();

}
