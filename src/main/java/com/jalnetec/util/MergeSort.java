package com.jalnetec.util;

import java.util.Vector;

/**
 * <code>MergeSort</code> is another sorting algorithm in O(nlogn) complexity in the worse case.
 * However this sort requires that the memory usage be no less than the original object array being
 * sorted.
 * @see HeapSort
 */
public class MergeSort {

  private Comparator comparator;
  private IRandomAccess array;

  private MergeSort(IRandomAccess object, Comparator comparator) {
    array = object;
    this.comparator = comparator;
  }

  /**
   * Sorts a given <code>Vector</code>'s elements.
   * @param object a <code>Vector</code> whose elements will be sorted in place.
   * @param comparator a <code>Comparator</code> based on which we sort the elements.
   */
  public static void sort(Vector object, Comparator comparator) {
    // An empty vector gives hi = -1, so nothing is done.
    new MergeSort(new VectorRandomAccess(object), comparator).mergeSortRange(0, object.size() - 1);
  }

  /**
   * Sorts a given <code>Object</code> array's elements.
   * @param object an <code>Object</code> <code>array</code> whose elements will be sorted in place.
   * @param comparator a <code>Comparator</code> based on which we sort the elements.
   */
  public static void sort(Object[] object, Comparator comparator) {
    new MergeSort(new ObjectArrayRandomAccess(object, object.length), comparator).mergeSortRange(0, object.length - 1);
  }

  public static void sort(IRandomAccess object, Comparator comparator) {
    new MergeSort(object, comparator).mergeSortRange(0, object.size() - 1);
  }

  private void mergeSortRange(int lo0, int hi0) {
    int lo = lo0;
    int hi = hi0;
    if (lo < hi) {
      // The left half takes the middle element. For example, 0..4 splits into 0..2 and 3..4.
      int m = (lo + hi) / 2;
      mergeSortRange(lo, m);
      mergeSortRange(m + 1, hi);
      merge(lo, m, hi);
    }
  }

  private void merge(int lo, int m, int hi) {

    int i = lo;
    int j = m + 1;
    int k = 0;

    // A new buffer is made for each merge, hi - lo + 1 long.
    Object[] b = new Object[hi - lo + 1];

    // while neither sub-array is empty
    while (i <= m && j <= hi) {

      // copy into temporary the next smallest element
      if (comparator.compare(array.objectAt(i), array.objectAt(j)) != 1) {
        b[k++] = array.objectAt(i++);
      } else {
        b[k++] = array.objectAt(j++);
      }

    }

    // copy over any left-over elements from the array
    while (j <= hi) {
      // Only one of these two tail loops copies anything.
      b[k++] = array.objectAt(j++);
    }

    while (i <= m) {
      b[k++] = array.objectAt(i++);
    }

    // copy the values from B back to A
    for (k = 0; k < hi - lo + 1; k++) {
      array.setObjectAt(b[k], lo + k);
    }

  }

}
