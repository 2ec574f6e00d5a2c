/*
 * Base for calls on the common API. It ties each call to b_2.b so that the client runs it on the f
 * client.
 */
package com.google.android.gms.common.internal.a;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;

abstract class o<R extends Result> extends com.google.android.gms.common.api.internal.BaseImplementation.ApiMethodImpl<R, f>
{
  public o(GoogleApiClient client)
  {
    super(b_2.b, client);
  }
}
