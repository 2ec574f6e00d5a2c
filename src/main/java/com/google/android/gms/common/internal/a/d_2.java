/*
 * Queues an n operation on the client and returns its pending result. The result completes when
 * the service calls back with a status code.
 */
package com.google.android.gms.common.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public final class d_2 implements c_2
{
  @Override
  public final PendingResult<Status> a(GoogleApiClient client)
  {
    return client.execute(new n(client));
  }
}
