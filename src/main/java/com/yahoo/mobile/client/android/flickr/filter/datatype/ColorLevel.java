/*
 * Holds levels settings per channel in four-slot arrays indexed alpha 0, red 1, green 2, blue 3.
 * The defaults leave values unchanged: input and output ranges of 0 to 255 and a gamma of 1.
 */
package com.yahoo.mobile.client.android.flickr.filter.datatype;

public class ColorLevel {

	public enum ChannelType {ALPHA, RED, GREEN, BLUE};

	//alpha, red, green, blue
	public int[]				levelInLow = {0, 0, 0, 0};
	public int[]				levelInHigh = {255, 255, 255, 255};

	public float[]				gamma = {1, 1, 1, 1};

	public int[]				levelOutLow = {0, 0, 0, 0};
	public int[]				levelOutHigh = {255, 255, 255, 255};

	/**
	 * Maps the channel to its array index, then overwrites all five settings in that slot with the
	 * values as given, with no range checks.
	 */
	public void setChannelLevel(ChannelType type, int input_low, int input_high, float g, int output_low, int output_high){
		int channel = 0;
		switch(type){
		case ALPHA:
			channel = 0;
			break;
		case RED:
			channel = 1;
			break;
		case GREEN:
			channel = 2;
			break;
		case BLUE:
			channel = 3;
			break;
		default:
			return;
		}

		levelInLow[channel] = input_low;
		levelInHigh[channel] = input_high;
		levelOutLow[channel] = output_low;
		levelOutHigh[channel] = output_high;
		gamma[channel] = g;
	}
}
