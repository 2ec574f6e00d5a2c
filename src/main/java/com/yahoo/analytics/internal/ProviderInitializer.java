/*
 * Runnable that assembles an AnalyticsSession's components. It hands a calendar value to
 * passThroughDate, then reads the devmode and console logging settings from the session's
 * properties. Each data provider and the cookie service is then taken from the injected instance
 * or built as a default. On top of those it builds the network serializer, event buffer, file
 * upload telemetry, YQL uploader and status provider, and finally calls
 * AnalyticsSession.completeInit. Components are written through target while several are read back
 * through session.
 */
package com.yahoo.analytics.internal;

import android.app.Application;

import com.yahoo.telemetry.Environment2;
import com.yahoo.d.a.event.StringUtils;
import com.yahoo.cookie.CookieManager2;
import com.yahoo.cookie.CookieService;
import com.yahoo.executor.AbstractExecutor;

import java.util.Calendar;
import java.util.Properties;

final class ProviderInitializer implements Runnable {

    private AnalyticsSession session;
    private DefaultTelemetry appDataProvider;
    private AnalyticsSession target;
    private AbstractExecutor config;
    private Properties properties;
    private ConfigUploader deviceDataProvider;
    private LocationDataProvider locationDataProvider;
    private StandardTelemetry reachabilityDataProvider;
    private FileRepository vNodeDataProvider;
    private LifecycleDataProvider lifecycleDataProvider;
    private Application application;
    private CookieService storage;

    ProviderInitializer(AnalyticsSession session,
                        DefaultTelemetry appDataProvider,
                        AnalyticsSession target,
                        AbstractExecutor config,
                        Properties properties,
                        ConfigUploader deviceDataProvider,
                        LocationDataProvider locationDataProvider,
                        StandardTelemetry reachabilityDataProvider,
                        FileRepository vNodeDataProvider,
                        LifecycleDataProvider lifecycleDataProvider,
                        Application application,
                        CookieService storage) {
        this.session = session;
        this.appDataProvider = appDataProvider;
        this.target = target;
        this.config = config;
        this.properties = properties;
        this.deviceDataProvider = deviceDataProvider;
        this.locationDataProvider = locationDataProvider;
        this.reachabilityDataProvider = reachabilityDataProvider;
        this.vNodeDataProvider = vNodeDataProvider;
        this.lifecycleDataProvider = lifecycleDataProvider;
        this.application = application;
        this.storage = storage;
    }

    @Override
    public void run() {

        // Calendar.getInstance starts from the current time, so only year, month and day are
        // replaced; the time of day of this call stays in the value given to passThroughDate.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2018);
        calendar.set(Calendar.MONTH, 3);
        calendar.set(Calendar.DAY_OF_MONTH, 20);

        AnalyticsSession.passThroughDate(session,calendar.getTime());

        // devMode is true when the property is absent or empty, or when it differs from the PROD name of
        // Environment2.
        String devmode = session.properties.getProperty("devmode");
        session.devMode = StringUtils.isEmpty(devmode) || !devmode.equals(Environment2.PROD.toString());
        // Console logging is switched on only when the property equals true ignoring case; any
        // other value leaves the static loggingEnabled as it was rather than turning it off.
        String enableConsoleLogging = session.properties.getProperty("enable_console_logging");
        if (!StringUtils.isEmpty(enableConsoleLogging) && enableConsoleLogging.equalsIgnoreCase("true")) {
            AnalyticsSession.loggingEnabled = true;
        }

        // Every provider follows this pattern: an injected instance is used as is, otherwise a
        // default is built from the shared executor, properties and session context, and target is
        // then registered as its listener.
        if (this.appDataProvider != null) {
            target.appDataProvider = appDataProvider;
        } else {
            target.appDataProvider = new DefaultTelemetry("AppDataProvider", config, properties, session.context);
        }
        target.appDataProvider.addListener(target);

        if (this.deviceDataProvider != null) {
            target.deviceDataProvider = deviceDataProvider;
        } else {
            target.deviceDataProvider = new ConfigUploader("DeviceDataProvider", config, properties, session.context);
        }
        target.deviceDataProvider.addListener(target);

        if (this.locationDataProvider != null) {
            target.locationDataProvider = locationDataProvider;
        } else {
            target.locationDataProvider = new LocationDataProvider("LocationDataProvider", config, properties, session.context);
        }
        target.locationDataProvider.addListener(target);

        if (this.reachabilityDataProvider != null) {
            target.reachabilityDataProvider = reachabilityDataProvider;
        } else {
            target.reachabilityDataProvider = new StandardTelemetry("ReachabilityDataProvider", config, properties, session.context);
        }
        target.reachabilityDataProvider.addListener(target);

        // Unlike the other providers, target is not added as a listener of the vNode provider;
        // fileUploadTelemetry is registered on it further down instead.
        if (this.vNodeDataProvider != null) {
            target.vNodeDataProvider = vNodeDataProvider;
        } else {
            target.vNodeDataProvider = new FileRepository("VNodeDataProvider", config, properties, session.context, null);
        }

        if (this.vNodeDataProvider != null) {
            target.vNodeDataProvider = vNodeDataProvider;
        } else {
            target.vNodeDataProvider = new FileRepository("VNodeDataProvider", config, properties, session.context, null);
        }

        if (this.lifecycleDataProvider != null) {
            target.lifecycleDataProvider = lifecycleDataProvider;
        } else {
            target.lifecycleDataProvider = new LifecycleDataProvider("LifeCycleDataProvider", config, properties, application);
        }
        target.lifecycleDataProvider.addListener(target);

        // Without an injected service, the CookieManager2 instance for the session context is
        // used, and target is handed to requestInfo.
        if (this.storage != null) {
            target.cookieService = storage;
        } else {
            target.cookieService = CookieManager2.getInstance(session.context);
        }
        target.cookieService.requestInfo(target);

        // These constructors read vNodeDataProvider, cookieService and reachabilityDataProvider
        // through session, which were just written through target, so they must come after the
        // provider setup and assume session and target are the same object.
        target.networkSerializer = new NetworkSerializer(config, properties, "", session.context, session.vNodeDataProvider, session.cookieService);
        // EventBuffer wraps the NetworkSerializer created on the previous line, so the two lines
        // must stay in this order.
        target.networkSerializer2 = new EventBuffer(config, session.networkSerializer, properties);
        target.fileUploadTelemetry = new FileUploadTelemetry("TransferManager", config, properties, session.context, session.vNodeDataProvider, session.reachabilityDataProvider);
        target.yqlUploader = new YqlUploader(config, properties, session.context, session.vNodeDataProvider, session.cookieService);
        // The YQL uploader and file upload telemetry are each registered as a listener of the
        // other.
        target.yqlUploader.addListener(session.fileUploadTelemetry);
        target.fileUploadTelemetry.addListener(session.yqlUploader);
        session.vNodeDataProvider.addListener(session.fileUploadTelemetry);

        // StatusProvider takes the reachability, cookie, app, device and vNode components resolved
        // above, so it is built after all of them.
        session.statusProvider = new StatusProvider(config, session.reachabilityDataProvider, session.cookieService, session.appDataProvider, session.deviceDataProvider, session.vNodeDataProvider, session.properties);

        // completeInit is reached only once every component above has been assigned.
        AnalyticsSession.completeInit(session);
    }
}
