package com.yahoo.d.a.event;

/**
 * The base class of event data.
 *
 */
public class BaseData {}
