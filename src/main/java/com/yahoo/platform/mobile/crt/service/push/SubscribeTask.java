/*
 * Captures a subscription, result callback and looper when it is built. On execute it hands all
 * three to the service's client, so the subscribe happens when the dispatcher runs the task, not
 * when the task is created.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.os.Looper;

import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.crt.dispatcher.DispatchTask;

/**
 * Dispatch task that runs the client's subscribe operation.
 */
final class SubscribeTask extends DispatchTask {
  private PushServiceBase service;
  private PushSubscription subscription;
  private ResultCallback callback;
  private Looper looper;

  SubscribeTask(PushServiceBase service, RTComponent sender, Object[] args,
      PushSubscription subscription, ResultCallback callback, Looper looper) {
    // The sender and args go only to the base dispatch task; execute does not use them.
    super(sender, args);
    this.service = service;
    this.subscription = subscription;
    this.callback = callback;
    this.looper = looper;
  }

  @Override
  public final void execute() {
    service.client.subscribe(subscription, callback, looper);
  }
}
