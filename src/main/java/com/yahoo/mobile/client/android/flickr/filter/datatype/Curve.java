/*
 * Keeps a tone curve as parallel knot arrays x and y that start as the identity line from (0,0) to
 * (1,1), and bakes the curve into a 256-entry lookup table by sampling Utils.spline.
 */
package com.yahoo.mobile.client.android.flickr.filter.datatype;

import com.yahoo.mobile.client.android.flickr.filter.Utils;

public class Curve {

	public float[]				x = {0.0f, 1.0f};
	public float[]				y = {0.0f, 1.0f};

	public Curve(){}

	/**
	 * Inserts before the first knot with a larger x, so sorted knots stay sorted and an equal x
	 * lands after its twin. Returns the new index; for example, adding 0.5 to {0, 1} gives slot 1.
	 */
	public int addKnot(float new_x, float new_y){
		int len = x.length;
		float[] xx = new float[len + 1];
		float[] yy = new float[len + 1];
		int slot = -1;
		int i = 0;
		for (int j = 0; j < len; j++) {
			if (slot == -1 && x[j] > new_x) {
				slot = i;
				xx[i] = new_x;
				yy[i] = new_y;
				i++;
			}

			xx[i] = x[j];
			yy[i] = y[j];
			i++;
		}

		if(slot == -1){
			slot = len;
			xx[len] = new_x;
			yy[len] = new_y;
		}

		x = xx;
		y = yy;

		return slot;
	}


	public int[] makeTable(){

		int len= x.length;
		float[] xx = new float[len+2];
		float[] yy = new float[len+2];
		System.arraycopy(x, 0, xx, 1, len);
		System.arraycopy(y, 0, yy, 1, len);
		// The first and last knots are repeated, so Utils.spline receives each endpoint knot
		// twice.
		xx[0] = xx[1];
		yy[0] = yy[1];
		xx[len+1] = xx[len];
		yy[len+1] = yy[len];

		int[] table = new int[256];
		int i;
		final int N = 1024;
		// Samples t = i/1024 for i from 0 to 1023 and scales both spline outputs to 0..255 with
		// rounding. A later sample with the same x overwrites the earlier table entry.
		for(i = 0; i < N; i++){
			float t = ((float )i)/N;
			int x, y;
			x = (int )(Utils.spline(t, xx, xx.length)*255 + 0.5f);
			y = (int )(Utils.spline(t, yy, xx.length)*255 + 0.5f);
			x = Utils.clamp(x);
			y = Utils.clamp(y);
			table[x] = y;
		}
		return table;
	}
}
