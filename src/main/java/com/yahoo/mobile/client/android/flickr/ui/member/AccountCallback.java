package com.yahoo.mobile.client.android.flickr.ui.member;

/**
 * Once the account is known, the header can tell whether it shows the current user.
 */
class AccountCallback implements Runnable {
    private final MemberProfileHeaderView view;

    AccountCallback(MemberProfileHeaderView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.refreshRelation();
    }
}
