package com.yahoo.mobile.client.android.flickr.fragment.overlay;

/**
 * This interface allows listeners to take action after the user interacts with the overlay.
 * The actions include taking positive feedback and negative feedback.
 */
public interface RecommendationFeedbackListener {

    /**
     * Called after the positive feedback has been selected.
     *
     * @param flickrId    The flickr id of the feedback.
     * @param isRemove    The flag passed along with the feedback.
     * @param recommendSource The recommend source.
     */
    void onPositiveFeedback(String flickrId, boolean isRemove, int recommendSource);

    /**
     * Called after the negative feedback has been selected.
     *
     * @param flickrId    The flickr id of the feedback.
     * @param isRemove    The flag passed along with the feedback.
     * @param recommendSource The recommend source.
     */
    void onNegativeFeedback(String flickrId,  boolean isRemove, int recommendSource);

}
