/*
 * Plain int constants in a class that cannot be instantiated; the TCP kinds are 1 to 3, the GCM
 * kinds 4 to 6, and ADM has the single value 7.
 */
package com.yahoo.platform.mobile.crt.service.push;

/**
 * Service kinds, the type of a PushConfig. The value minus one is the kind's position; it also
 * picks the one-push endpoint (integration, stage, production) in PushTaskBase.
 */
final class ServiceKind {
  static final int TCP_DEV = 1;
  static final int TCP_STAGE = 2;
  static final int TCP_PRODUCTION = 3;
  static final int GCM_DEV = 4;
  static final int GCM_STAGE = 5;
  static final int GCM_PRODUCTION = 6;
  static final int ADM = 7;

  private ServiceKind() {
  }
}
