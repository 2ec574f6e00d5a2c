/*
 * Binder interface for callbacks that carry one integer status code from the service.
 */
package com.google.android.gms.common.internal.a;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface g extends IInterface
{
  public abstract void a(int statusCode) throws RemoteException;
}
