package com.flurry.android.impl.core.module;

import android.content.Context;

/**
 * Defines a common interface for all Flurry Modules. Every IFlurryModule must implement init() and
 * destroy()
 */
public interface IFlurryModule {
    /**
     * The message to display to user if he or she attempts to use a FlurryModule without registering
     * it
     */
    String MODULE_NOT_REGISTERED_ERROR =
            "In order to use %s, please register the module in the FlurryAgent.Builder by "
                    + "calling withModule(FlurryModule)";

    /**
     * Initializes the Flurry Module
     */
    void init(Context context);

    /**
     * Destroys the Flurry Module
     */
    void destroy();
}
