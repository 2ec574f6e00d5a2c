/*
 * Call that asks the connected common service to report back. It hands the service an e, which
 * completes this call with the returned status.
 */
package com.google.android.gms.common.internal.a;

import com.google.android.gms.common.api.GoogleApiClient;

final class n extends p
{
  n(GoogleApiClient client)
  {
    super(client);
  }

  @Override
  protected final void doExecute(f commonService) throws android.os.RemoteException
  {
    ((j)commonService.getService()).a(new e(this));
  }
}
