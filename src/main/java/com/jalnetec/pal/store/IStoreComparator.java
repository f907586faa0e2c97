package com.jalnetec.pal.store;

/**
 * <p>Interface for IStoreComparator.</p>
 */
public interface IStoreComparator
{
	/**
	 * <p>Compare values equaly interface.</p>
	 */
	public static final int EQUIVALENT   =  0;

	/**
	 * <p>Compare b values before a used in sorting in the interface.</p>
	 */
	public static final int FOLLOWS      =  1;

	/**
	 * <p>Compare a values before b used in sorting in the interface.</p>
	 */
	public static final int PRECEDES     = -1;


	/**  
	 * <p>Compares two records to determine ascending order.</p>
	 * @param a first record
	 * @param b second record
	 * @return int indicating if a comes before the b (PRECEDES), 
	 * if a comes after b (FOLLOWS) or if the records area equivalent (EQUIVALENT) with respect to the ordering criteria
	 */
	public int compare (Object a, Object b);
}
