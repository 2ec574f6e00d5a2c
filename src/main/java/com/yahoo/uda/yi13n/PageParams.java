/*
 * Map subtype passed to logPageview; Instrumentation builds one to carry the pgdur duration.
 */
package com.yahoo.uda.yi13n;

/**
 * Parameters of a page view or of an event logged on a page.
 */
public class PageParams extends AnalyticsParams {

    private static final long serialVersionUID = -5104427317093186170L;
}
