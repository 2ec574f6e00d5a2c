/*
 * Receiving side of the common service binder, plus the static converter that callers use to get a
 * j from a binder.
 */
package com.google.android.gms.common.internal.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class k extends com.google.android.gms.internal.base.zab
  implements j
{
  protected k()
  {
    super("com.google.android.gms.common.internal.service.ICommonService");
  }

  /**
   * A null binder gives null. The service descriptor passed to queryLocalInterface must match the
   * one used in the constructor, or local calls would fall back to a proxy.
   */
  public static j a(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    // Returns the object itself when the binder lives in this process, so calls skip parceling.
    IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.ICommonService");
    if ((iInterface instanceof j)) {
      return (j)iInterface;
    }
    // A binder from another process gets an l proxy, which parcels each call as transaction 1.
    return new l(binder);
  }

  @Override
  protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException
  {
    g commonCallbacks;
    switch (code) {
    default:
      return false;
    // Case 1 falls out of the switch into the handling below; any other code returns false.
    case 1:
    }
    IBinder callbackBinder = data.readStrongBinder();
    // A null callbacks binder reaches a as null callbacks. A non-null one becomes the local g, or
    // an i proxy when it lives elsewhere.
    if (callbackBinder == null) {
      commonCallbacks = null;
    } else {
      IInterface callbacksInterface = callbackBinder.queryLocalInterface("com.google.android.gms.common.internal.service.ICommonCallbacks");
      if ((callbacksInterface instanceof g))
        commonCallbacks = (g)callbacksInterface;
      else
        commonCallbacks = new i(callbackBinder);
    }
    a(commonCallbacks);
    return true;
  }
}
