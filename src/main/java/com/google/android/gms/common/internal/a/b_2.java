/*
 * Defines the common API's client key and client builder, the Api object named "Common.API" that
 * ties them together, and the default implementation of the status call.
 */
package com.google.android.gms.common.internal.a;

public final class b_2 {
  
  public static final com.google.android.gms.common.api.Api.ClientKey<f> a = new com.google.android.gms.common.api.Api.ClientKey<f>();
  
  private static final com.google.android.gms.common.api.Api.AbstractClientBuilder<f, com.google.android.gms.common.api.Api.ApiOptions.NoOptions> d = new m();
  
  /**
   * Placed after d and a because static fields initialize in text order; moving it above them
   * would pass nulls.
   */
  public static final com.google.android.gms.common.api.Api<com.google.android.gms.common.api.Api.ApiOptions.NoOptions> b = new com.google.android.gms.common.api.Api<com.google.android.gms.common.api.Api.ApiOptions.NoOptions>("Common.API", b_2.d, b_2.a);
  
  public static final c_2 c = new d_2();
}
