/*
 * Deployment environments whose toString yields the lowercase name, for example PROD gives "prod".
 */
package com.yahoo.telemetry;

public enum Environment2 {
	DEBUG, PROD, STAGING, MANUAL;
	
	public final String toString() {
		switch(this) {
			case DEBUG : return "debug";
			case PROD : return "prod";
			case STAGING : return "staging";
			case MANUAL : return "manual";
			
		}
		return "";
	}
}
