/*
 * Packs a GPS position into a fixed 19-byte record and wraps it as the packed attribute of a gps
 * template element. Each field is divided by a fixed step, truncated toward zero and written at a
 * fixed offset: time, latitude and longitude as four-byte ints at 0, 4 and 8, heading and speed as
 * shorts at 12 and 14, and single uncertainty bytes at 16 to 18. A heading of -999.0 becomes
 * 65535, a negative speed 65535, a negative angle 255.
 */
package sdk;

import com.jalnetec.pal.gps.GPSPosition;
import com.jalnetec.util.MathUtil;

public class GpsPacker {
	public static TemplateElement toPacket(GPSPosition position) {
		byte[] data = packPosition(position);
		TemplateElement result = new TemplateElement("gps");
		result.setAttribute("packed", data);
		return result;
	}

	public static byte[] packPosition(GPSPosition position) {
		byte[] ret = new byte[19];

		// timestamp
		MathUtil.intToBytes((int) position.getTime(), ret, 0);

		// latitude
		MathUtil.intToBytes(
				(int) (position.getLatitude() / 5.36441803e-06),
				ret, 4);

		// longitude
		MathUtil.intToBytes(
				(int) (position.getLongitude() / 5.36441803e-06),
				ret, 8);

		// heading
		double h0 = position.getHeading();
		// Example: 90.0 / 0.3515625 = 256. The check is an exact equality with -999.0.
		int heading = h0 == -999.0 ? 65535
				: (int) (h0 / 0.3515625d);
		MathUtil.shortToBytes((short) heading, ret, 12);

		// speed
		double s0 = position.getSpeed();
		// Example: a speed of 10.0 / 0.25 = 40.
		int speed = s0 < 0.0d ? 65535 : (int) (s0 / 0.25d);
		MathUtil.shortToBytes((short) speed, ret, 14);

		// heading uncertainty
		double huc0 = position.getUncertaintyAngle();
		int hunc = huc0 < 0.0d ? 255 : (int) (huc0 / 5.625d);
		ret[16] = (byte) hunc;

		// horizontal uncertainty
		ret[17] = (byte) encodeUncertainty(position.getUncertaintyAxis());

		// perpendicular uncertainty
		ret[18] = (byte) encodeUncertainty(position.getUncertaintyPerp());

		return ret;
	}

	// Quantizes an uncertainty to the closest index of the decode table, -1 if none fits.
	public static int encodeUncertainty(double uncertainty) {
		// Zero or negative uncertainty encodes as code 0 without consulting the table.
		if (uncertainty <= 0)
			return 0;
		for (int i = 0, n = GPSPosition.UNC_DECODE_TABLE.length; i < n - 2; i++) {
			double prev = GPSPosition.UNC_DECODE_TABLE[i];
			double curr = GPSPosition.UNC_DECODE_TABLE[i + 1];

			if ((prev > 0) && (curr > 0)) {
				// Only pairs whose entries are both positive are tried; on an exact tie the higher
				// index i + 1 wins.
				if ((uncertainty >= prev) && (uncertainty <= curr)) {
					// Pick the closer of the two as the quantized code.
					double prevdiff = Math.abs(prev - uncertainty);
					double currdiff = Math.abs(curr - uncertainty);
					if (prevdiff < currdiff)
						return i;
					else
						return i + 1;
				}
			}
		}
		// packPosition stores this result as a byte, so -1 arrives there as 0xFF.
		return (-1);
	}

	public static double decodeUncertainty(int code) {
		final int maxCode = GPSPosition.UNC_DECODE_TABLE.length;
		// Any code outside the table, including -1, decodes to the last table entry.
		if (code >= 0 && code < maxCode)
			return GPSPosition.UNC_DECODE_TABLE[code];
		else
			return GPSPosition.UNC_DECODE_TABLE[maxCode - 1];
	}

}
