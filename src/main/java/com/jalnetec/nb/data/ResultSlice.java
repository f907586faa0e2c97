package com.jalnetec.nb.data;

/**
 * A window of a result list: the results from start up to end, of total.
 */
public class ResultSlice {

	private int start;
	private int end;
	private int total;

	public ResultSlice() {
	}

	public ResultSlice(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
