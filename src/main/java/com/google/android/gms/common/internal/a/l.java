package com.google.android.gms.common.internal.a;

import android.os.IBinder;
import android.os.Parcel;

public final class l extends com.google.android.gms.internal.i.a_2
  implements j
{
  l(IBinder binder)
  {
    super(binder, "com.google.android.gms.common.internal.service.ICommonService");
  }

  @Override
  public final void a(g callbacks)
  {
    Parcel parcel = d();
    // Puts in the callbacks binder after the interface token, as transaction 1.
    com.google.android.gms.internal.i.c_2.a(parcel, callbacks);
    c(1, parcel);
  }
}
