/*
 * A named key that groups dispatched tasks. Two Domain objects with the same name are equal and
 * hash alike, so they share one task queue in the dispatcher.
 */
package com.yahoo.platform.mobile.crt;

import java.util.WeakHashMap;

public class Domain
{

    private String name;
    
    @SuppressWarnings("rawtypes")
    private WeakHashMap weakMap;

    @SuppressWarnings("rawtypes")
    public Domain( final String name ) {
        // The name must not be null, because equals and hashCode call methods on it.
        this.name = name;
        this.weakMap = new WeakHashMap();
    }

    @Override
    public String toString() {
        return "RTDomain@"+ this.name;
    }

    @Override
    public boolean equals( Object o ) {
        if ( this == o )
            return true;
        else if ( o instanceof Domain )
            return this.name.equals( ( (Domain)o ).name );
        else
            return false;
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

}
