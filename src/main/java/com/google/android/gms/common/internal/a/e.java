/*
 * Takes a status code delivered by the service and completes the waiting call. It wraps the code
 * in a Status and sets it on the held result holder.
 */
package com.google.android.gms.common.internal.a;

import com.google.android.gms.common.api.Status;

final class e extends a_2
{
  private final com.google.android.gms.common.api.internal.BaseImplementation.ResultHolder<Status> a;

  public e(com.google.android.gms.common.api.internal.BaseImplementation.ResultHolder<Status> callback)
  {
    this.a = callback;
  }

  @Override
  public final void a(int resultCode)
  {
    this.a.setResult(new Status(resultCode));
  }
}
