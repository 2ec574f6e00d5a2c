package com.yahoo.mobile.client.share.account;

import android.view.View;

/**
 * Gives the view an app puts in the middle of the native sign-in screen, behind the sign-in form.
 */
public interface AccountViewProvider {

    /** @return the view, or null for none */
    View getAccountView();
}
