package com.google.android.gms.common.internal.a;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.t;
import com.google.android.gms.common.api.u;

final class m extends com.google.android.gms.common.api.b_2
{
  @Override
  public final com.google.android.gms.common.api.k a(Context context, Looper looper, com.google.android.gms.common.internal.p clientSettings, Object ignoredOptions, t connectedListener, u connectionFailedListener)
  {
    return new f(context, looper, clientSettings, connectedListener, connectionFailedListener);
  }
}
