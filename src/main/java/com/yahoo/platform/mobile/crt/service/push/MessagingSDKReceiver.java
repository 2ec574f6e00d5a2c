/*
 * Forwards every broadcast it accepts to the TCP push service as an action plus its extras.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.yahoo.platform.mobile.push.Logger;

public class MessagingSDKReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle bundle = intent.getExtras();
    String action = intent.getAction();

    // Broadcasts without extras are dropped unless they carry the reset action, which is passed on
    // with a null bundle.
    if (bundle == null && !action.equals("com.yahoo.snp.android.RESET")) {
      return;
    }

    if (Logger.logLevel <= Log.INFO) {
      Logger.i("RTPushReceiver", "receive action: " + action);
    }
    // As there is only one push service for TCP, directly get that one
    NotificationListener service = PushServiceProvider.getServiceForType(ServiceKind.TCP_PRODUCTION);
    // Nothing happens if no TCP service has been built yet.
    if (service != null) {
      service.onMessageReceived(action, bundle);
    }
  }
}
