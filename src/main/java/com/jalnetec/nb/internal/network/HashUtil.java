/*
 * Provides byte-level encoders: a SHA-1 digest over int-per-byte input, a keyed HMAC built on it,
 * hex conversion both ways, a repeating-key XOR, base64 encoders and a 7-bit base64 decoder. The
 * static initializer fills ENCODE_TABLE before any base64 call uses it, while the string-based b64
 * and decodeBase64 index ALPHABET directly. encodeToString chains the digest with hexlify, and
 * hmac chains the digest, hexlify and hexToBytes twice. encode(int[]) hashes, while encode(byte[])
 * and encode(byte[], int) produce base64, so the argument type decides which algorithm runs.
 */
package com.jalnetec.nb.internal.network;

import java.io.UnsupportedEncodingException;

public class HashUtil 
{

  private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
  private static char[] ENCODE_TABLE = new char[64];
  private static byte[] DECODE_TABLE = null;
  static {
      int index = 0;
      for (char i = 'A'; i <= 'Z'; i++) {
          ENCODE_TABLE[index++] = i;
      }
      for (char i = 'a'; i <= 'z'; i++) {
          ENCODE_TABLE[index++] = i;
      }
      for (char i = '0'; i <= '9'; i++) {
          ENCODE_TABLE[index++] = i;
      }
      ENCODE_TABLE[index++] = '+';
      ENCODE_TABLE[index++] = '/';
      
      DECODE_TABLE = new byte[128];
      for (int i = 0; i < DECODE_TABLE.length; i++)
          DECODE_TABLE[i] = (byte)-1;
      for (int i = 0; i < 64; i++)
          DECODE_TABLE[ENCODE_TABLE[i]] = (byte)i;
  }

	/**
	 * Computes digest(opad || digest(ipad || text)) with 64-byte pads. A key shorter than 64 bytes
	 * is zero-extended, so the remaining pad bytes are just 0x36 or 0x5c, and a longer key
	 * contributes only its first 64 bytes. The result is 40 lowercase hex characters.
	 */
	public static final String hmac(String text, String key) {
		byte[] msg = text.getBytes();
		byte[] k = key.getBytes();
	    byte[] ipad = new byte[64];
	    byte[] opad = new byte[64];
	    int i;
	    for (i = 0; i < 64; i++) {
	    	if (i < k.length) {
	    		ipad[i] = (byte)(k[i] ^ 0x36);
	    		opad[i] = (byte)(k[i] ^ 0x5c);
	    	} else {
	    		ipad[i] = 0x36;
	    		opad[i] = 0x5c;
	    	}
	    }

	    int[] idm = new int[ipad.length + msg.length];
	    
	    for (i = 0; i < ipad.length; i++) {
	    	idm[i] = ipad[i];
	    }
	    for (i = ipad.length; i < ipad.length + msg.length; i++) {
	    	idm[i] = msg[i - ipad.length];
	    }
	    byte[] s1 = encode(idm);
	    
	    byte[] tor = new byte[opad.length + s1.length];
	    System.arraycopy(opad, 0, tor, 0, opad.length);
	    System.arraycopy(s1, 0, tor, opad.length, s1.length);
	    
	    // Round-tripping through hex turns the signed pad and digest bytes into ints in 0..255,
	    // the form that encode(int[]) packs into words.
	    String s2 = hexlify(tor);
	    int[] outer = hexToBytes(s2.toCharArray());
	    s2 = hexlify(encode(outer));

	    return s2;
	    
	}
	
	/**
	 * 32-bit rotation; it is called here only with 1, 5 and 30.
	 */
	private static int rotateLeft(int n, int s) {
	    return (n << s) | (n >>> (32 - s));
	}
	   
	/**
	 * Runs SHA-1 over data, treating each int as one byte, and returns the 20-byte big-endian
	 * digest.
	 */
	public static byte[] encode(int[] data) {
		// Allocates whole 16-word blocks with room for the 0x80 marker and the length word. For
		// example, 3 input bytes need ((3+8)>>6)+1 = 1 block, while 56 bytes need ((56+8)>>6)+1 =
		// 2 blocks because the marker and length no longer fit after them.
		int x[] = new int[(((data.length + 8) >> 6) + 1) * 16];
		int i, k;
		
		for (i = 0; i < data.length; i++)
			x[i >> 2] |= data[i] << (24 - (i % 4) * 8);
		
		// Here i equals data.length, so the 0x80 marker lands in the byte right after the last
		// input byte; for "abc", x[0] becomes 'a'<<24 | 'b'<<16 | 'c'<<8 | 0x80.
		x[i >> 2] |= 0x80 << (24 - (i % 4) * 8);
		// Only the low 32 bits of the bit length are stored, in the last word of the final block;
		// "abc" stores 24.
		x[x.length - 1] = data.length * 8;
		
		int oldA, oldB, oldC, oldD, oldE, t, j;
		int h[] = { 0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476, 0xc3d2e1f0 };
		int w[] = new int[80];
		int a = h[0];
		int b = h[1];
		int c = h[2];
		int d = h[3];
		int e = h[4];
		for (i = 0; i < x.length; i += 16) {
			
			oldA = a;
		    oldB = b;
		    oldC = c;
		    oldD = d;
		    oldE = e;
	    
		    // Expands the 16 message words to 80 and applies the four 20-round stages, each with
		    // its own boolean function and constant.
		    for (j = 0; j < 80; j++) {
		    	if (j < 16)
		    		w[j] = x[i + j];
		    	else
		    		w[j] = rotateLeft(w[j - 3] ^ w[j - 8] ^ w[j - 14] ^ w[j - 16], 1);
		      
		    	t = 0;
		    	if (j < 20) {
		    		t = (b & c | ~b & d) + 0x5a827999;
		    	} else if (j < 40) {
		    		t = (b ^ c ^ d) + 0x6ed9eba1; 
		    	} else if (j < 60) {
		    		t = (b & c | b & d | c & d) + 0x8f1bbcdc;  
		    	} else {
		    		t = (b ^ c ^ d) + 0xca62c1d6;
		    	}
		    	
		    	t += rotateLeft(a, 5) + e + w[j];
		    	e = d;
		    	d = c;
		    	c = rotateLeft(b, 30);
		    	b = a;
		    	a = t;
		    }
		    // Adds the block's result to the state from before the block, which chains one block
		    // into the next.
		    a += oldA;
		    b += oldB;
		    c += oldC;
		    d += oldD;
		    e += oldE;
		}
		int p[] = { a, b, c, d, e };
		
		// Writes the five state words big-endian, four bytes each, giving 20 bytes.
		byte b1[] = new byte[20];
		for (k = 0; k < p.length; k++) {
			b1[k << 2] = (byte)((p[k] >> 24) & 0xff);
			b1[(k << 2) + 1] = (byte)((p[k] >> 16) & 0xff);
			b1[(k << 2) + 2] = (byte)((p[k] >> 8) & 0xff);
			b1[(k << 2) + 3] = (byte)((p[k] >> 0) & 0xff);
			
		}
		return b1;
	}

	/**
	 * Hashes the platform-default bytes of text and returns 40 lowercase hex characters;
	 * ConnectionConfig uses this to prefix the host name.
	 */
	public static final String encodeToString(String text) {
		byte[] msg = text.getBytes();
		int[] data = new int[msg.length];
		for (int i = 0; i < msg.length; i++) {
			data[i] = msg[i];
		}
		byte[] encodedByte = encode(data);
		return hexlify(encodedByte);
	}

	   /**
	    * Obfuscates the given buffer with the given key.  This method is symmetrical so it can 
	    * be used for obfuscation and de-obfuscation.
	    * 
	    * @param inText
	    * @param key
	    */
	   
	   public static final byte[] obfuscateBuffer(String inText, String key)
	   {
	      // The text is taken as UTF-8, falling back to the platform default charset only if UTF-8
	      // is unsupported; the key always uses the platform default.
	      byte[] newBuffer = null;
	      try 
	      {
	    	  newBuffer = inText.getBytes("UTF-8");
	      } 
	      catch (UnsupportedEncodingException ex) 
	      {
	    	  newBuffer = inText.getBytes();
	      }
	      int count = 0;
	      byte[] keyBuffer = key.getBytes();
	      
	      
		  for (int i = 0; i < newBuffer.length; i++) 
		  {
			  newBuffer[i] = (byte) (newBuffer[i] ^ keyBuffer[count++]);
		            
			  // Wraps the key index, so with a 2-byte key the bytes are XORed with key[0], key[1],
			  // key[0], and so on. An empty key throws ArrayIndexOutOfBoundsException on the first
			  // text byte.
			  count = (count == keyBuffer.length) ? 0 : count;
		  }
		  
	    
		  return newBuffer;
     
	    
	      
	   }
	   
	   /**
	     * Decodes a base 64 encoded string.
	     * 
	     * @param b64String
	     */
	   
	   public static final String decodeBase64(String b64String) 
	   {
		   // An empty string throws StringIndexOutOfBoundsException here. A trailing "=" or "=="
		   // is replaced by "A" or "AA", which decode as zero bits, and the same number of
		   // characters is cut from the output at the end.
		   char padding = b64String.charAt(b64String.length() - 1);
	       String pad = "";
	       if (padding == '=') 
	       {
	    	   pad = (b64String.charAt(b64String.length() - 2) == '=') ? "AA" : "A";
	       }
	 
	       String temp = b64String.substring(0, b64String.length() - pad.length()) + pad;
	        
	       int[] x = new int[temp.length()];
	       int n = 0;
	       for (int i = 0; i < temp.length(); i++) 
	       {
	    	   char ch = temp.charAt(i);
	    	   // CR and LF are skipped, so line-wrapped input such as b64's output still decodes;
	    	   // n counts only the kept characters.
	    	   if (ch != '\r' && ch != '\n')
	    		   x[n++] = ALPHABET.indexOf(ch);
	       }
	 
	       StringBuffer result = new StringBuffer();
	       for (int i = 0; i < n >> 2; i++) 
	       {
	    	   int b = (x[(i << 2)] << 18) + (x[(i << 2) + 1] << 12) + (x[(i << 2) + 2] << 6) + x[(i << 2) + 3];
	    	   // Each group of four symbols yields 24 bits, split into three characters that are
	    	   // each masked to 7 bits. For example, "TWE=" becomes "TWEA", which decodes to 'M',
	    	   // 'a', 0, and the final delete leaves "Ma".
	    	   result.append((char) ((b >>> 16) & 0x7F)).append((char) ((b >>> 8) & 0x7F)).append((char) ((b >>> 0) & 0x7F));
	       }       
	       
	       result.delete(result.length() - pad.length(), result.length());
	           
	       return result.toString();
	   }
	 
	   
	   /**
	    * Converts an array of bytes to a lowercase hex string
	    * 
	    * @param buffer
	    */
	 public static final String hexlify(byte[] buffer) 
	 {
		 StringBuffer hbuf = new StringBuffer();
		 for (int i = 0; i < buffer.length; i++) 
		 {
			 // The first pass emits the high nibble and the second the low nibble, so 0xAF gives
			 // "af"; the 0x0F masks discard sign extension.
			 int number = (buffer[i] >>> 4) & 0x0F;
			 for (int j = 0; j < 2; j++) 
			 {
				 if (0 <= number && number <= 9) 
				 {
					 hbuf.append((char) ('0' + number));
				 } 
				 else 
				 {
					 hbuf.append((char) ('a' + (number - 10)));
				 }
				 number = buffer[i] & 0x0F;
			 }
		 }
		 
		 return hbuf.toString();
	 }
	 
	 
	 private static final int[] hexToBytes(char[] text) 
	 {
		 // Expects lowercase hex as produced by hexlify, where digits and a-f map to 0..15. Each
		 // pair gives one value in 0..255, and an odd trailing character is ignored.
		 int[] data = new int[text.length >> 1];
		 for (int i = 0; i < data.length; i++) 
		 {
			 char left = text[i << 1];
			 char right = text[(i << 1) + 1];
			 int number;
			 number = (left < 'a') ? (left - '0') : (left - 'a' + 10);
			 number = number * 16 + ((right < 'a') ? (right - '0') : (right - 'a' + 10));
			 data[i] = number;
		 }
		 return data;
	 }
	   
	

	 public static String b64(String text) 
	 {
		 byte[] msg;		
		 String tor = "";
		 try 
		 {
			 msg = text.getBytes("UTF-8");
	     } 
	     catch (Exception e) 
	     {
	    	 msg = text.getBytes();
	     }
	      
	      // Pads with zero bytes to a multiple of 3. For example, "Ma" needs 1 pad byte and
	      // encodes as "TWEA", and the substring below swaps the last symbol for "=", giving
	      // "TWE=".
	      int paddingLength = (3 - (msg.length % 3)) % 3;
	      msg = padBytes(msg.length + paddingLength, msg);
	      
	      for (int i = 0; i < msg.length; i+=3) 
	      {
	    	  int x = ((msg[i] & 0xFF) << 16) + ((msg[i + 1] & 0xFF) << 8) + (msg[i + 2] & 0xFF);
	    	  tor += "" + ALPHABET.charAt((x >> 18) & 0x3F)
	    	  		+ ALPHABET.charAt((x >> 12) & 0x3F)
	    	  		+ ALPHABET.charAt((x >> 6) & 0x3F)
	    	  		+ ALPHABET.charAt(x & 0x3F);
	      }
	      
	      tor = tor.substring(0, tor.length() - paddingLength) + "==".substring(0, paddingLength);
	      // wrapLines adds CRLF after every 76 characters, including the last line, and trim
	      // removes that trailing CRLF; empty input gives "".
	      return wrapLines(tor).trim();
	   }
	   
	   private static byte[] padBytes(int i, byte[] msg) {
		   byte[] result = new byte[i];
		   System.arraycopy(msg, 0, result, 0, msg.length);
		   return result;
	   }
	   
	   private static String wrapLines(String source) {
		   int lineLength = 76;
		   String result = "";
		   for (int i = 0; i < source.length(); i += lineLength) {
			   result += source.substring(i, Math.min(source.length(), i + lineLength));
			   result += "\r\n";
		   }
		   return result;
	   }
	   
    /**
     * Utility method to encode the bytes of a string to a base64 string.
     *
     * @param s  String to encode
     * @return Encoded base64 string.
     */
    public static String encodeString(String s) {
        // Because a byte[] is passed, this resolves to the base64 encode(byte[]), not the digest
        // encode(int[]).
        return new String(HashUtil.encode(s.getBytes()));
    }
    
    /**
     * Utility method to encoding a byte[] to base64 characters.
     *
     * @param b Byte[] to encode
     * @return Encoded base64 characters
     */
    public static char[] encode(byte[] b) {
        return encode(b, b.length);
    }

    /**
     * Utility method to encoding a byte[] to base64 characters.
     *
     * @param b Byte[] to encode
     * @param len Length to encode
     * @return Encoded base64 characters
     */
    public static char[] encode(byte[] b, int len) {
        // bufferLen counts the symbols that carry data bits, and later slots in the final group
        // become '='. For len 2, bufferLen is 3 and the array holds 4, so the output ends in one
        // '='; for len 1 it is 2, ending in "==".
        int bufferLen = (len * 4 + 2) / 3;
        char[] cArray = new char[((len + 2) / 3) * 4];

        int i = 0;
        int index = 0;
        while (i < len) {
            int c1 = b[i++] & 0xFF;
            // Missing bytes of the final group read as zero.
            int c2 = i < len ? (b[i++] & 0xFF) : 0;
            int c3 = i < len ? (b[i++] & 0xFF) : 0;

            int i1 = c1 >>> 2;
            int i2 = ((c1 & 0x3) << 4) | (c2 >>> 4);
            int i3 = ((c2 & 0xF) << 2) | (c3 >>> 6);
            int i4 = c3 & 0x3F;

            cArray[index++] = ENCODE_TABLE[i1];
            cArray[index++] = ENCODE_TABLE[i2];

            cArray[index] = index < bufferLen ? ENCODE_TABLE[i3] : '=';
            index++;
            cArray[index] = index < bufferLen ? ENCODE_TABLE[i4] : '=';
            index++;
        }
        return cArray;
    }
	   
}
