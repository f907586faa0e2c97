package com.jalnetec.util;

import com.jalnetec.pal.store.IStoreComparator;

/**
 * Implementers take on the IStoreComparator contract unchanged under this name.
 */
public interface Comparator extends IStoreComparator {
	// No methods to add
}
