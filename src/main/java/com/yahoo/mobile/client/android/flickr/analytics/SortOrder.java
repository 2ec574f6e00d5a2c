/*
 * Three sort keys named by lowercase constants, with no attached string values.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

public enum SortOrder
{
    imcreated, 
    imuploaded, 
    imlastUpdate;
}
