package com.jalnetec.util;

/**
 * This class implements a shellsort algorithm.
 */
public class shellsort {

	/**
	 * Sort a sequence of objects using the Comparator for ordering.
	 * Objects are sorted in increasing order.
	 *
	 *@param     obj     a sequence of objects implementing comparison methods
	 *@param     comc    a Comparator
   */
        public static void sort(Sequence obj, Comparator comc) {
                ShellGapSequence gs = new ShellGapSequence(obj.len());
                shellsort sh = new shellsort(obj, comc, gs);

                sh.sortAllGaps();
	}

	// Private instance variables for implementing shellsort

	private Sequence items;
	private Comparator comparator;
	private GapSequence gaps;

	private shellsort(Sequence obj, Comparator comc, GapSequence gs) {
		this.items = obj;
		this.comparator = comc;
		this.gaps = gs;
	}

	private void sortAllGaps() {
		while(!gaps.isDone())
			sortByGap(gaps.nextGap());
	}

	/**
	 * Insertion sort over elements g apart. g must be positive, because a gap of 0 never advances
	 * the inner loop. Elements equal to the key are shifted past it, so equal items can change
	 * order.
	 */
	private void sortByGap(int g) {
	        Object key,previous;
 		int pos_key;
		int pos_previous;

		// Positions below g have no earlier partner and are written back unchanged.
		for (int i = 0; i < items.len(); i++) {
			pos_previous = pos_key = i;
			key = items.get(pos_key);
			while (pos_previous >= g) {
				previous = items.get(pos_previous - g);
				if (comparator.compare(key, previous) > 0)
					break;
				items.set(pos_previous, previous);
				pos_previous = pos_previous - g;
			}
			items.set(pos_previous, key);
		}
	}
}
