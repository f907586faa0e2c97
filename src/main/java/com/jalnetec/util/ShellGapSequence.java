package com.jalnetec.util;

/**
 * Shell's gaps for a sequence of n items: n/2, n/4, ..., 1.
 */
public class ShellGapSequence implements GapSequence {

	private int gap;

	public ShellGapSequence(int n) {
		gap = n;
	}

	public boolean isDone() {
		return gap <= 1;
	}

	public int nextGap() {
		gap = gap / 2;
		if (gap < 1)
			gap = 1;
		return gap;
	}
}
