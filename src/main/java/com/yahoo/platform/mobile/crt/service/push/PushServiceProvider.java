/*
 * Keeps one lazily built push service per transport (GCM, ADM, TCP) in static fields and hands
 * them out. getInstance sets up logging once and returns an existing service for the channel.
 * Otherwise it resolves ANY by probing for ADM and then Play services, maps the channel and stage
 * flag to a service kind, and builds the service from resource config. getServiceForType and
 * getInstanceForType let receivers reach a built service without creating one.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.threading.ValueUtils;
import com.yahoo.platform.mobile.push.Logger;

public class PushServiceProvider {
  /**
   * Volatile so the unlocked fast-path reads see a fully built instance; all writes happen in
   * createServiceFromConfig under the class lock.
   */
  private static volatile RtPushImpl tcpService;

  private static volatile GcmPushImpl gcmService;

  private static volatile AdmPushImpl admService;

  /**
   * Set after the first initLogging call so later calls skip reconfiguring the logger.
   */
  private static boolean loggingInitialized = false;

  private PushServiceProvider() {
  }

  @Deprecated
  private static PushService createServiceFromConfig(Context context, PushConfig config) {
    // A null config arrives from the GCM path when no sender id is configured, so that path then
    // yields no service.
    if (context == null || config == null) {
      return null;
    }

    synchronized (PushServiceProvider.class) {
      // type - 1 is the kind's ordinal; ordinals 3 to 5 are the GCM kinds
      if (config.type - 1 >= 3 && config.type - 1 <= 5) {
        // An existing instance is returned unchanged, so a later config with another kind or log
        // level, such as stage after production, has no effect.
        if (gcmService == null) {
          gcmService = new GcmPushImpl(context.getApplicationContext(), config);
        }
        return gcmService;
      }

      // Any kind that is neither GCM nor ADM, including both TCP kinds, gets the TCP service.
      if (ServiceKind.ADM == config.type) {
        if (admService == null) {
          admService = new AdmPushImpl(context.getApplicationContext(), config);
        }
        return admService;
      } else {
        if (tcpService == null) {
          tcpService = new RtPushImpl(context.getApplicationContext(), config);
        }
        return tcpService;
      }
    }
  }

  /**
   * Unlocked checks return an already built service cheaply; the locked block repeats them before
   * creating, so two threads never build two instances of one transport.
   */
  private static PushService resolveService(Context context, int serviceKind) {
    // serviceKind - 1 is the kind's ordinal; ordinals 3 to 5 are the GCM kinds
    if (serviceKind - 1 >= 3 && serviceKind - 1 <= 5) {
      if (gcmService != null) {
        return gcmService;
      }
    } else if (ServiceKind.ADM == serviceKind) {
      if (admService != null) {
        return admService;
      }
    } else if (tcpService != null) {
      return tcpService;
    }

    synchronized (PushServiceProvider.class) {
      if (serviceKind - 1 >= 3 && serviceKind - 1 <= 5) {
        if (gcmService != null) {
          return gcmService;
        }

        Logger.d("RTPushService", "Reading GCM config from config file...");

        PushConfig mConfig = null;
        // GCM needs a sender id from resources; if it is empty no config is built and the result
        // is null.
        String senderId = context.getString(R.string.GCM_SENDER_ID);
        if (ValueUtils.isEmpty(senderId)) {
          Logger.w("RTPushService", "GCM sender ID is not found in the config");
        } else {
          Logger.d("RTPushService", "Sender id is: " + senderId);

          // valueOf throws IllegalArgumentException if the resource string names no LogLevel
          // constant.
          LogLevel logLevel =
              LogLevel.valueOf(context.getString(R.string.MESSAGING_SDK_LOG_LEVEL));
          boolean saveLog = context.getResources().getBoolean(R.bool.SAVE_MESSAGING_SDK_LOG);
          boolean enableAnalytics = context.getResources().getBoolean(R.bool.MESSAGING_SDK_ANALYTICS);

          mConfig = new PushConfig(serviceKind, senderId, logLevel, saveLog, enableAnalytics);
        }

        return createServiceFromConfig(context, mConfig);
      }

      if (ServiceKind.ADM == serviceKind) {
        if (admService != null) {
          return admService;
        }
      } else if (tcpService != null) {
        return tcpService;
      }

      // ADM and TCP kinds share the config without a sender id; createServiceFromConfig then picks
      // the implementation by kind.
      return createServiceFromConfig(context, readTcpConfig(context, serviceKind));
    }
  }


  /**
   * Can return null for GCM when no sender id is configured.
   */
  public static PushService getInstance(Context context, MessagingChannel channel) {
    initLogging(context);

    Logger.i("RTPushService", " getInstance by MessagingChannel - " + channel.toString());

    // reuse existing service
    if (channel == MessagingChannel.GCM && gcmService != null){
      return gcmService;
    }
    if (channel == MessagingChannel.ADM && admService != null){
      return admService;
    }
    if (channel == MessagingChannel.TCP && tcpService != null){
      return tcpService;
    }

    // Any value of ONE_PUSH_ENVIRONMENT other than "stage", in any case, selects the production
    // kinds.
    boolean isStage = context.getString(R.string.ONE_PUSH_ENVIRONMENT).equalsIgnoreCase("stage");
    Logger.d("RTPushService", "MsgSDK is using stage environment: " + isStage);
    // GCM_PRODUCTION stays the kind if the resolved channel matches none of the switch cases.
    int serviceKind = ServiceKind.GCM_PRODUCTION;
    MessagingChannel resolvedChannel = channel;
    if (channel == MessagingChannel.ANY) {
      resolvedChannel = detectChannel(context);
    }

    switch (resolvedChannel) {
      case GCM:
        serviceKind = isStage ? ServiceKind.GCM_STAGE : ServiceKind.GCM_PRODUCTION;
        break;
      case ADM:
        serviceKind = ServiceKind.ADM;
        break;
      case TCP:
        serviceKind = isStage ? ServiceKind.TCP_STAGE : ServiceKind.TCP_PRODUCTION;
        break;
      default:
        break;
    }

    PushService service = resolveService(context, serviceKind);

    // A provider is registered on every call that gets past the fast returns, built with the
    // requested channel rather than the detected one.
    com.d.a.b.DeviceInfoRegistry.register(new DeviceInfoProvider(context, channel));

    return service;
  }

  /**
   * ADM wins whenever its class can be loaded; otherwise GCM is chosen only when Play services
   * report success (0), and any other status falls back to TCP.
   */
  private static MessagingChannel detectChannel(Context context) {
    initLogging(context);

    MessagingChannel channel;
    // Check if ADM is available.
    try {
      Class.forName("com.amazon.device.messaging.ADM");

      channel = MessagingChannel.ADM;
      if (Logger.logLevel <= Log.DEBUG) {
        Logger.d("RTPushService", "Amazon Device Messaging Available, using ADM");
      }
    } catch (ClassNotFoundException cnfe) {
      GoogleApiAvailability util = GoogleApiAvailability.getInstance();
      int servicesAvailable = util.isGooglePlayServicesAvailable(context);
      // A user-resolvable status also posts the system notification asking the user to fix Play
      // services, yet this call still picks TCP.
      if (util.isUserResolvableError(servicesAvailable)) {
        Logger.e("RTPushService", "GCM is not available but can be user corrected, show notification");
        GoogleApiAvailability.getInstance().showErrorNotification(context, servicesAvailable);
      }
      if (servicesAvailable == 0) {
        if (Logger.logLevel <= Log.DEBUG) {
          Logger.d("RTPushService", "GCM is available, use GCM.");
        }
        channel = MessagingChannel.GCM;
      } else {
        if (Logger.logLevel <= Log.DEBUG) {
          Logger.d("RTPushService", "No native services detected, use TCP");
        }
        channel = MessagingChannel.TCP;
      }
    }

    return channel;
  }

  private static void initLogging(Context context) {
    if (!loggingInitialized) {
      LogLevel logLevel =
          LogLevel.valueOf(context.getString(R.string.MESSAGING_SDK_LOG_LEVEL));
      Logger.setLogLevel(logLevel.getLevel());

      boolean saveLog = context.getResources().getBoolean(R.bool.SAVE_MESSAGING_SDK_LOG);
      if (saveLog) {
        Logger.attach(context);
      } else {
        Logger.restart(context);
      }

      loggingInitialized = true;
    }

  }

  /**
   * Builds a config with no sender id for the ADM and TCP kinds.
   */
  private static PushConfig readTcpConfig(Context context, int serviceKind) {
    Logger.d("RTPushService", "Reading TCP config from config file...");

    LogLevel logLevel = LogLevel.valueOf(context.getString(R.string.MESSAGING_SDK_LOG_LEVEL));
    boolean saveLog = context.getResources().getBoolean(R.bool.SAVE_MESSAGING_SDK_LOG);
    boolean enableAnalytics = context.getResources().getBoolean(R.bool.MESSAGING_SDK_ANALYTICS);

    PushConfig mConfig = new PushConfig(serviceKind, logLevel, saveLog, enableAnalytics);

    return mConfig;
  }

  /**
   * Returns only services that were already built and never creates one, so callers must handle
   * null; unknown kinds map to TCP.
   */
  static synchronized NotificationListener getServiceForType(int type) {
    switch (type) {
      case ServiceKind.GCM_DEV:
      case ServiceKind.GCM_STAGE:
      case ServiceKind.GCM_PRODUCTION:
        return gcmService;
      case ServiceKind.ADM:
        return admService;
      case ServiceKind.TCP_PRODUCTION:
      case ServiceKind.TCP_STAGE:
      default:
        return tcpService;
    }
  }

  /**
   * Same mapping as getServiceForType, typed as PushService for callers that need the public
   * interface.
   */
  static synchronized PushService getInstanceForType(int type) {
    switch (type) {
      case ServiceKind.GCM_DEV:
      case ServiceKind.GCM_STAGE:
      case ServiceKind.GCM_PRODUCTION:
        return gcmService;
      case ServiceKind.ADM:
        return admService;
      case ServiceKind.TCP_PRODUCTION:
      case ServiceKind.TCP_STAGE:
      default:
        return tcpService;
    }
  }
}
