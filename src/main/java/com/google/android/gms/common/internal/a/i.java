/*
 * Proxy that sends a status code to a callbacks binder in another process. It sends transaction 1
 * carrying one int, the layout that h reads.
 */
package com.google.android.gms.common.internal.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class i extends com.google.android.gms.internal.base.zaa
  implements g
{
  i(IBinder binder)
  {
    super(binder, "com.google.android.gms.common.internal.service.ICommonCallbacks");
  }

  @Override
  public final void a(int statusCode)
    throws RemoteException
  {
    Parcel parcel = zaa();
    parcel.writeInt(statusCode);
    zac(1, parcel);
  }
}
