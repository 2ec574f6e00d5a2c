/*
 * Implemented by the details page. DetailsRowClickListener calls one method per row type, and only
 * unlink carries the linked account that its row shows.
 */
package com.yahoo.mobile.client.share.activity;

import com.yahoo.mobile.client.share.account.model.LinkedAccount;

/**
 * The rows of an account's details page hand their taps to the page.
 */
interface DetailsFragmentListener {

    void onAccountKeyClicked();

    void onRemoveAccountClicked();

    void onSwitchAccountClicked();

    void onUnlinkClicked(LinkedAccount linkedAccount);
}
