package com.jalnetec.nb.coupon;

/**
 * Paging settings for coupon parameters: a command, the opaque state from the previous result, a
 * desired slice size and a slicing flag. A new instance starts a fresh search and asks for
 * DEFAULT_RESULT_COUNT items.
 */
public class IterationParameter extends BaseCouponParameter {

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
	 * One zero-length array shared by all instances, so the default state is empty rather than
	 * null; having no elements, it holds no data that sharing could pass between instances.
	 */
	private static final byte[] emptyState = new byte[0];
	byte iterationCommand = ITERATION_START;
	byte[] iterationState = emptyState;
	int desiredResultCount = DEFAULT_RESULT_COUNT;
	boolean enforceSlice = true;

	/**
	 * Sets the iteration command.
	 * <p>
	 * Controls how the next or previous slice of results is fetched. This method will
	 * accept one of these values - <code>IterationParameter.ITERATION_START,
	 * IterationParameter.ITERATION_NEXT, IterationParameter.ITERATION_PREV</code>.
	 * <p>
	 * <code>IterationParameter.ITERATION_START</code> issues new search request,
	 * <code>IterationParameter.ITERATION_NEXT</code> issues request to get the
	 * <i>next</i> slice of search results for a previous search request and
	 * <code>IterationParameter.ITERATION_PREV</code> issues request to get the
	 * <i>previous</i> slice of search results for a previous search request.
	 * <p>
	 * This is the primary control for calling code to get next or previous result
	 * slice. To get first slice simply leave this value unchanged.
	 * 
	 * @param iteraCommand
	 *            Must be one of IterationParameter.ITERATION_START,
	 *            IterationParameter.ITERATION_NEXT,
	 *            IterationParameter.ITERATION_PREV.
	 */
	public void setIterationCommand(byte iteraCommand) {
		// Any byte is accepted; values other than the three ITERATION_ constants are not rejected
		// here.
		iterationCommand = iteraCommand;
	}

	/**
	 * To get current iteration command.
	 * 
	 * @return Value is one of IterationParameter.ITERATION_START,
	 *         IterationParameter.ITERATION_NEXT,
	 *         IterationParameter.ITERATION_PREV.
	 */
	public byte getIterationCommand() {
		return iterationCommand;
	}

	/**
	 * Sets iteration state.
	 * <p>
	 * To get a new slice of results this field must be set in the parameter prior to
	 * calling search method on handler. This field is usually obtained from a
	 * previous search results by calling corresponding <code>XXXIterationInformation.getResultState</code> method. State of one search
	 * result stream cannot be used in another stream.
	 * 
	 * @param state
	 *            Iteration state for the next result slice.
	 */
	public void setIterationState(byte[] state) {
		// Stores the caller's array reference without copying; null is accepted and replaces the
		// empty default.
		iterationState = state;
	}

	/**
	 * Get current iteration state.
	 * 
	 * @return State of current result list, an empty array if none is set.
	 */
	public byte[] getIterationState() {
		return iterationState;
	}

	/**
	 * Set desired result count.
	 * <p>
	 * This value gives extra hint on how long the internally allocated result
	 * array should be. But the server side will ultimately decide how many
	 * results to send to client.
	 * <p>
	 * To find out if next or previous search results exist call
	 * <code>hasMoreResult</code> method on respective
	 * <code>IterationInformation</code> object which returns <code>true</code> if more results exist
	 * for that command. Call corresponding <code>XXXIterationInformation.getResultState()</code> to get state of search results which is required
	 * if such subsequent request is initiated.
	 * <p>
	 * Default value is <code>DEFAULT_RESULT_COUNT</code> if it is not set.
	 * 
	 * @param count
	 *            Desired result count.
	 */
	public void setDesiredResultCount(int count) {
		// No range check: zero or negative counts are stored as given.
		desiredResultCount = count;
	}

	/**
	 * Get desired result count.
	 * 
	 * @return Desired result count.
	 */
	public int getDesiredResultCount() {
		return desiredResultCount;
	}

	/**
	 * Sets whether to enforce desired result slicing.
	 * 
	 * @param enforceSlice
	 *            Whether to enforce slicing of results.
	 */
	public void setEnforceSlice(boolean enforceSlice) {
		this.enforceSlice = enforceSlice;
	}

	/**
	 * Gets whether to enforce slicing of results. This is the value that
	 * application has specified.
	 * 
	 * @return Whether to enforce slicing of results.
	 */
	public boolean getEnforceSlice() {
		return enforceSlice;
	}

}
