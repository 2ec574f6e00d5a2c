/*
 * Callback that RemoteConfigLoader calls on the main thread with the config instance. It assigns
 * every value into the package-private fields of FlickrConfig and ServiceStatus, then calls
 * setInitialized last, so readers that see initialized as true also see the written values. The
 * kill switch, end-of-life and downtime flags and the URLs are read directly and so are always
 * overwritten. Feature flags and card positions go through helpers that keep the current value
 * when the key is empty.
 */
package com.yahoo.mobile.client.android.flickr.application;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Copies the kill switch, end-of-life and downtime state and feature flags from the remote config into
 * {@link FlickrConfig} (downtime into {@link ServiceStatus}), then marks the config initialized.
 */
final class RemoteConfigApplier implements RemoteConfigCallback {

    @Override
    public final void onConfigReady(FirebaseRemoteConfig config) {
        String ns = FlickrConfig.CONFIG_NAMESPACE;
        // Direct read: a key missing from the config yields the config's own default, which
        // replaces the previous value.
        FlickrConfig.killswitchActive = config.getBoolean("cfg_killswitch_active", ns);
        FlickrConfig.endOfLife = config.getBoolean("cfg_end_of_life", ns);
        FlickrConfig.updateUrl = config.getString("cfg_update_url", ns);
        FlickrConfig.eolUrl = config.getString("cfg_eol_url", ns);
        FlickrConfig.recsEnabled = getBoolean(config, "cfg_recs_enabled", FlickrConfig.recsEnabled);
        // The long from the config is narrowed to int with a cast, since the field is an int.
        FlickrConfig.recoCardPosition = (int) getLong(config, "cfg_reco_card_position", FlickrConfig.recoCardPosition);
        FlickrConfig.findFriendsCardEnabled = getBoolean(config, "cfg_find_friends_card_enabled", FlickrConfig.findFriendsCardEnabled);
        FlickrConfig.findFriendsCardSlot = (int) getLong(config, "cfg_find_friends_card_slot", FlickrConfig.findFriendsCardSlot);
        FlickrConfig.ratingsCardEnabled = getBoolean(config, "cfg_ratings_card_enabled", FlickrConfig.ratingsCardEnabled);
        FlickrConfig.ratingsCardSlot = (int) getLong(config, "cfg_ratings_card_slot", FlickrConfig.ratingsCardSlot);
        FlickrConfig.ratingsReshowPeriod = getLong(config, "cfg_ratings_reshow_period", FlickrConfig.ratingsReshowPeriod);
        FlickrConfig.facebookTabEnabled = getBoolean(config, "cfg_facebook_tab_enabled", FlickrConfig.facebookTabEnabled);
        // Downtime state goes to ServiceStatus, not FlickrConfig.
        ServiceStatus.downtimeActive = config.getBoolean("cfg_downtime_active", ns);
        ServiceStatus.downtimeUrl = config.getString("cfg_downtime_url", ns);
        // Must stay last, because this volatile write publishes all the assignments above to any
        // thread that checks isInitialized first.
        FlickrConfig.setInitialized();
    }

    /** A key the config doesn't hold keeps the current value. */
    private static boolean getBoolean(FirebaseRemoteConfig config, String key, boolean current) {
        // The string form is checked first because an empty string marks a missing key; e.g. with
        // no cfg_recs_enabled, recsEnabled stays true, while the value false sets it false.
        String value = config.getString(key, FlickrConfig.CONFIG_NAMESPACE);
        return (value == null || value.length() == 0) ? current : config.getBoolean(key, FlickrConfig.CONFIG_NAMESPACE);
    }

    private static long getLong(FirebaseRemoteConfig config, String key, long current) {
        // Same presence test for numbers; e.g. if cfg_ratings_card_slot is absent the slot stays
        // 8, and if it is set to 6 the slot becomes 6.
        String value = config.getString(key, FlickrConfig.CONFIG_NAMESPACE);
        return (value == null || value.length() == 0) ? current : config.getLong(key, FlickrConfig.CONFIG_NAMESPACE);
    }
}
