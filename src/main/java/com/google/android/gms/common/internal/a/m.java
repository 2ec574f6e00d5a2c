/*
 * Builds the f client for the common Api object. It ignores the options because the API takes
 * none, and it forwards the context, looper, settings and both listeners unchanged.
 */
package com.google.android.gms.common.internal.a;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

final class m extends Api.AbstractClientBuilder<f, Api.ApiOptions.NoOptions>
{
  @Override
  public final f buildClient(Context context, Looper looper, com.google.android.gms.common.internal.ClientSettings clientSettings, Api.ApiOptions.NoOptions ignoredOptions, GoogleApiClient.ConnectionCallbacks connectedListener, GoogleApiClient.OnConnectionFailedListener connectionFailedListener)
  {
    return new f(context, looper, clientSettings, connectedListener, connectionFailedListener);
  }
}
