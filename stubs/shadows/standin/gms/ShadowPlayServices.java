// Stand-in for Play services on the host: a Robolectric shadow of the availability check of
// play-services-basement 16.0.1 (GooglePlayServicesUtilLight, which GooglePlayServicesUtil and
// GoogleApiAvailability ask; it wants the services' package signed with the maker's keys). It
// answers as a device does, from the host's package manager: SUCCESS while the Play services
// package is installed there, SERVICE_MISSING otherwise. A run takes it with
// @Config(shadows = ShadowPlayServices.class) and gives the host Play services with install().
package standin.gms;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Answers the availability check from the shadow package manager, which install() fills, so a
 * check before install() gives SERVICE_MISSING.
 */
@Implements(GooglePlayServicesUtilLight.class)
public class ShadowPlayServices {
    public static final String PLAY_SERVICES = "com.google.android.gms";
    public static final String MAPS = "com.google.android.apps.maps";

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        // minApkVersion is ignored and any installed package passes, unlike the library, which
        // also answers SERVICE_VERSION_UPDATE_REQUIRED for an older version and SERVICE_DISABLED
        // for a disabled one.
        try {
            context.getPackageManager().getPackageInfo(PLAY_SERVICES, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    /** The host as a device with Play services and the maps app: both installed, OpenGL ES 2.0. */
    public static void install() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = Shadows.shadowOf(context.getPackageManager());
        for (String name : new String[] {PLAY_SERVICES, MAPS}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            packages.installPackage(info);
        }
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        Shadows.shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
    }
}
