package com.google.android.gms.common.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.r;
import com.google.android.gms.common.api.v;

public interface c_2
{
  /**
   * Returns a pending Status result for the call.
   */
  v<Status> a(r client);
}
