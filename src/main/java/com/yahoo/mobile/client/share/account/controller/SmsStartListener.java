/*
 * Runs once the SMS retriever has started: it sets the owner's status to "listening" and registers
 * a new SmsBroadcastReceiver for the SMS_RETRIEVED action on the stored context.
 */
package com.yahoo.mobile.client.share.account.controller;

import android.content.Context;
import android.content.IntentFilter;

final class SmsStartListener implements com.google.android.gms.tasks.OnSuccessListener<Void> {
    private SmsRetriever owner;
    private Context context;
    SmsStartListener(SmsRetriever owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onSuccess(Void aVoid) {
        this.owner.status = new SmsStatus("status", "listening");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // The receiver is kept on the owner so that its unregister call can remove it later.
        this.owner.receiver = new SmsBroadcastReceiver(owner);
        context.registerReceiver(this.owner.receiver, intentFilter);
    }
}
