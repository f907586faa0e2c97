package com.jalnetec.nb.data;

/**
 * A point in integer (tile pixel) coordinates.
 */
class IntPoint {
	int x;
	int y;

	IntPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
