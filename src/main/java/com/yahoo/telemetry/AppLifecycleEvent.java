/*
 * Lifecycle events whose toString gives short lowercase names, for example APP_BACKGROUND becomes
 * "app_bg".
 */
package com.yahoo.telemetry;

public enum AppLifecycleEvent {
	APP_START, APP_STOP, APP_BACKGROUND, APP_FOREGROUND, APP_ACTIVE, APP_INACTIVE;
	public final String toString() {
		switch(this) {
			case APP_START: return "app_start";
			case APP_STOP : return "app_stop";
			case APP_BACKGROUND : return "app_bg";
			case APP_FOREGROUND : return "app_fg";
			case APP_ACTIVE : return "app_act";
			case APP_INACTIVE : return "app_inact";
		}
		return "";
	}
}
