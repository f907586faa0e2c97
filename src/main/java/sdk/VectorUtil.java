/*
 * Small helpers for Vector and Enumeration; sorting wraps the Vector in a VectorSequence and hands
 * it to shellsort, so the given Vector itself is reordered.
 */
package sdk;

import com.jalnetec.util.Comparator;
import com.jalnetec.util.StringComparator;
import com.jalnetec.util.shellsort;

import java.util.Enumeration;
import java.util.Vector;

public class VectorUtil {
	@SuppressWarnings("unchecked")
	public static Vector toVector(Enumeration enumeration) {
		Vector result = new Vector();
		while(enumeration.hasMoreElements()) {
			result.addElement(enumeration.nextElement());
		}
		return result;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void sortVector(Vector vector, Comparator comparator) {
		shellsort.sort(new VectorSequence(vector),comparator);
	
	}
	
	public static void sortVector(Vector vector) {
		// Without a comparator, elements are ordered by StringComparator.
		sortVector(vector, new StringComparator());
	}

	public static boolean isNullOrEmpty(Vector stop) {
		return stop==null || stop.isEmpty();
	}
	
	/**
	 * Counting consumes the enumeration, leaving it with no elements remaining.
	 */
	public static int countElements(Enumeration enumeration) {
		int value=0;
		while (enumeration.hasMoreElements()) {
			enumeration.nextElement();
			value++;
		}
		return value;
	}

}
