package com.yahoo.mobile.client.share.activity;

/**
 * The screen that hosts the add-account and create-account links.
 */
public interface AddAccountDetailsActionable {

    /** "Add account" was tapped: sign in with an existing account. */
    void onAddAccountClicked();

    /** "Create account" was tapped: sign up for a new account. */
    void onCreateAccountClicked();
}
