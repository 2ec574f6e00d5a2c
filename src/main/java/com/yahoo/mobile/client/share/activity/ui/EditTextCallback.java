package com.yahoo.mobile.client.share.activity.ui;

/**
 * Events of a {@link CustomEditText}.
 */
interface EditTextCallback {

    /** The back key was released while the field had the keyboard. */
    void onBackPressed();

    /** The last character of the field was deleted. */
    void onTextEmptied();

    /** Text was typed into the empty field. */
    void onTextEntered();
}
