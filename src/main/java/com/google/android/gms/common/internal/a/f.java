/*
 * Client for the common service. The base GmsClient binds with the start action given here,
 * matches the binder against the service descriptor, and turns it into a j through k.a. The
 * constructor passes the fixed service id and both listeners straight to the base class.
 */
package com.google.android.gms.common.internal.a;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.GmsClient;

public final class f extends GmsClient<IInterface>
{
  @Override
  protected final IInterface createServiceInterface(IBinder serviceBinder)
  {
    // k.a returns null for a null binder, the local j when the binder lives in this process, and
    // an l proxy otherwise.
    return k.a(serviceBinder);
  }

  public f(Context context, Looper looper, com.google.android.gms.common.internal.ClientSettings clientSettings, GoogleApiClient.ConnectionCallbacks connectedListener, GoogleApiClient.OnConnectionFailedListener connectionFailedListener)
  {
    super(context, looper, 39, clientSettings, connectedListener, connectionFailedListener);
  }

  @Override
  protected final String getStartServiceAction()
  {
    return "com.google.android.gms.common.service.START";
  }

  @Override
  protected final String getServiceDescriptor()
  {
    return "com.google.android.gms.common.internal.service.ICommonService";
  }

  @Override
  public final int getMinApkVersion()
  {
    return super.getMinApkVersion();
  }
}
