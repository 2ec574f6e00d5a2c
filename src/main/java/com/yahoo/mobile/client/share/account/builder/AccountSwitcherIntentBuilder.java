/*
 * Builds an explicit intent aimed at the account switcher activity, creates it once in the
 * constructor and hands it out unchanged.
 */
package com.yahoo.mobile.client.share.account.builder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.yahoo.mobile.client.share.account.controller.activity.ui.AccountSwitcherActivity;

/**
 * Builder for {@link AccountSwitcherActivity}
 */
public final class AccountSwitcherIntentBuilder {
    private Context appContext;
    private Intent intent;

    public AccountSwitcherIntentBuilder(@NonNull Context context) {
        // Keeps the application context, not the caller's, so the builder does not hold on to an
        // activity passed in.
        this.appContext = context.getApplicationContext();
        intent = new Intent(appContext, AccountSwitcherActivity.class);
    }

    /**
     * @return the intent that starts {@link AccountSwitcherActivity} .
     */
    public final Intent getIntent() {
        // Every call returns the same Intent instance.
        return intent;
    }
}
