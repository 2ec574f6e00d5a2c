/*
 * Caches one Domain per component class name in a static map.
 */
package com.yahoo.platform.mobile.crt;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each kind of component its domain: all components of one class share a domain, so their
 * tasks run one after another on the dispatcher.
 */
final class DomainResolver {

    private static final Map<String, Domain> domains = new HashMap<String, Domain>();

    private DomainResolver() {
    }

    /**
     * Synchronized so that concurrent first calls for one class share one Domain; a subclass has
     * its own class name and therefore gets its own domain.
     */
    static synchronized Domain resolve(RTComponent component) {
        String name = component.getClass().getName();
        Domain domain = domains.get(name);
        if (domain == null) {
            domain = new Domain(name);
            domains.put(name, domain);
        }
        return domain;
    }
}
