/*
 * Call that runs against a connected client and yields a pending Status.
 */
package com.google.android.gms.common.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface c_2
{
  PendingResult<Status> a(GoogleApiClient client);
}
