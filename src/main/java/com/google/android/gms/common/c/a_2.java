/*
 * Wraps one Context to answer permission, package and instant-app questions about the calling
 * process, a given uid or a named package. It delegates to Context, PackageManager and
 * AppOpsManager. Lookups by package name throw NameNotFoundException for unknown packages instead
 * of returning null, so callers must catch it.
 */
package com.google.android.gms.common.c;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

public final class a_2 {
  private final Context a;

  public a_2(Context context) {
    this.a = context;
  }
    public final int a(final String permission) {
      // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the IPC caller, or for
      // this process when no IPC call is being handled.
      return this.a.checkCallingOrSelfPermission(permission);
    }
    public final int a(final String permission, final String packageName) {
      // Checks the named package instead of the caller.
      return this.a.getPackageManager().checkPermission(permission, packageName);
    }
    public final boolean a(){
        // When the caller uid is this app's own uid, the answer is about this app. Otherwise, on
        // Android O and later, the caller uid is mapped to a package name and PackageManager is
        // asked. Before O, or when the uid has no name, the result is false.
        if(Binder.getCallingUid() == android.os.Process.myUid()){
            return com.google.android.gms.common.wrappers.InstantApps.isInstantApp(this.a);
        } else if(com.google.android.gms.common.util.PlatformVersion.isAtLeastO()){
            String packageName = this.a.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (packageName != null) {
                return this.a.getPackageManager().isInstantApp(packageName);
            }
        }
        return false;
    }
    @TargetApi(19)
    public final boolean a(int uid, String packageName){
        // On KitKat and later, checkPackage throws SecurityException when the package does not
        // belong to the uid, so the exception means false.
        if(com.google.android.gms.common.util.PlatformVersion.isAtLeastKitKat()){
            AppOpsManager appOpsManager = (AppOpsManager) this.a.getSystemService("appops");
            try{
                appOpsManager.checkPackage(uid, packageName);
                return true;
            } catch(SecurityException e){
                return false;
            }
        } else {
            // Before KitKat, the code scans the packages listed for the uid. A null package name,
            // or a uid with no packages, gives false.
            final String[] packagesForUid = this.a.getPackageManager().getPackagesForUid(uid);
            if (packageName != null && packagesForUid != null) {
                for (int i = 0; i < packagesForUid.length; ++i) {
                    if (packageName.equals(packagesForUid[i])) {
                        return true;
                    }
                }
            }
            return false;
        }
        
    }
  public final String[] a(final int uid) {
    // May return null when the uid has no packages.
    return this.a.getPackageManager().getPackagesForUid(uid);
  }
  public final ApplicationInfo a(final String packageName, final int flags) throws PackageManager.NameNotFoundException {
    return this.a.getPackageManager().getApplicationInfo(packageName, flags);
  }
  public final PackageInfo b(final String packageName, final int flags) throws PackageManager.NameNotFoundException {
    return this.a.getPackageManager().getPackageInfo(packageName, flags);
  }
  public final CharSequence b(final String packageName) throws PackageManager.NameNotFoundException {
    final PackageManager packageManager = this.a.getPackageManager();
    // Flags 0 are enough because only the basic application info is needed to load the label.
    return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0));
  }
}
