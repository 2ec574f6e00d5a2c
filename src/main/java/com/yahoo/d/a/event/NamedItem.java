/*
 * Carries a single public, final name set once at construction.
 */
package com.yahoo.d.a.event;

public final class NamedItem extends BaseData
{
    public final String name;
    
    public NamedItem(final String name, final int n) {
        this.name = name;
    }
}
