package com.jalnetec.util;

import com.jalnetec.nb.NBException;
import com.jalnetec.pal.utils.IMathUtilities;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A wrapper class for math operations. The transcendental functions are
 *  delegated to an exchangeable IMathUtilities implementation; the class also
 *  contains number packing and byte conversion helpers. */
public class MathUtil {

  /**
   * Default delegate for the transcendental functions. Replace it through setMathUtilities.
   */
  private static IMathUtilities utilities = new DefaultMathUtilities();

  public static final double METERS_DEGREE_LAT = 111111.11111111111;
  public static final double PIO2_HI = 1.5707963267948966;

  public static void setMathUtilities(IMathUtilities mathUtil) {
    // A null argument is ignored, so utilities is never null.
    if (mathUtil != null)
      utilities = mathUtil;
  }

  /** Format the IEEE-754 single precision bits in value as a decimal string.
   * @param  value the float bits.
   * @return the decimal representation. */
  public static String fixedIntToString(int value) {
    // An arithmetic shift of a set sign bit gives -1, so negative bit patterns get sign -1.
    int sign = (value >> 31) == 0 ? 1 : -1;

    int rawExponent = (value >> 23) & 0xff;
    int exponent    = rawExponent - 127;

    // Worked example: 0x40A00000 has exponent 2 and mantissa 0xA00000. The bits become "101."
    // followed by zeros, which gives "5.000000000000000000".
    long mantissa   = rawExponent == 0 ? (value & 0x7FFFFF) << 1 : (value & 0x007FFFFF) | 0x00800000;

    StringBuffer bits = new StringBuffer();
    for (int i = 23, j = 0; i >= 0; i--, j++) {
      bits.append(String.valueOf(((int)(mantissa >> i)) & 0x00000001).charAt(0));
      // The point goes after bit index exponent, so the integral part has exponent + 1 bits.
      if (j == exponent)
        bits.append('.');
    }

    String bitString = bits.toString();

    long integral = 0;
    int mult = 1;
    for (int i = bitString.indexOf('.') - 1; i >= 0; i--) {
      if (bitString.charAt(i) == '1') {
        integral += mult;
      }
      mult *= 2;
    }

    long mant = 0;
    // Each fraction bit is worth half of the one before: the first adds 500000000000000000,
    // meaning 0.5 at 18 decimal digits.
    long fractionMult = 1000000000000000000L;
    int start = bitString.indexOf('.') + 1;
    int count = Math.min(bitString.length() - start, 18);

    for (int i = start, j = 0; i < start + count; i++, j++) {
      fractionMult /= 2;
      if (bitString.charAt(i) == '1') {
        mant += fractionMult;
      }
    }

    if (sign < 0) {
      // Adding 10^18 and dropping the leading '1' zero-pads the fraction to 18 digits.
      return "-" + String.valueOf(integral) + "." + String.valueOf(mant + 1000000000000000000L).substring(1);
    } else {
      return String.valueOf(integral) + "." + String.valueOf(mant + 1000000000000000000L).substring(1);
    }
  }

  /** The 'pack4' operation takes a long integral value and packs it into
   *  a four-byte array in big endian IEEE-754 single precision layout.
   *  The sign of the number occupies the MSB of the four-byte array.
   * @param  v - long being packed
   * @return Byte array of size four. */
  public static byte[] pack4(long v) {
    boolean isNegative = v < 0;
    if (isNegative) {
      v = -v;
    }

    // Smallest e with 2^e >= v, so v lies in (2^(e-1), 2^e]. For example, 5 gives 3.
    int exponent = logbceil(v);
    long mantissa;
    if (v != 0) {
      // The fraction above the leading bit, scaled by 2^e: (2v - 2^e) / 2^e = v / 2^(e-1) - 1. For
      // 5 this is 2, and the mantissa becomes 2 * 2^23 / 8 = 0x200000.
      long roundedInput = 2 * v - (1L << exponent);
      int  excedentMantissaBits = 23;
      // Above 23 bits the input is divided down instead of scaled up, which drops and rounds the
      // low bits.
      long excedentMantissa = exponent > excedentMantissaBits
          ? divround(roundedInput, 1L << (exponent - excedentMantissaBits))
          : divround(roundedInput * (1L << excedentMantissaBits), 1L << exponent);

      // A mantissa reaching 2^23 means v is an exact power of two, or rounded up to one. For
      // example, 8 gives 8 * 2^23 / 8, so the code moves to the next exponent with mantissa 0.
      if ((excedentMantissa >> 23) != 0) {
        mantissa = 0;
        exponent++;
      } else {
        mantissa = excedentMantissa;
      }
      // The true exponent is e - 1, and the bias is 127. For example, 5 is stored as 129, and
      // pack4(5) is 0x40 0xA0 0x00 0x00.
      exponent += 126;
    } else {
      // Zero packs to four zero bytes.
      exponent = 0;
      mantissa = 0;
    }

    byte[] retval = new byte[4];

    retval[0] = (byte) ((isNegative ? 1 : 0) << 7 | ((exponent >> 1)));
    retval[1] = (byte) (((exponent & 0x1) << 7) | ((mantissa >> 16)));
    retval[2] = (byte) ((mantissa >> 8) & 0xFF);
    retval[3] = (byte) (mantissa & 0xFF);
    return retval;
  }

  /** A rounding division: the quotient is rounded up when the remainder is
   *  at least half of the denominator.
   * @param  numerator   numerator, any long
   * @param  denominator denominator, any long
   * @return the rounded quotient.
   */
  public static long divround(long numerator, long denominator) {
    long retval = numerator / denominator;
    // For positive operands, a remainder of at least half the denominator rounds up. For example,
    // divround(7, 2) is 4.
    if (numerator % denominator >= denominator / 2) {
      retval++;
    }
    return retval;
  }

  /** Return the exponent of the smallest power-of-2 not smaller than x.
   *  Returns 0 for x == 0.
   * @param  x the value whose exponent will be found. */
  public static int logbceil(long x) {
    long val = 1;
    int  exp = 0;
    if (x == 0) {
      return exp;
    }
    // val > 0 stops the loop when the shift reaches the sign bit. Examples: 1 gives 0, 5 gives 3,
    // 8 gives 3. Negative x gives 0.
    while(val < x && val > 0) {
      exp++;
      val <<= 1;
    }
    return exp;
  }

  /** Inverse operation of pack4().
   * @param  packedValue an array of size four.
   * @return Packed value as a number. */
  public static long unpack4(byte[] packedValue) {
    boolean isSigned = ((packedValue[0] >> 7) & 1) != 0;
    long exponent = (packedValue[0] & 0x7F) << 1 | (packedValue[1] >> 7) & 1;
    long mant = (packedValue[1] & 0x7F) << 16 | (packedValue[2] & 0xFF) << 8 | (packedValue[3] & 0xFF);
    // Stored exponents below 127 are magnitudes below one, which have no integral part.
    if (exponent < 0x7F) { // magnitudes below one
      return 0;            // unpack to zero
    }

    long powOfTwo = 1L << (exponent - 0x7F);
    // Result is 2^e + mant * 2^e / 2^23, with any fraction truncated. Above 23 the power is
    // shifted first to stay within long. For example, 0x40A00000 gives 4 + 1 = 5.
    long toreturn = (exponent - 0x7F > 23 ? mant * (powOfTwo >> 23) : (mant * powOfTwo) / (1 << 23)) + powOfTwo;

    if (isSigned) {
      toreturn = -toreturn;
    }

    return toreturn;
  }

  /** Pack a long into eight big-endian bytes.
   * @param  longVal value to pack
   * @return byte array of big-endian representation
   *         of the argument value
   * @throws IOException if I/O error */
  public static byte[] bePack(long longVal) throws IOException {
    // Same eight-byte big-endian layout as longToBytes.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    DataOutputStream data = new DataOutputStream(out);
    data.writeLong(longVal);
    byte[] packed = out.toByteArray();
    data.close();
    data = null;
    return packed;
  }

  /** Pack a non-negative integer in groups of seven bits, lowest group first.
   *  The high bit is set on the last byte only.
   * @param  i integer to pack.
   * @return Packed value.
   * @throws NBException - if the value is negative */
  public static byte[] uintPack(long i) throws com.jalnetec.nb.NBException {
    // Example: 300 packs to 0x2C 0x82, and 0 packs to the single byte 0x80.
    byte l;
    if (i < 0) {
      throw new NBException(NBException.NE_NIM_RUNTIME_ERROR,
                            "com.nim.util.IntPack being asked to pack a negative: " + i);
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    while (true) {
      l = (byte) (i & 0x7f);
      i = i >> 7;
      // i is never negative here, so this only ends the loop at zero.
      if (i <= 0) {
        break;
      }
      out.write(l);
    }

    out.write(l | 0x80); // set high bit to 1. Mark end.
    return out.toByteArray();
  }

  /** Unpack an integer written by uintPack().
   * @param  in stream to read from.
   * @param  byteCounter if not null, its first element is increased for each byte read.
   * @return Unpacked value; the value read so far on end of stream.
   * @throws IOException if I/O error. */
  public static long uintUnpack(InputStream in, int byteCounter[]) throws IOException {
    long totalVal = 0;
    int shift = 0;
    int byteRead;
    // Reads until a byte with the high bit set. The counter also counts the end-of-stream read.
    do {
      byteRead = in.read();
      if (byteCounter != null) {
        byteCounter[0]++;
      }
      if (byteRead == -1) {
        return totalVal;
      }
      // Each byte adds 7 more bits, lowest group first.
      totalVal |= ((long) (byteRead & 0x7f)) << (shift++) * 7;
    } while ((byteRead & 0x80) == 0);

    return totalVal;

  }

  /** Unpack an integer written by uintPack().
   * @param  in stream to read from.
   * @return Unpacked value.
   * @throws IOException if I/O error. */
  public static long uintUnpack(InputStream in) throws IOException {
    return uintUnpack(in, null);
  }

  /** Write an int as four big-endian bytes and flush the stream.
   * @param  dos         OutputStream.
   * @param  longVal     value to pack
   * @throws IOException if I/O error. */
  public static void bePack(OutputStream dos, int longVal) throws IOException {
    // The wrapper is never closed, so dos stays open. The finally flushes even when the write
    // throws.
    DataOutputStream data = new DataOutputStream(dos);
    try {
      data.writeInt(longVal);
    } finally {
      data.flush();
    }
  }

  /** Read the given number of big-endian bytes as a number.
   * @param  in    stream to read from
   * @param  bytes number of bytes to read
   * @return unpacked value as a number.
   * @throws IOException if I/O error. */
  public static long beUnpack(InputStream in, int bytes) throws IOException {
    long unsignedVal = 0;
    int byteVal      = 0;
    int byteRead     = 0; // none read yet
    // Most significant byte first. For example, 0x01 0x02 gives 258.
    for (int i = 0; i < bytes; i++) {
      byteRead = in.read();
      unsignedVal  = (unsignedVal << 8) | byteRead;
      if (byteRead == -1) {
        return unsignedVal;
      }
    }

    return unsignedVal;
  }

  /** Write a short as two big-endian bytes.
   * @param  value  value to write
   * @param  buf    target buffer
   * @param  offset position of the first byte */
  public static void shortToBytes(short value, byte[] buf, int offset) {
    // Fills from the last byte backwards. Only the low 8 bits are taken at each step, so sign bits
    // from the short shift never reach the bytes.
    for (int i = offset + 1; i >= offset; i--) {
      buf[i] = (byte)value;
      value >>>= 8;
    }
  }

  /** Write an int as four big-endian bytes.
   * @param  value  value to write
   * @param  buf    target buffer
   * @param  offset position of the first byte */
  public static void intToBytes(int value, byte[] buf, int offset) {
    for (int i = offset + 3; i >= offset; i--) {
      buf[i] = (byte)value;
      value >>>= 8;
    }
  }

  /** Write a long as eight big-endian bytes.
   * @param  value  value to write
   * @param  buf    target buffer
   * @param  offset position of the first byte */
  public static void longToBytes(long value, byte[] buf, int offset) {
    for (int i = offset + 7; i >= offset; i--) {
      buf[i] = (byte)value;
      value >>>= 8;
    }
  }

  /** Inverse operation of shortToBytes().
   * @param  buf    source buffer
   * @param  offset position of the first byte
   * @return value read */
  public static short bytesToShort(byte buf[], int offset) {
    int result = 0;
    for (int i = offset, end = offset + 2; i < end; i++) {
      // & 0xff keeps each byte from sign-extending. For example, 0x01 0xFF gives 511.
      result = (result << 8) | (buf[i] & 0xff);
    }

    return (short)result;
  }

  /** Inverse operation of intToBytes().
   * @param  buf    source buffer
   * @param  offset position of the first byte
   * @return value read */
  public static int bytesToInt(byte buf[], int offset) {
    int result = 0;
    for (int i = offset, end = offset + 4; i < end; i++) {
      result = (result << 8) | (buf[i] & 0xff);
    }

    return result;
  }

  /** Inverse operation of longToBytes().
   * @param  buf    source buffer
   * @param  offset position of the first byte
   * @return value read */
  public static long bytesToLong(byte buf[], int offset) {
    long result = 0;
    for (int i = offset, end = offset + 8; i < end; i++) {
      // & binds tighter than |, so this works like the parenthesized form above.
      result = (result << 8) | buf[i] & 0xff;
    }

    return result;
  }

  /** Convert a long to a lower case hex string without leading zeros.
   *  The value is treated as unsigned.
   * @param  val negative or positive long, or 0.
   * @return A string representation, in hex, of at most 16 characters. */
  public static String longToHex(long val) {
    byte[] str = new byte[16];
    int idx    = 16;

    // The do-while emits one digit for zero, giving "0". The unsigned shift ends the loop within
    // 16 digits, so -1 gives "ffffffffffffffff".
    do {
      byte num = (byte)(val & 15 /* 00001111, to get last nibble */);
      if (num > 9) {
        // 10 + 39 + 48 is 97, which is 'a'. Digits 0-9 plus 48 give '0' to '9'.
        num += 39; // ascii a - 0 - 10 => use letter
      }
      str[--idx] = (byte)(num + 48);
      val >>>= 4;
    } while (val != 0);

    return new String(str, idx, 16 - idx);
  }

  /** Convert an int to a lower case hex string without leading zeros.
   *  The value is treated as unsigned.
   * @param  val negative or positive int, or 0.
   * @return A string representation, in hex, of at most 8 characters. */
  public static String intToHex(int val) {
    byte[] str = new byte[8];
    int idx    = 8;
    do {
      byte num = (byte)(val & 15 /* 00001111, to get last nibble */);
      if (num > 9) {
        num += 39; // ascii a - 0 - 10 => use letter
      }
      str[--idx] = (byte)(num + 48);
      val >>>= 4;
    } while (val != 0);

    return new String(str, idx, 8 - idx);
  }

  /** Compare two byte arrays.
   * @param  a1 first byte array.
   * @param  a2 second byte array.
   * @return true if both are either null, or both have same length with same content. */
  public static boolean equals(byte[] a1, byte[] a2) {
    if (a1 == null) {
      return a2 == null;
    }

    if (a2 == null) {
      return false;
    }

    int len = a1.length;
    if (len != a2.length) {
      return false;
    }

    for (int i = 0; i < len; i++) {
      if (a1[i] != a2[i]) {
        return false;
      }

    }

    return true;
  }

  /** Compare two ranges of byte arrays.
   * @param  a1       first byte array.
   * @param  offset1  first offset.
   * @param  a2       second byte array.
   * @param  offset2  second offset.
   * @param  numBytes number bytes to compare.
   * @return true if both arrays are null, or both ranges have same content. */
  public static boolean equals(byte[] a1, int offset1, byte[] a2, int offset2, int numBytes) {
    // Two nulls compare equal. One null compares unequal, before any bounds check.
    if (a1 == null) {
      return a2 == null;
    }

    if (a2 == null) {
      return false;
    }
    // Both offsets must be valid indices, even when numBytes is 0.
    if (offset1 < 0 || offset1 >= a1.length) {
      throw new IndexOutOfBoundsException("offset1");
    }
    if (offset2 < 0 || offset2 >= a2.length) {
      throw new IndexOutOfBoundsException("offset2");
    }
    if (numBytes < 0 || numBytes > a1.length + offset1 || numBytes > a2.length + offset2) {
      throw new IndexOutOfBoundsException("numBytes");
    }
    for (int i = 0; i < numBytes; i++) {
      if (a1[offset1 + i] != a2[offset2 + i]) {
        return false;
      }

    }

    return true;
  }

  /**
   * The transcendental functions below all go to the current utilities delegate.
   */
  public static double atan(double val) {
    return utilities.atan(val);
  }

  public static final double acos(double val) {
    return utilities.acos(val);
  }

  public static double atan2(double firstParam, double secondParam) {
    return utilities.atan2(firstParam, secondParam);
  }

  public static final double asin(double val) {
    return utilities.asin(val);
  }

  public static double sinh(double val) {
    return utilities.sinh(val);
  }

  public static double log(double val) {
    return utilities.log(val);
  }

  public static double log10(double val) {
    return utilities.log10(val);
  }

  public static double exp(double val) {
    return utilities.exp(val);
  }

  public static double pow(double firstParam, double secondParam) {
    return utilities.pow(firstParam, secondParam);
  }

  private MathUtil() {
  }
}
