package com.jalnetec.util;

/**
 * An <code>IRandomAccess</code> is an object array interface different to the <code>List</code>
 * in that the array only supports random access.
 * @see HeapSort
 */
public interface IRandomAccess {
  /**
   * Return the size of the object array.
   * @return an <code>int</code>.
   */
  int size();
  /**
   * Indices run from 0 to size() - 1. The sorts read and write only through these two methods.
   */
  Object objectAt(int index);
  void setObjectAt(Object object, int index);
}
