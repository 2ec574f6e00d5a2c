package com.yahoo.android.installer;

import android.net.Uri;

/**
 * Contains well-known apps stores, such as Google Play and Amazon.
 */
public enum AppStore {

  /**
   * Google Play.
   */
  GOOGLE(
      new String[] { "com.android.vending", "com.google.android.feedback" },
      "http://play.google.com/store/apps/details?id=%s",
      "market://details?id=%s"),
  /**
   * Amazon store.
   */
  AMAZON(
      new String[] { "com.amazon.venezia" },
      "http://www.amazon.com/gp/mas/dl/android?p=%s",
      "amzn://apps/android?p=%s");

  /**
   * Takes the package name as the format arg (%s).
   */
  private final String urlTemplate;
  private final String marketUrlTemplate;

  /**
   * Returns the AppStore from the code.
   *
   * @param installerCode the InstallerCode to get the AppStore for
   * @return corresponding AppStore, or null
   * @see InstallerDetector#getInstallerCode
   */
  public static AppStore fromCode(int installerCode) {
    // Any code other than Google or Amazon, including 0 and 1000, gives null.
    if (installerCode == InstallerDetector.INSTALLER_CODE_GOOGLE) {
      return AppStore.GOOGLE;
    } else if (installerCode == InstallerDetector.INSTALLER_CODE_AMAZON) {
      return AppStore.AMAZON;
    }
    return null;
  }

  /**
   * possiblePackages is not stored; InstallerDetector repeats the same package names on its own.
   */
  AppStore(String[] possiblePackages, String urlTemplate, String marketUrlTemplate) {
    this.urlTemplate = urlTemplate;
    this.marketUrlTemplate = marketUrlTemplate;
  }

  /**
   * Creates an http store URL for the package, or null if the template or the
   * package name is empty.
   */
  public final String storeUrl(String packageName) {
    // An empty or null template or package name returns null, so callers must check for null.
    if (urlTemplate == null || urlTemplate.length() == 0) {
      return null;
    }
    if (packageName == null || packageName.length() == 0) {
      return null;
    }
    return String.format(urlTemplate, packageName);
  }

  /**
   * Creates a market uri for the package, or null if the template or the
   * package name is empty.
   */
  public final Uri marketUri(String packageName) {
    if (marketUrlTemplate == null || marketUrlTemplate.length() == 0) {
      return null;
    }
    if (packageName == null || packageName.length() == 0) {
      return null;
    }
    return Uri.parse(String.format(marketUrlTemplate, packageName));
  }

  /**
   * Returns the lower-case name of this store.
   */
  @Override
  public final String toString() {
    // GOOGLE becomes "google"; toLowerCase uses the default locale.
    return name().toLowerCase();
  }

}
