/*
 * Runnable that hands a stored result and registration to a ResultCallback when run. PushManager
 * posts it to the main looper when a credential is already registered, so the callback is
 * delivered on that thread.
 */
package com.yahoo.push;

import com.yahoo.push.client.callback.Registration;
import com.yahoo.push.client.callback.Result;
import com.yahoo.push.client.callback.ResultCallback;

final class CallbackRunner implements Runnable {

  private ResultCallback callback;
  private Result result;
  private Registration registration;

  CallbackRunner(PushManager pushManager, ResultCallback callback,
    Result result, Registration registration) {
      this.callback = callback;
      this.result = result;
      this.registration = registration;
    }

  @Override
  public final void run() {
    callback.onResult(result, registration);
  }
}
