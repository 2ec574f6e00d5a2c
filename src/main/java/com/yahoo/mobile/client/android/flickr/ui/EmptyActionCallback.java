package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Used to listen for actions performed on the empty page view. The
 * action is triggered when the empty page's action button is clicked.
 * 
 * @see EmptyPageView#setActionListener(EmptyActionCallback)
 */
public class EmptyActionCallback {
    /**
     * The default does nothing; subclasses override it to react to the button.
     */
    public void onAction() { }
}
