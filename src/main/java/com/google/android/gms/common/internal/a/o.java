package com.google.android.gms.common.internal.a;

import com.google.android.gms.common.api.r;
import com.google.android.gms.common.api.z;

abstract class o<R extends z> extends com.google.android.gms.common.api.internal.d_2<R, f>
{
  public o(r client)
  {
    // Ties every call to the Common API so it reaches its client.
    super(b_2.b, client);
  }
}
