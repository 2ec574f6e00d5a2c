/*
 * Receives ADM callbacks and passes them to the push service singletons. Incoming messages go to
 * the ADM listener if one exists. Registration success or failure is reported to the ADM service
 * as either a token or an error reason. The nested receiver ties ADM broadcasts to this handler
 * class.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Intent;
import android.util.Log;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.yahoo.platform.mobile.messaging.analytics.MessagingYwaLogger;
import com.yahoo.platform.mobile.push.Logger;

public class MessagingSDKADMHandler extends ADMMessageHandlerBase {
  public static class MessageAlertReceiver extends ADMMessageReceiver {
    public MessageAlertReceiver() {
      super(MessagingSDKADMHandler.class);
    }
  }

  public MessagingSDKADMHandler() {
    super(MessagingSDKADMHandler.class.getName());
  }

  /**
   * Lets a subclass pass its own class name to the ADM base handler.
   */
  public MessagingSDKADMHandler(String className) {
    super(className);
  }

  @Override
  protected void onMessage(Intent intent) {
    MessagingYwaLogger.logReceivedAdmNotification();
    if (Logger.logLevel <= Log.INFO) {
      Logger.i("MessagingSDKADMHandler", "onMessage. Message received");
    }
    // getServiceForType never creates a service, so a message arriving before any ADM service
    // exists is logged and dropped.
    NotificationListener service = PushServiceProvider.getServiceForType(ServiceKind.ADM);
    if (service != null) {
      service.onMessageReceived(intent.getAction(), intent.getExtras());
    } else {
      Logger.e("MessagingSDKADMHandler", "Received adm message without subscribing. Ignoring message");
    }
  }

  @Override
  protected void onRegistrationError(String reason) {
    Logger.e("MessagingSDKADMHandler", "MessagingSDKADMHandler:onRegistrationError " + reason);
    // getInstance creates the ADM service if it is missing, and for the ADM channel that service
    // is an AdmPushImpl, so the cast holds.
    AdmPushImpl service =
        (AdmPushImpl) PushServiceProvider.getInstance(getApplicationContext(), MessagingChannel.ADM);
    // A null token together with a reason signals failure; onRegistered passes the token with a
    // null reason.
    service.notifyRegistration(null, reason);
  }

  @Override
  protected void onRegistered(String newRegistrationId) {
    if (Logger.logLevel <= Log.INFO) {
      Logger.i("MessagingSDKADMHandler", "MessagingSDKADMHandler:onRegistered");
    }
    AdmPushImpl service =
        (AdmPushImpl) PushServiceProvider.getInstance(getApplicationContext(), MessagingChannel.ADM);
    service.notifyRegistration(newRegistrationId, null);
  }

  @Override
  protected void onUnregistered(String oldRegistrationId) {
    if (Logger.logLevel <= Log.INFO) {
      Logger.i("MessagingSDKADMHandler", "MessagingSDKADMHandler:onUnregistered");
    }
  }
}
