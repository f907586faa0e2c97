package sdk;

public class ByteFlipper {
	/**
	 * Internal method, "inverts" a range of a byte array incrementally, without
	 * any object allocation.
	 * 
	 * @param listBytes
	 *            the byte array to invert from
	 * @param offset
	 *            starting position
	 * @param length
	 *            length of the byte array whose inverse is to be taken.
	 */
	public static void invertRange(byte[] listBytes, int offset, int length) {
		// Only Java's own array bounds are checked; a range past the end throws partway through,
		// and the bytes before it stay inverted.
		for (int i = 0; i < length; i++) {
			int val = listBytes[offset + i];
			// XOR with -1 flips every bit, so 0x0F becomes 0xF0.
			val ^= -1;
			listBytes[offset + i] = (byte) val;
		}
	}

	/**
	 * Inverts every byte of the array in place.
	 * 
	 * @param listBytes
	 *            the byte array to invert
	 */
	public static void invert(byte[] listBytes) {
		invertRange(listBytes, 0, listBytes.length);
	}

	/**
	 * Generates an inverted copy of a byte array.
	 * 
	 * @return the inverted copy.
	 */
	public static byte[] invertedCopy(byte[] listBytes) {
		// The input array is left unchanged.
		byte[] result = new byte[listBytes.length];
		for (int i = 0; i < listBytes.length; i++) {
			int val = listBytes[i];
			val ^= -1;
			result[i] = (byte) val;
		}
		return result;
	}

}
