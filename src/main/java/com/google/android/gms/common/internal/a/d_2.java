package com.google.android.gms.common.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.r;
import com.google.android.gms.common.api.v;

public final class d_2 implements c_2
{
  @Override
  public final v<Status> a(r client)
  {
    // Queues the call on the client and gets back its pending result.
    return client.b(new n(client));
  }
}
