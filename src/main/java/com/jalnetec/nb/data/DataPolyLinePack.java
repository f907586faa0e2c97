package com.jalnetec.nb.data;

/**
 * Each vertex is packed into 2 bytes; numSegments is the vertex count.
 */
public class DataPolyLinePack
{
	private static final int SEGMENT_WIDTH = 2;

	/**
	 * Pixel x values
	 */
	public int												px[];
	
	/**
	 * Pixel y values 
	 */
	public int												py[];
	
	public int												numSegments;
	
	public DataPolyLinePack (byte data[])
	{
		int													i;
		int													numVals;

		// An odd trailing byte is dropped by the integer division.
		numVals = data.length / SEGMENT_WIDTH; // 2 bytes make up one packed vertex
		numSegments = numVals;
		
		px = new int[numSegments];
		py = new int[numSegments];

		for (i = 0; i < numVals; i++)
			decodeValue(i * SEGMENT_WIDTH, i, data);
	}

	// x and y bits are interleaved in the 16-bit value, x taking the higher bit of each pair
	private void decodeValue (
		int														startByte,
		int														index,
		byte													data[])
	{
		int														bitPos, byteVal, pos, xval, yval;
		
		pos = 0x8000;
		bitPos = 0x8000;
		xval = 0;
		yval = 0;
		
		byteVal = ((data[startByte] & 0xFF) << 8) | (data[startByte + 1] & 0xFF);
		
		// bitPos moves two bits per round and reaches zero after 8 rounds. So each coordinate gets
		// 8 bits, placed in bits 15..8 and worth a multiple of 256 up to 0xFF00.
		while (pos > 0) {
			if ((bitPos & byteVal) > 0)
				xval |= pos;
			
			bitPos >>= 1;
			if ((bitPos & byteVal) > 0)
				yval |= pos;
				
			bitPos >>= 1;
			pos >>= 1;
		}

		// Multiplies by exactly 1.25 because the low bits are zero, e.g. 0x8000 (32768) becomes
		// 40960 and 0xFF00 becomes 81600.
		px[index] = xval + (xval >> 2);
		py[index] = yval + (yval >> 2);		
	}	
}
