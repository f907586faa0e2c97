/*
 * Puts every call to Debug.log behind one static switch and fixes, per method, the bit mask and
 * level byte passed along. Each name carries its mask, 1L shifted left by the number after Bit,
 * and its level, Error 8, Warn 1, Info 2 and Trace 4. Exception and Throwable variants pass the
 * throwable itself, Object variants pass the message, and Stack variants also print the stack
 * trace. The enabled flag is the only state the methods share.
 */
package sdk;

import com.jalnetec.debug.Debug;

public class DebugLog {
	/**
	 * Public, mutable and false by default, so every method here does nothing until other code
	 * sets it; it is read anew on each call.
	 */
	public static boolean enabled = false;
	
	/**
	 * Exception variants also drop a null exception. The mask 1L<<60 is 1152921504606846976; the L
	 * matters, because an int 1<<60 shifts by only 60 mod 32 = 28 and would give 268435456.
	 */
	public static void logExceptionErrorBit60(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<60, (byte) 8);
		}
	}
	
	/**
	 * The level bytes run Warn 1, Info 2, Trace 4, Error 8, each a single bit, so they do not
	 * follow the usual severity order of the names.
	 */
	public static void logExceptionWarnBit60(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<60, (byte) 1);
		}
	}
	
	public static void logExceptionInfoBit60(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<60, (byte) 2);
		}
	}
	
	/**
	 * Since enabled and the argument are tested before Debug.log, a disabled call costs only a
	 * field read and no logging call.
	 */
	public static void logExceptionTraceBit60(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<60, (byte) 4);
		}
	}
	
	/**
	 * Object variants have no null check, so with logging enabled a null message is still handed
	 * to Debug.log.
	 */
	public static void logObjectErrorBit60(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<60, (byte) 8);
		}
	}
	
	public static void logObjectWarnBit60(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<60, (byte) 1);
		}
	}
	
	public static void logObjectInfoBit60(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<60, (byte) 2);
		}
	}
	
	/**
	 * For bit 60 all eight pairings of Exception or Object with the four levels exist, as they do
	 * in the groups for bits 10, 9, 44, 11, 38, 39, 37, 52 and 40.
	 */
	public static void logObjectTraceBit60(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<60, (byte) 4);
		}
	}
	
	
	
	
	/**
	 * Same pattern with mask 1L<<10, which is 1024.
	 */
	public static void logExceptionErrorBit10(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<10, (byte) 8);
		}
	}
	
	public static void logExceptionWarnBit10(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<10, (byte) 1);
		}
	}
	
	public static void logExceptionInfoBit10(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<10, (byte) 2);
		}
	}
	
	public static void logExceptionTraceBit10(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<10, (byte) 4);
		}
	}
	
	public static void logObjectErrorBit10(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<10, (byte) 8);
		}
	}
	
	public static void logObjectWarnBit10(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<10, (byte) 1);
		}
	}
	
	public static void logObjectInfoBit10(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<10, (byte) 2);
		}
	}
	
	public static void logObjectTraceBit10(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<10, (byte) 4);
		}
	}
	
	
	
	
	
	/**
	 * Mask 1L<<9 is 512.
	 */
	public static void logExceptionErrorBit9(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<9, (byte) 8);
		}
	}
	
	public static void logExceptionWarnBit9(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<9, (byte) 1);
		}
	}
	
	public static void logExceptionInfoBit9(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<9, (byte) 2);
		}
	}
	
	public static void logExceptionTraceBit9(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<9, (byte) 4);
		}
	}
	
	public static void logObjectErrorBit9(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<9, (byte) 8);
		}
	}
	
	public static void logObjectWarnBit9(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<9, (byte) 1);
		}
	}

	public static void logObjectInfoBit9(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<9, (byte) 2);
		}
	}
	
	public static void logObjectTraceBit9(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<9, (byte) 4);
		}
	}
	
	
	
	
	
	
	/**
	 * Mask 1L<<44 is 17592186044416, beyond int range, so it fits only because the shift is done
	 * on a long.
	 */
	public static void logExceptionErrorBit44(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<44, (byte) 8);
		}
	}
	
	public static void logExceptionWarnBit44(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<44, (byte) 1);
		}
	}
	
	public static void logExceptionInfoBit44(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<44, (byte) 2);
		}
	}
	
	public static void logExceptionTraceBit44(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<44, (byte) 4);
		}
	}
	
	public static void logObjectErrorBit44(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<44, (byte) 8);
		}
	}
	
	public static void logObjectWarnBit44(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<44, (byte) 1);
		}
	}
	
	public static void logObjectInfoBit44(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<44, (byte) 2);
		}
	}
	
	public static void logObjectTraceBit44(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<44, (byte) 4);
		}
	}
	
	
	
	
	
	/**
	 * Mask 1L<<11 is 2048.
	 */
	public static void logExceptionErrorBit11(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<11, (byte) 8);
		}
	}
	
	public static void logExceptionWarnBit11(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<11, (byte) 1);
		}
	}
	
	public static void logExceptionInfoBit11(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<11, (byte) 2);
		}
	}
	
	public static void logExceptionTraceBit11(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<11, (byte) 4);
		}
	}
	
	public static void logObjectErrorBit11(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<11, (byte) 8);
		}
	}
	
	public static void logObjectWarnBit11(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<11, (byte) 1);
		}
	}
	
	public static void logObjectInfoBit11(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<11, (byte) 2);
		}
	}
	
	public static void logObjectTraceBit11(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<11, (byte) 4);
		}
	}
	
	
	
	
	
	/**
	 * Mask 1L<<38 is 274877906944.
	 */
	public static void logExceptionErrorBit38(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<38, (byte) 8);
		}
	}
	
	public static void logExceptionWarnBit38(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<38, (byte) 1);
		}
	}
	
	public static void logExceptionInfoBit38(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<38, (byte) 2);
		}
	}
	
	public static void logExceptionTraceBit38(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<38, (byte) 4);
		}
	}
	
	public static void logObjectErrorBit38(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<38, (byte) 8);
		}
	}
	
	public static void logObjectWarnBit38(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<38, (byte) 1);
		}
	}
	
	public static void logObjectInfoBit38(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<38, (byte) 2);
		}
	}
	
	public static void logObjectTraceBit38(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<38, (byte) 4);
		}
	}
	
	
	
	
	
	/**
	 * Mask 1L<<39 is 549755813888, twice the bit 38 mask.
	 */
	public static void logExceptionErrorBit39(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<39, (byte) 8);
		}
	}
	
	public static void logExceptionWarnBit39(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<39, (byte) 1);
		}
	}
	
	public static void logExceptionInfoBit39(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<39, (byte) 2);
		}
	}
	
	public static void logExceptionTraceBit39(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<39, (byte) 4);
		}
	}
	
	public static void logObjectErrorBit39(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<39, (byte) 8);
		}
	}
	
	public static void logObjectWarnBit39(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<39, (byte) 1);
		}
	}
	
	public static void logObjectInfoBit39(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<39, (byte) 2);
		}
	}
	
	public static void logObjectTraceBit39(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<39, (byte) 4);
		}
	}
	
	
	
	
	
	/**
	 * Mask 1L<<37 is 137438953472.
	 */
	public static void logExceptionErrorBit37(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<37, (byte) 8);
		}
	}
	
	public static void logExceptionWarnBit37(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<37, (byte) 1);
		}
	}
	
	public static void logExceptionInfoBit37(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<37, (byte) 2);
		}
	}
	
	public static void logExceptionTraceBit37(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<37, (byte) 4);
		}
	}
	
	public static void logObjectErrorBit37(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<37, (byte) 8);
		}
	}
	
	public static void logObjectWarnBit37(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<37, (byte) 1);
		}
	}
	
	public static void logObjectInfoBit37(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<37, (byte) 2);
		}
	}
	
	public static void logObjectTraceBit37(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<37, (byte) 4);
		}
	}
	
	
	
	
	
	/**
	 * Mask 1L<<52 is 4503599627370496.
	 */
	public static void logExceptionErrorBit52(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<52, (byte) 8);
		}
	}
	
	public static void logExceptionWarnBit52(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<52, (byte) 1);
		}
	}
	
	public static void logExceptionInfoBit52(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<52, (byte) 2);
		}
	}
	
	public static void logExceptionTraceBit52(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<52, (byte) 4);
		}
	}
	
	public static void logObjectErrorBit52(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<52, (byte) 8);
		}
	}
	
	public static void logObjectWarnBit52(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<52, (byte) 1);
		}
	}
	
	public static void logObjectInfoBit52(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<52, (byte) 2);
		}
	}
	
	public static void logObjectTraceBit52(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<52, (byte) 4);
		}
	}
	
	
	
	
	
	/**
	 * Mask 1L<<40 is 1099511627776.
	 */
	public static void logExceptionErrorBit40(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<40, (byte) 8);
		}
	}
	
	public static void logExceptionWarnBit40(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<40, (byte) 1);
		}
	}
	
	public static void logExceptionInfoBit40(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<40, (byte) 2);
		}
	}
	
	public static void logExceptionTraceBit40(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<40, (byte) 4);
		}
	}
	
	public static void logObjectErrorBit40(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<40, (byte) 8);
		}
	}
	
	public static void logObjectWarnBit40(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<40, (byte) 1);
		}
	}
	
	public static void logObjectInfoBit40(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<40, (byte) 2);
		}
	}
	
	public static void logObjectTraceBit40(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<40, (byte) 4);
		}
	}
	
	
	
	
	
	
	
	
	/**
	 * The bit 42 exception variants, mask 4398046511104, differ from the earlier groups: after
	 * Debug.log they also call printStackTrace, which writes the trace to standard error, so each
	 * call produces output in two places.
	 */
	public static void logExceptionErrorStackBit42(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<42, (byte) 8);
			// Runs after Debug.log and under the same enabled and null checks, so a disabled or
			// null call prints nothing.
			ex.printStackTrace();
		}
	}
	
	public static void logExceptionWarnStackBit42(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<42, (byte) 1);
			ex.printStackTrace();
		}
	}
	
	public static void logExceptionInfoStackBit42(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<42, (byte) 2);
			ex.printStackTrace();
		}
	}
	
	public static void logExceptionTraceStackBit42(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<42, (byte) 4);
			ex.printStackTrace();
		}
	}
	
	/**
	 * The bit 42 object variants log only the message; without a throwable there is no stack trace
	 * to print.
	 */
	public static void logObjectErrorBit42(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<42, (byte) 8);
		}
	}
	
	public static void logObjectWarnBit42(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<42, (byte) 1);
		}
	}
	
	public static void logObjectInfoBit42(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<42, (byte) 2);
		}
	}
	
	public static void logObjectTraceBit42(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<42, (byte) 4);
		}
	}
	
	
	
	
	
	
	/**
	 * Bit 14, mask 16384, has only Warn, Trace and Error object variants and no Info one.
	 */
	public static void logObjectWarnBit14(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<14, (byte) 1);
		}
	}
	
	public static void logObjectTraceBit14(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<14, (byte) 4);
		}
	}
	
	public static void logObjectErrorBit14(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<14, (byte) 8);
		}
	}
	
	/**
	 * Takes any Throwable, not only Exception, and unlike the Exception variants does not check
	 * for null, so a null reaches Debug.log when enabled.
	 */
	public static void logThrowableWarnBit14(Throwable message) {
		if (enabled) {
			Debug.log(message, 1L<<14, (byte) 1);
		}
	}
	
	public static void logThrowableTraceBit14(Throwable message) {
		if (enabled) {
			Debug.log(message, 1L<<14, (byte) 4);
		}
	}
	
	
	
	
	
	
	
	/**
	 * Bit 43 has a single exception method, this Warn variant that also prints the stack trace,
	 * next to its four object levels.
	 */
	public static void logExceptionWarnStackBit43(Exception ex) {
		if (enabled && ex != null) {
			Debug.log(ex, 1L<<43, (byte) 1);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Object variants for bit 43 share the stack method's mask, 1L<<43, which is 8796093022208.
	 */
	public static void logObjectErrorBit43(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<43, (byte) 8);
		}
	}
	
	public static void logObjectWarnBit43(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<43, (byte) 1);
		}
	}
	
	public static void logObjectInfoBit43(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<43, (byte) 2);
		}
	}
	
	public static void logObjectTraceBit43(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<43, (byte) 4);
		}
	}
	
	
	
	
	
	
	/**
	 * 1L<<31 is 2147483648, positive as a long; the same shift on an int would give
	 * Integer.MIN_VALUE, which is negative.
	 */
	public static void logObjectErrorBit31(Object message) {
		if (enabled) {
			Debug.log(message, 1L<<31, (byte) 8);
		}
	}
	
	/**
	 * Here the caller picks the mask, and bit 32 is always added to it, so every message from this
	 * method carries that bit.
	 */
	public static void logObjectErrorFlagged(long flag, Object message) {
		if (enabled) {
			// Example: flag 1L<<3, which is 8, becomes 8 | 4294967296 = 4294967304; a flag that
			// already has bit 32 passes through unchanged.
			Debug.log(message, flag| (1L<<32), (byte) 8);
		}
	}

}
