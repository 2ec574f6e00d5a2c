/*
 * Base for calls whose result is a plain Status. When a call fails, the failure status itself
 * becomes the result.
 */
package com.google.android.gms.common.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;

abstract class p extends o<Status>
{
  public p(GoogleApiClient client)
  {
    super(client);
  }

  @Override
  protected final Status createFailedResult(Status status)
  {
    return status;
  }
}
