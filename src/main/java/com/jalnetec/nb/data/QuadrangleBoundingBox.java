package com.jalnetec.nb.data;

import java.util.Hashtable;

/**
 * The class represents quadrangle bounding box which has four points in
 * projection coordinate system ((x1,y1),(x2,y2),(x3,y3),(x4,y4)). There are
 * two types of quadrangle bounding box, one is horizontal rectangle, and
 * general one.
 * 
 */

public class QuadrangleBoundingBox {

	public static final int GENERL_BOX = 1;
	public static final int HORIZONTAL_RECTANGLE = 2;

	// store coordinate of four point in coordinate array
	private double[] xs = null;
	private double[] ys = null;

	/**
	 * represents it's either general box or rectangle box
	 */
	private int type = GENERL_BOX;

	/**
	 * represents other parameters stores key-value pairs;
	 */
	private Hashtable parameterMap = new Hashtable();

	/**
	 * Constructor, convenient method. After construction, all parameters are
	 * valued.
	 * 
	 * @param mx
	 *            the array of x1,x2,x3,x4;
	 * @param my
	 *            the array of y1,y2,y3,y4;
	 * @param type
	 *            which type of the quadrangle bounding box, either
	 *            GENERL_BOX or HORIZONTAL_RECTANGLE
	 */
	public QuadrangleBoundingBox(final double[] mx, final double[] my,
			final int type) {
		// Arrays shorter than 4 are rejected. Longer ones are accepted as is.
		if (mx == null || my == null || mx.length < 4 || my.length < 4) {
			throw new IllegalArgumentException("Mx or My is wrong.");
		}
		if (type != GENERL_BOX && type != HORIZONTAL_RECTANGLE) {
			throw new IllegalArgumentException("Type is unsupportive.");
		}
		this.type = type;
		// Arrays are stored without copying, so later changes by the caller show through.
		this.xs = mx;
		this.ys = my;
	}

	/**
	 * @return <code>Hashtable</code> params.
	 */
	public Hashtable getParameterMap() {
		// Returns the live table. Entries put into it belong to this box.
		return parameterMap;
	}

	/**
	 * @param index
	 *            0,1,2,3
	 * @param x
	 *            receives the x coordinate in its first element
	 * @param y
	 *            receives the y coordinate in its first element
	 */
	public void getPoint(int index, double[] x, double[] y) {
		// Results go out through the first element of each array. index is not checked here, and
		// outside the array range it throws ArrayIndexOutOfBoundsException.
		if (x == null || y == null || x.length < 1 || y.length < 1) {
			throw new IllegalArgumentException();
		}
		x[0] = this.xs[index];
		y[0] = this.ys[index];
	}

	/**
	 * @return int the type , either GENERL_BOX or HORIZONTAL_RECTANGLE.
	 */
	public int getType() {
		return type;
	}
}
