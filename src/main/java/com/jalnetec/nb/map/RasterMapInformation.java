/*
 * Describes a returned raster map image and converts points both ways between geographic
 * coordinates and pixel positions for a given image size, scale and rotation.
 */
package com.jalnetec.nb.map;

import com.jalnetec.nb.data.Location;

public interface RasterMapInformation
{
	float getScale();

	float getRotation();

	byte[] getImageData();

	int[] transformLLToMap(int latitude, int longitude, int imageWidth,
			int imageHeight, double scale, double rotation);

	double[] transformMapToLL(int x, int y, int imageWidth, int imageHeight,
			int mapScale, int mapRotation);

	Location getCenterLocation();
}
