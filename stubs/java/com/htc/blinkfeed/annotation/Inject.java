// Stand-in for the HTC BlinkFeed plugin SDK (com.htc.blinkfeed): only what the app's plugin calls.
package com.htc.blinkfeed.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a provider field that BlinkFeed fills with the named value ("context", "identityType"). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Inject {
    String name();
}
