/*
 * Container kinds whose toString gives their lowercase label instead of the constant name, e.g.
 * WATCH prints "watch".
 */
package com.yahoo.mobile.client.android.snoopy;

public enum YSNContainer$ContainerType {
    APP ("app"),
    WATCH  ("watch"),
    NOTIFICATION  ("notification"),
    TV   ("tv"),
    UNKNOWN   ("unknown");
    
    private String label;
    
    YSNContainer$ContainerType(String label) {
        this.label = label;        
    }    
    
    @Override
    public final String toString()  {
        return this.label;
    }
}
