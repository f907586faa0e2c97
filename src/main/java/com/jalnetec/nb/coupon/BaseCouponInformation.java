package com.jalnetec.nb.coupon;

/**
 * Base coupon information interface
 * 
 */
public interface BaseCouponInformation {

	/**
	 * State of search results, can be part of IterationParameter used by the
	 * same service to achieve iterative search.
	 * <p>
	 * Use this method to get the state of search results, then set it in
	 * IterationParameter used for searching subsequent result slices from the
	 * same service.
	 * 
	 * @return search results' state array.
	 */
	public byte[] getResultState();

	/**
	 * Indicates whether more results are available based on search criteria
	 * 
	 * @return true if more results are available, else false
	 */
	public boolean hasMoreResult();

}
