/*
 * Plain enum with no data; ADM, GCM and TCP name fixed transports.
 */
package com.yahoo.platform.mobile.crt.service.push;

/**
 * The transport that push messages arrive through. ANY lets the SDK pick one for the device.
 */
public enum MessagingChannel {
  ADM,
  GCM,
  TCP,
  ANY
}
