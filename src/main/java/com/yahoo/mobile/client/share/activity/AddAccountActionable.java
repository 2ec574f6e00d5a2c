package com.yahoo.mobile.client.share.activity;

/**
 * The screen that hosts the add-account card.
 */
public interface AddAccountActionable {

    /** The add-account button was tapped. */
    void onAddAccountClicked();
}
