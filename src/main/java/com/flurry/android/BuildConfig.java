package com.flurry.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.flurry.android";
  public static final String BUILD_TYPE = "internal";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 7030000;
  public static final String VERSION_NAME = "7.3.0";
}
