package com.flurry.android;

import com.flurry.android.impl.core.module.IFlurryModule;

/**
 * An optional part of the Flurry SDK, registered with FlurryAgent.Builder.withModule; FlurryAgent
 * initializes it when the agent is built.
 */
public interface FlurryModule extends IFlurryModule {
}
