package com.jalnetec.nb.coupon;

/**
 * The CouponIterationParameter is a coupon parameter that keeps its own iteration settings.
 * 
 */

public class CouponIterationParameter extends CouponParameter {
	/** Constant for retrieving results starting from first result item. */
	public static final byte ITERATION_START = 0x01;

	/**
	 * Constant for retrieving result starting from next item of the previous
	 * result slice.
	 */
	public static final byte ITERATION_NEXT = 0x02;

	/**
	 * Constant for retrieving result starting from item previous to the
	 * beginning of the current slice.
	 */
	public static final byte ITERATION_PREV = 0x03;

	/** The default Result count =10; */
	public static final int DEFAULT_RESULT_COUNT = 10;

	/**
	 * These fields hide the inherited ones, and every accessor is overridden to use them, so the
	 * inherited fields stay at their defaults. Package code that reads the inherited fields
	 * directly sees those defaults, not values set here. The one empty array is shared by all
	 * instances as the initial state.
	 */
	private static final byte[] emptyState2 = new byte[0];
	byte iterationCommand2 = ITERATION_START;
	byte[] iterationState2 = emptyState2;
	int desiredResultCount2 = DEFAULT_RESULT_COUNT;
	boolean enforceSlice2 = true;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.jalnetec.nb.coupon.IterationParameter#setIterationCommand(byte)
	 */
	@Override
	public void setIterationCommand(byte iteraCommand) {
		iterationCommand2 = iteraCommand;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalnetec.nb.coupon.IterationParameter#getIterationCommand()
	 */
	@Override
	public byte getIterationCommand() {
		return iterationCommand2;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalnetec.nb.coupon.IterationParameter#setIterationState(byte[])
	 */
	@Override
	public void setIterationState(byte[] state2) {
		// Stores the caller's array reference, including null; later changes to that array show up
		// here.
		iterationState2 = state2;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalnetec.nb.coupon.IterationParameter#getIterationState()
	 */
	@Override
	public byte[] getIterationState() {
		return iterationState2;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.jalnetec.nb.coupon.IterationParameter#setDesiredResultCount(int)
	 */
	@Override
	public void setDesiredResultCount(int count) {
		desiredResultCount2 = count;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalnetec.nb.coupon.IterationParameter#getDesiredResultCount()
	 */
	@Override
	public int getDesiredResultCount() {
		return desiredResultCount2;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalnetec.nb.coupon.IterationParameter#setEnforceSlice(boolean)
	 */
	@Override
	public void setEnforceSlice(boolean enforceSlice2) {
		this.enforceSlice2 = enforceSlice2;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalnetec.nb.coupon.IterationParameter#getEnforceSlice()
	 */
	@Override
	public boolean getEnforceSlice() {
		return enforceSlice2;
	}
}
