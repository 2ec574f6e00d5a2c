package com.google.android.gms.common.internal.a;

import com.google.android.gms.common.api.r;

final class n extends p
{
  n(r client)
  {
    super(client);
  }

  @Override
  protected final void a(com.google.android.gms.common.api.c_2 commonService)
  {
    ((j)((f)commonService).s()).a(new e(this));
  }
}
