package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Callback logic triggered when a dialog is confirmed or dismissed.
 */
public interface DialogCallback {
    /**
     * Run when the "negative" button is pressed (typically leading to the specified
     * action being cancelled).
     */
    public void onCancel();

    /**
     * Run when the "positive" button is pressed (typically confirming that the specified action
     * should take place).
     * @param userResponse Text entered by the user in the dialog's text field, if any
     */
    public void onConfirm(String userResponse);
}
