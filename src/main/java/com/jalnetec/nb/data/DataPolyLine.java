package com.jalnetec.nb.data;

import com.jalnetec.util.MathUtil;
import com.jalnetec.util.Spatial;

/**
 * Vertices are stored as scaled ints: the first is absolute and the rest are decoded from deltas.
 * segmentCount counts vertices, so n vertices make n-1 segments.
 */
public class DataPolyLine
{
	/**
	 * Scaled units per degree; e.g. a stored 1864135 decodes to about 10.0 degrees.
	 */
	public static final double POLYLINE_LL_SCALE_FACTOR = 186413.51;
	/**
	 * Segment lengths are kept as int tenths: 123.47 is stored as 1234 and read back as 123.4.
	 */
	public static final double POLYLINE_LEN_SCALE_FACTOR = 10.0;
	public static final double POLYLINE_INVALID_HEADING = -999;
	public static final double POLYLINE_INVALID_LATLON = -999;

	private int												segmentCount;
	private int												latScaled[];
	private int												lonScaled[];
	private int												segmentLengths[];
	private double											totalLength;
	private double											headings[];
	/**
	 * Static, so every instance shares it; losDistance writes the heading here and it is read
	 * right after each call.
	 */
	private static final double								headingScratch[] = new double[1];

	private double											minLat;
	private double											minLon;
	private double											maxLat;
	private double											maxLon;

	public DataPolyLine ()
	{
		reset();
	}

	/**
	 * A null array leaves an empty polyline with zero vertices and the -999 bounds.
	 */
	public DataPolyLine (
		byte														data[])
	{
		reset();

		if (data != null)
			decodePolyLineData(data);
	}

	public String toString (
	)
	{
		StringBuffer											b = new StringBuffer();
		int														i;

		b.append("Lat: ");
		for (i = 0; i < latScaled.length; i++)
		{
			b.append(latScaled[i]);
			b.append(" ");
		}
		b.append("\n");
		b.append("Lon: ");
		for (i = 0; i < lonScaled.length; i++)
		{
			b.append(lonScaled[i]);
			b.append(" ");
		}
		b.append("\n");
		b.append("Heading: ");
		for (i = 0; i < headings.length; i++)
		{
			b.append(headings[i]);
			b.append(" ");
		}
		b.append("\n");

		return (b.toString());
	}

	public void decodePolyLineData (
		byte														data[])
	{
		int														width;
		int														i, j;
		double													lat1, lon1, lat2, lon2;
		int														latValueScaled;
		int														lonValueScaled;

		// The high nibble of the last byte gives the delta width in bytes. A byte with its top bit
		// set shifts to a negative value and is rejected too.
		width = data[data.length - 1] >> 4;
		if (width != 2 && width != 4)
			throw new IllegalArgumentException("Width is invalid");

		// 8 bytes for the first vertex, one trailing width byte, then a lat/lon delta pair per
		// further vertex. Example: width 2 and 17 bytes give (16-8)/4 + 1 = 3 vertices. Fewer than
		// 9 bytes cannot hold the first vertex.
		segmentCount = 1 + (((data.length - 1) - (2 * 4)) / (2 * width));
		latScaled = new int[segmentCount];
		lonScaled = new int[segmentCount];
		segmentLengths = new int[segmentCount];
		headings = new double[segmentCount];

		// The first vertex is two absolute 4-byte ints at offsets 0 and 4.
		latScaled[0] = MathUtil.bytesToInt(data, 0);
		lonScaled[0] = MathUtil.bytesToInt(data, 4);

		// defaults until the next vertex is decoded
		segmentLengths[0] = 0;
		headings[0] = DataPolyLine.POLYLINE_INVALID_HEADING;
		
		// Bounds are kept in degrees, seeded from the first vertex.
		lat1 = latScaled[0] / POLYLINE_LL_SCALE_FACTOR;
		lon1 = lonScaled[0] / POLYLINE_LL_SCALE_FACTOR;

		minLat = lat1;
		maxLat = lat1;
		minLon = lon1;
		maxLon = lon1;
		
		// Deltas start right after the first vertex.
		j = 8;
		
		for (i = 1; i < segmentCount; i++)
		{
			if (width == 2)
			{
				// Deltas accumulate in scaled ints, so repeated additions do not drift as summed
				// doubles would.
				latValueScaled = (latScaled[i - 1] + MathUtil.bytesToShort(data, j));
				latScaled[i] = latValueScaled;
				lonValueScaled = (lonScaled[i - 1] + MathUtil.bytesToShort(data, j + 2));
				lonScaled[i] = lonValueScaled;
			}
			else if (width == 4)
			{
				latValueScaled = (latScaled[i - 1] + MathUtil.bytesToInt(data, j));
				latScaled[i] = latValueScaled;
				lonValueScaled = (lonScaled[i - 1] + MathUtil.bytesToInt(data, j + 4));
				lonScaled[i] = lonValueScaled;
			}
			else
				throw new IllegalArgumentException("Width is invald");

			// Advances past one lat delta and one lon delta.
			j += width * 2;

			lat2 = latValueScaled / POLYLINE_LL_SCALE_FACTOR;
			lon2 = lonValueScaled / POLYLINE_LL_SCALE_FACTOR;
			
			if (lat2 < minLat)
				minLat = lat2;
			if (lat2 > maxLat)
				maxLat = lat2;
			
			if (lon2 < minLon)
				minLon = lon2;
			if (lon2 > maxLon)
				maxLon = lon2;
			
			// Measured from the previous vertex in degrees; the heading comes back through
			// headingScratch.
			double segmentLength = Spatial.losDistance(lat1, lon1, lat2, lon2, headingScratch);
			// store segment length and heading
			segmentLengths[i - 1] = (int)(POLYLINE_LEN_SCALE_FACTOR * segmentLength);
			// Sums the unrounded length, so the total does not carry the tenths truncation of
			// segmentLengths.
			totalLength += segmentLength;

			headings[i - 1] = headingScratch[0];
			// The newest vertex has no outgoing segment yet; the next iteration overwrites this,
			// so only the last vertex keeps the invalid heading.
			headings[i] = DataPolyLine.POLYLINE_INVALID_HEADING;
			
			lat1 = lat2;
			lon1 = lon2;
		}
	}


	/**
	 * Test whether the bounds of this polyline are within
	 * the rectangle defined by the given latitude and longitude
	 * at the center and the given margin.
	 * @param lat center latitude of rectangle
	 * @param lon center longitude of rectangle
	 * @param margin margin of rectangle in latitude degrees
	 * @return true if polyline is in rectangle
	 */
	public boolean isInBounds (double lat, double lon, double margin) {
		boolean inBounds = false;
		// Example: at latitude 60 with margin 0.01, the longitude margin becomes 0.02.
		int lonFactor = getLonFactor(lat);
		if (segmentCount == 0) {
			// nothing to do
		}
		else if (lat < minLat - margin) {
			// nothing to do
		}
		else if (lat > maxLat + margin) {
			// nothing to do
		}
		// margin scaled by a factor to approximate a square area around the location
		else if (lon < minLon - (margin * lonFactor)) {
			// nothing to do
		}
		else if (lon > maxLon + (margin * lonFactor)) {
			// nothing to do
		}
		else {
			inBounds = true;
		}
		return inBounds;
	}

	/**
	 * Test if any portion of this polyline is in the rectangle
	 * defined by two corners and add margin.
	 * @param lat1 latitude for corner one
	 * @param lon1 longitude for corner one
	 * @param lat2 latitude for corner two
	 * @param lon2 longitude for corner two
	 * @param margin margin for rectangle
	 * @return true if any portion of this polyline is in the rectangle
	 */
	public boolean isInRect (double lat1, double lon1, double lat2, double lon2, double margin) {
		// The b-prefixed values are this polyline's bounds; the locals below shadow the fields and
		// hold the query rectangle.
		double bMinLat = minLat - margin;
		double bMinLon = minLon - margin;
		double bMaxLat = maxLat + margin;
		double bMaxLon = maxLon + margin;
		double minLat, minLon, maxLat, maxLon;
		if (lat1 < lat2) {
			minLat = lat1 - margin;
			maxLat = lat2 + margin;		
		}
		else {
			minLat = lat2 - margin;
			maxLat = lat1 + margin;		
		}
		if (lon1 < lon2) {
			minLon = lon1 - margin;
			maxLon = lon2 + margin;		
		}
		else {
			minLon = lon2 - margin;
			maxLon = lon1 + margin;		
		}

		// Strict comparisons, so rectangles that only touch do not count. Each side is widened by
		// margin, so gaps up to twice the margin still match.
		boolean inRect = (minLat < bMaxLat && bMinLat < maxLat && minLon < bMaxLon && bMinLon < maxLon);
		return inRect;
	}

	/**
	 * Get the number of segments in this polyline.
	 * @return number of segments in this polyline
	 */
	public int getNumSegments () {
		return segmentCount;
	}
	
	/**
	 * Retrieve the data for a given segment of this polyline.
	 * @param segment segment number to retrieve
	 * @param lat beginning latitude for this segment
	 * @param lon beginning longitude for this segment
	 * @param length length of this segment
	 * @param heading heading of this segment
	 * @return true if segment exists
	 */
	public boolean get (int segment, double lat[], double lon[], double length[], double heading[]) {
		// Segment indexes vertices: the last vertex is accepted and reports length 0 and the
		// invalid heading.
		boolean retval = true;
		if (segment >= segmentCount) {
			if (lon != null) lon[0] = POLYLINE_INVALID_LATLON;
			if (lat != null) lat[0] = POLYLINE_INVALID_LATLON;
			if (length != null) length[0] = 0;
			if (heading != null) heading[0] = POLYLINE_INVALID_HEADING;
			retval = false;
		}
		else {
			// Position is written only when both arrays are supplied; a null array is simply
			// skipped.
			if (lat != null && lon != null) {
				toDegrees(lat, lon, latScaled[segment], lonScaled[segment], POLYLINE_LL_SCALE_FACTOR);
			}
			if (length != null)
				length[0] = segmentLengths[segment] / POLYLINE_LEN_SCALE_FACTOR;
			if (heading != null) {
				heading[0] = headings[segment];
			}
		}
		return retval;
	}

	/**
	 * Test if a segment of this polyline is in an axial
	 * rectangle surrounding a specified location.  In order to simplify
	 * the computation a square is determined by scaling the longitude
	 * margin by a factor depending on the latitude.
	 * @param segment segment number to test
	 * @param lat center latitude of rectangle
	 * @param lon center longitude of rectangle
	 * @param margin margin of rectangle in degrees
	 * @return true if any portion of the segment is in the rectangle
	 */
	public boolean segmentInBounds (int segment, double lat, double lon, double margin) 
	{
		boolean inBounds;
		int lonFactor = getLonFactor(lat);
		// A segment needs an end vertex at segment + 1, so the last vertex always yields false.
		if (segment + 1 >= segmentCount) {
			inBounds = false;
		}
		else {
			inBounds = false;
			// Works in scaled units and truncates: a margin of 0.001 becomes 186.
			int iMargin = (int)(margin * POLYLINE_LL_SCALE_FACTOR);
			int iLat = (int)(lat * POLYLINE_LL_SCALE_FACTOR);
			int iLon = (int)(lon * POLYLINE_LL_SCALE_FACTOR);
			// maxLat/maxLon hold the smaller end value and minLat/minLon the larger; the tests
			// below use them that way.
			int maxLat = Math.min(latScaled[segment], latScaled[segment + 1]);
			int minLat = Math.max(latScaled[segment], latScaled[segment + 1]);
			int maxLon = Math.min(lonScaled[segment], lonScaled[segment + 1]);
			int minLon = Math.max(lonScaled[segment], lonScaled[segment + 1]);
			if (iLat < maxLat - iMargin) {
				// nothing to do
			}
			else if (iLat > minLat + iMargin) {
				// nothing to do
			}
			// margin scaled by a factor to approximate a square area around the location
			else if (iLon < maxLon - (iMargin * lonFactor)) {
				// nothing to do
			}
			else if (iLon > minLon + (iMargin * lonFactor)) {
				// nothing to do
			}
			else {
				inBounds = true;
			}
		}
		return inBounds;
	}

	public double getMinLat ()
	{
		return (minLat);
	}

	public double getMinLon ()
	{
		return (minLon);
	}

	public double getMaxLat ()
	{
		return (maxLat);
	}

	public double getMaxLon ()
	{
		return (maxLon);
	}


	/**
	 * Return the latitude in degrees for a point in this polyline.
	 * @param index index of the point
	 * @return latitude in degrees
	 */
	public double getLat (int index) {
		return latScaled[index] / POLYLINE_LL_SCALE_FACTOR;
	}

	/**
	 * Return the longitude in degrees for a point in this polyline.
	 * @param index index of the point
	 * @return longitude in degrees
	 */
	public double getLon (int index) {
		return lonScaled[index] / POLYLINE_LL_SCALE_FACTOR;
	}
		
	public double getTotalLength ()
	{
		return (totalLength);
	}

	private void toDegrees (
		double														latvalue[],
		double														lonvalue[],
		int															lat,
		int															lon,
		double														scale)
	{
		latvalue[0] = lat / scale;
		lonvalue[0] = lon / scale;
	} 

	// factor by which the longitude margin is scaled at the given latitude
	private int getLonFactor(double lat) {
		int factor;
		// Only distance from the equator matters: 1 below 50 degrees, 2 below 75, 3 otherwise.
		if (lat < 0) lat = -lat;
		if (lat < 50) factor = 1;
		else if (lat < 75) factor = 2;
		else factor = 3;
		return factor;
	}

	private void reset ()
	{
		segmentCount = 0;

		minLat = POLYLINE_INVALID_LATLON;
		minLon = POLYLINE_INVALID_LATLON;
		maxLat = POLYLINE_INVALID_LATLON;
		maxLon = POLYLINE_INVALID_LATLON;
	}
	
	/**
	 * Join this polyline with another one and return
	 * the result. This method combines the two polylines
	 * without changing them.
	 * @param poly1 polyline to join
	 * @return combined polyline
	 */
	public DataPolyLine join (DataPolyLine poly1) {
		// Vertices are concatenated with no segment bridging the two parts. This polyline's last
		// vertex keeps length 0 and the invalid heading, and totalLength omits the gap.
		DataPolyLine jPoly = new DataPolyLine();
		jPoly.segmentCount = this.segmentCount + poly1.segmentCount;
		jPoly.latScaled = new int[jPoly.segmentCount];
		jPoly.lonScaled = new int[jPoly.segmentCount];	
		jPoly.segmentLengths = new int[jPoly.segmentCount];
		jPoly.headings = new double[jPoly.segmentCount];
		for (int i = 0; i < jPoly.segmentCount; i++) {
			if (i < segmentCount) {
				jPoly.latScaled[i] = this.latScaled[i];
				jPoly.lonScaled[i] = this.lonScaled[i];
				jPoly.segmentLengths[i] = this.segmentLengths[i]; 
				jPoly.headings[i] = this.headings[i]; 
			}
			else {
				int j = i - this.segmentCount;
				jPoly.latScaled[i] = poly1.latScaled[j];
				jPoly.lonScaled[i] = poly1.lonScaled[j];
				jPoly.segmentLengths[i] = poly1.segmentLengths[j]; 
				jPoly.headings[i] = poly1.headings[j]; 					
			}
		}
		jPoly.totalLength = this.totalLength + poly1.totalLength;
		// an empty polyline's bounds are the invalid sentinel: take the other's
		DataPolyLine first = this.segmentCount == 0 ? poly1 : this;
		DataPolyLine second = poly1.segmentCount == 0 ? first : poly1;
		jPoly.minLat = Math.min(first.minLat, second.minLat);
		jPoly.maxLat = Math.max(first.maxLat, second.maxLat);
		jPoly.minLon = Math.min(first.minLon, second.minLon);
		jPoly.maxLon = Math.max(first.maxLon, second.maxLon);
		return jPoly;
	}
	
	/**
	 * Is the specified segment of this polyline the last 
	 * segment?  The last segment is the one that has no
	 * succeeding segment.
	 * @return whether the specified segment is the last segment
	 */
	public boolean isLastSegment (int segment) {
		// With n vertices the segments are 0..n-2; e.g. 3 vertices make segment 1 the last.
		return segment == getNumSegments() - 2;		
	}
}
