/*
 * Receiving side of the callbacks binder: transaction 1 reads one int and passes it to a.
 */
package com.google.android.gms.common.internal.a;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class h extends com.google.android.gms.internal.base.zab
  implements g
{
  public h()
  {
    super("com.google.android.gms.common.internal.service.ICommonCallbacks");
  }

  @Override
  protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException
  {
    switch (code) {
    default:
      return false;
    // Case 1 is empty and falls out of the switch into the shared handling below. Every other code
    // returns false as unhandled.
    case 1:
    }
    a(data.readInt());
    reply.writeNoException();
    return true;
  }
}
