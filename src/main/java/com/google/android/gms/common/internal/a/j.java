/*
 * Binder interface for the common service; its call takes the callbacks that will receive a
 * status.
 */
package com.google.android.gms.common.internal.a;

import android.os.IInterface;

public abstract interface j extends IInterface
{
  public abstract void a(g callbacks) throws android.os.RemoteException;
}
