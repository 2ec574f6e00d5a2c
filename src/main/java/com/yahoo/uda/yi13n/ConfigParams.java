/*
 * Map subtype used as the clickInfo of YI13N.logClick, where its values are turned into strings.
 */
package com.yahoo.uda.yi13n;

/**
 * Parameters that describe a click: the link that was clicked and where it was.
 */
public class ConfigParams extends AnalyticsParams {

    private static final long serialVersionUID = -2290207227818738093L;
}
