/*
 * A telemetry worker whose state check builds a device-description payload and then notifies the
 * registered listeners with it. The payload covers model, locale, SDK codename, OS version,
 * device, language, manufacturer, screen size, platform and timezone offset.
 */
package com.yahoo.analytics.internal;

import android.content.Context;

import com.yahoo.d.a.event.DeviceProperties;
import com.yahoo.d.a.event.StringUtils;
import com.yahoo.executor.AbstractExecutor;

import java.util.Properties;

public final class ConfigUploader extends BaseTelemetry
{
    public ConfigUploader(String tag, AbstractExecutor taskRunner, Properties config, Context ctx)
    {
        super(tag, taskRunner, config, ctx);
    }

    @Override
    protected final void checkState()
    {
        // The base class check runs before the payload is rebuilt.
        super.checkState();

        // The locale field joins the two-letter language and country, so language en and country
        // US give en_US; the platform field is always the literal Android.
        payload = new DeviceProperties(StringUtils.getModel(),
                            StringUtils.getLanguage2() + "_" + StringUtils.getCountry2(),
                            StringUtils.getSdkCodename(),
                            StringUtils.getOsVersion(),
                            StringUtils.getDevice(),
                            StringUtils.getLanguage2(),
                            StringUtils.getManufacturer(),
                            StringUtils.getScreenSize(context),
                            "Android",
                            StringUtils.getTimezoneOffset());

        notifyListeners();
    }
}
