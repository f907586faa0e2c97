package com.jalnetec.util;

import java.util.Vector;

/**
 * Class <code>HeapSort</code> implements one of the fastest sorts in O(nlogn) complexity.
 */
public class HeapSort {

  private int size;
  private IRandomAccess array;
  private Comparator comparator;


  /**
   * Sorts a given <code>Object</code> array's elements indexed from the front of the array.  The number of
   * element indexed is the size of the array.
   * @param object an <code>Object</code> <code>array</code> whose elements will be sorted in place without
   * additional memory usage.
   * @param comparator a <code>Comparator</code> based on which we sort the elements.
   */
  public static void sort(Object[] object, Comparator comparator) {
    sort(object, object.length, comparator);
  }

  /**
   * Sorts a given <code>Object</code> array's elements indexed from the front of the array.
   * @param object an <code>Object</code> <code>array</code> whose elements will be sorted in place without
   * additional memory usage.
   * @param size an <code>int</code> value that is in the range [0, object.length].  The elements after this
   * size will be left unsorted if this value is less than the total length of the elements.
   * @param comparator a <code>Comparator</code> based on which we sort the elements.
   */
  public static void sort(Object[] object, int size, Comparator comparator) {
    // size must lie in [0, object.length]. Elements from index size on are not touched.
    new HeapSort(new ObjectArrayRandomAccess(object, size), comparator).sortElements();
  }

  /**
   * Sorts a given <code>Vector</code>'s elements.
   * @param object a <code>Vector</code> whose elements will be sorted in place without
   * additional memory usage.
   * @param comparator a <code>Comparator</code> based on which we sort the elements.
   */
  public static void sort(Vector object, Comparator comparator) {
    new HeapSort(new VectorRandomAccess(object), comparator).sortElements();
  }

  private HeapSort(IRandomAccess object, Comparator comparator) {
    array = object;
    this.comparator = comparator;
    size = array.size();
  }

  /**
   * Builds a heap with the greatest element at the root, then keeps moving the root to the end of
   * a shrinking heap, which leaves the range in ascending order. The sort is not stable.
   */
  private void sortElements() {

    buildHeap();

    while (size > 1) {
      // Shrink first, so siftDown never reaches the sorted tail.
      size--;
      swap(0, size);
      siftDown(0);
    }

  }

  private void buildHeap() {
    // Only indices below size / 2 have children, and leaves already form heaps. For size 7 this
    // starts at 2.
    for (int i = size / 2 - 1; i >= 0; i--) {
      siftDown(i);
    }
  }

  private void siftDown(int index) {
    int child = 2 * index + 1;
    while (child < size) {
      // Only a compare result of exactly 1 counts as greater. Any other positive value is treated
      // as not greater.
      if (child + 1 < size && comparator.compare(array.objectAt(child + 1), array.objectAt(child)) == 1) {
        child++;
      }

      int cmp = comparator.compare(array.objectAt(index), array.objectAt(child));
      // Stop once the parent is not smaller than its larger child.
      if ((cmp == 0) || (cmp == 1)) {
        break;
      }

      swap(index, child);
      index = child;
      child = 2 * index + 1;
    }
  }

  private void swap(int i, int j) {
    Object temp = array.objectAt(i);
    array.setObjectAt(array.objectAt(j), i);
    array.setObjectAt(temp, j);
  }
}
