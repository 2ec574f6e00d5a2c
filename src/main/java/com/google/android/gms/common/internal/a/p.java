package com.google.android.gms.common.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.r;
import com.google.android.gms.common.api.z;

abstract class p extends o
{
  public p(r client)
  {
    super(client);
  }

  /**
   * A failure is returned as the Status itself.
   */
  @Override
  public final z a(Status status)
  {
    return status;
  }
}
