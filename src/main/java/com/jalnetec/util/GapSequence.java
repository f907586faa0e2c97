package com.jalnetec.util;

/**
 * The gaps a shellsort sorts by, largest first; the last gap is 1.
 */
public interface GapSequence {
	boolean isDone();
	int nextGap();
}
