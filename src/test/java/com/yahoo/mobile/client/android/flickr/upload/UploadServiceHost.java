/*
 * Creates the app's upload service the way Android would for the app, since Robolectric does not
 * start services on its own. start() builds the service with the factory class in its intent, runs
 * its start command, and registers its binder, so that later bindService calls from the app
 * receive it. It has to run before the app binds.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The host's part for the upload service: Android creates UploaderServiceProcess when the app's
 * UploadServiceClient starts and binds it; Robolectric does not, so this creates it the same way
 * (create, start command, bind) and hands its binder to the app's bindService calls.
 */
public final class UploadServiceHost {
    /**
     * This is a static helper only, so it has no instances.
     */
    private UploadServiceHost() {
    }

    public static UploaderService start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, UploaderServiceProcess.class)
                .putExtra("uploaderFactoryClass", DefaultUploaderFactory.class.getName());
        UploaderService service = Robolectric.buildService(UploaderServiceProcess.class, intent).create().get();
        // The start command runs with flags 0 and start id 1, as a first start would.
        service.onStartCommand(intent, 0, 1);
        // Robolectric hands this binder to any bindService call on the application that names this
        // component.
        Shadows.shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, UploaderServiceProcess.class), service.onBind(intent));
        return service;
    }
}
