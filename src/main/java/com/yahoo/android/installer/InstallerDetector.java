package com.yahoo.android.installer;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Helper that detects what package installed another module.
 *
 */
public final class InstallerDetector {

  public static final int INSTALLER_CODE_UNDEFINED = 0;
  public static final int INSTALLER_CODE_GOOGLE = 10;
  public static final int INSTALLER_CODE_AMAZON = 20;

  private static String installerPackage;
  /**
   * Besides the named constants, 1000 stands for an installer package that matches no known store.
   */
  private static int installerCode;
  private static boolean resolved;
  private static Object lock = new Object();

  /**
   * Returns the code of the store that installed this app. The result is
   * cached after the first call.
   * @param context the Context used to resolve the app store
   */
  public static int getInstallerCode(Context context) {
    // Holding the lock makes the lookup happen once; every later call returns the cached code,
    // even if the context differs.
    synchronized (lock) {
      if (!resolved) {
        // The application context is used for the package lookup.
        context = context.getApplicationContext();
        installerPackage = context.getPackageManager()
            .getInstallerPackageName(context.getPackageName());
        if (installerPackage == null) {
          installerCode = INSTALLER_CODE_UNDEFINED;
        } else if (installerPackage.startsWith("com.amazon.venezia")) {
          installerCode = INSTALLER_CODE_AMAZON;
        } else if (installerPackage.startsWith("com.android.vending")
            || installerPackage.startsWith("com.google.android.feedback")) {
          installerCode = INSTALLER_CODE_GOOGLE;
        } else {
          installerCode = 1000;
          // The message is built but not passed on to anything.
          StringBuilder msg = new StringBuilder();
          msg.append("Unknown installer ");
          msg.append(installerPackage);
        }
        resolved = true;
      }
      return installerCode;
    }
  }

  /**
   * Detects an app store, falling back to the store apps installed on the
   * device when the installer is unknown.
   * @param context the Context used to resolve the app store
   */
  public static int detectStore(Context context) {
    int code = getInstallerCode(context);
    // Only codes 0 and 1000 lead to probing the device; a known installer always wins.
    if (code != INSTALLER_CODE_UNDEFINED && code != 1000) {
      return code;
    }
    // e.g. adb install
    final PackageManager packageManager = context.getPackageManager();
    // Google is checked before Amazon, so a device with both stores reports Google.
    try {
      packageManager.getApplicationInfo("com.android.vending", 0);
      return INSTALLER_CODE_GOOGLE; // found google play
    } catch (PackageManager.NameNotFoundException nfe) {
      // google play not found, try the feedback app
      try {
        packageManager.getApplicationInfo("com.google.android.feedback", 0);
        return INSTALLER_CODE_GOOGLE; // found google play
      } catch (PackageManager.NameNotFoundException nfeeee) {
        // not found either
      }
    }
    try {
      packageManager.getApplicationInfo("com.amazon.venezia", 0);
      return INSTALLER_CODE_AMAZON; // Found Amazon
    } catch (PackageManager.NameNotFoundException nfe) {
      // amazon store not found
    }
    // Also returned when neither store is installed, so callers get 1000 rather than 0 here.
    return 1000; // Unknown
  }

}
