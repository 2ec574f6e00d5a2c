/*
 * Proxy to the common service in another process. a writes the callbacks into a parcel and sends
 * them as transaction 1, which k decodes back into a g.
 */
package com.google.android.gms.common.internal.a;

import android.os.IBinder;
import android.os.Parcel;

public final class l extends com.google.android.gms.internal.base.zaa
  implements j
{
  l(IBinder binder)
  {
    super(binder, "com.google.android.gms.common.internal.service.ICommonService");
  }

  @Override
  public final void a(g callbacks) throws android.os.RemoteException
  {
    Parcel parcel = zaa();
    com.google.android.gms.internal.base.zac.zaa(parcel, callbacks);
    zac(1, parcel);
  }
}
