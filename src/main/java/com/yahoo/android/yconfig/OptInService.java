/*
 * A bound service that hands each client the same binder and can name the calling app from its
 * signing certificate. onBind returns that binder whenever an intent is given, and onStartCommand
 * asks the system to keep the service sticky. getCallerPackageName takes the UID of the current
 * binder call and lists the packages installed under it. It returns the first package that has a
 * signature equal to one fixed certificate string, or null when none does.
 */
package com.yahoo.android.yconfig;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OptInService extends Service {
    /**
     * One binder, built with a reference to this service, is created with the service and given to
     * every client that binds.
     */
    private Binder binder = new OptInBinder(this);
    
    /**
     * A single worker thread, so any tasks submitted here run one at a time in submission order.
     */
    ExecutorService executor =  Executors.newSingleThreadExecutor();
        
    @Override
    public IBinder onBind(Intent intent) {
        // A null intent gets a null binder, which the system treats as refusing the bind.
        if(intent != null) {
            return binder;
        } else {
            return null;
        }
    }
    
    @Override
    public int onStartCommand (Intent intent, int flags, int startId){
            // START_STICKY lets the system recreate the service after its process is killed, and
            // it may then call this method with a null intent.
            return Service.START_STICKY;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
    }
    
    /**
     * Only meaningful while a binder transaction is being handled; outside one, getCallingUid
     * reports this process's own UID, so the match would run against this app's packages.
     */
    final String getCallerPackageName() {
        int caller = Binder.getCallingUid();
        AccessControlContext acc = AccessController.getContext();
        if(acc != null) {
            PackageManager pm = getBaseContext().getPackageManager();
            if (pm != null) {
                // Several packages can share one UID, so each is checked in array order and the
                // first match wins.
                String packages[] = pm.getPackagesForUid(caller);
                if (packages != null && packages.length > 0) {
                    for (int i = 0; i < packages.length; i++) {
                        PackageInfo packInfo = null;
                        try {
                            // A package removed after the UID lookup throws here; packInfo then
                            // stays null and that package is skipped.
                            packInfo = pm.getPackageInfo(packages[i], PackageManager.GET_SIGNATURES);
                        } catch (PackageManager.NameNotFoundException exception) {
                        }
                        if(packInfo != null) {
                            if(packInfo.signatures != null && packInfo.signatures.length > 0) {
                                for(int j = 0; j < packInfo.signatures.length; j++) {
                                    // toCharsString gives the signature bytes as a hex string, and
                                    // any one of a package's signatures matching the constant is
                                    // enough.
                                    if("30820333308202f102044b887daa300b06072a8648ce3804030500307f310b3009060355040613025553311330110603550408130a43616c69666f726e6961311230100603550407130953756e6e7976616c6531143012060355040a0c0b5961686f6f2120496e632e31163014060355040b0c0d5961686f6f21206d6f62696c653119301706035504030c105961686f6f21206d6f62696c65204341301e170d3130303232373032303432365a170d3430303232363032303432365a307f310b3009060355040613025553311330110603550408130a43616c69666f726e6961311230100603550407130953756e6e7976616c6531143012060355040a0c0b5961686f6f2120496e632e31163014060355040b0c0d5961686f6f21206d6f62696c653119301706035504030c105961686f6f21206d6f62696c65204341308201b83082012c06072a8648ce3804013082011f02818100fd7f53811d75122952df4a9c2eece4e7f611b7523cef4400c31e3f80b6512669455d402251fb593d8d58fabfc5f5ba30f6cb9b556cd7813b801d346ff26660b76b9950a5a49f9fe8047b1022c24fbba9d7feb7c61bf83b57e7c6a8a6150f04fb83f6d3c51ec3023554135a169132f675f3ae2b61d72aeff22203199dd14801c70215009760508f15230bccb292b982a2eb840bf0581cf502818100f7e1a085d69b3ddecbbcab5c36b857b97994afbbfa3aea82f9574c0b3d0782675159578ebad4594fe67107108180b449167123e84c281613b7cf09328cc8a6e13c167a8b547c8d28e0a3ae1e2bb3a675916ea37f0bfa213562f1fb627a01243bcca4f1bea8519089a883dfe15ae59f06928b665e807b552564014c3bfecf492a03818500028181009927bea77680905b22a0da8806087c8bc97332bac16527d0d6aaafcce7d0425db9ef357ef2a85cba985636a98b4364a052130913b3859787b416d06b87a0dd3e0b65c74b67876687439ed444a1f1d95f1d0acc64d6ac6598d59abd5495452660c0b273bbb26d15e52dd14295b414d49160a91aebc3ca6242d660e8905b10ad1b300b06072a8648ce3804030500032f00302c0214346ed096f5206e9ba969235f426676f100cf7eaf02141c1d9e87cab2b668cb0c16e5cf3096f3459f9b3b".equals(packInfo.signatures[j].toCharsString())) {                                    
                                        return packages[i]; 
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when the package manager is null, the UID has no packages, or no signature
        // matched.
        return null;
    }
}
