/*
 * A mutable pair of a name and a nullable Boolean enabled flag.
 */
package com.yahoo.cookie.callback;

public final class Attribute {
    public String name;
    public Boolean enabled;

    public Attribute(String name, Boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
