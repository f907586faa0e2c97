package com.jalnetec.util.stream;

import java.util.Enumeration;

/**
 * This class is designed to plug into javaSoft Enumeration-like methods, in essence, returning the Zip of two enumeratations.
 * 
 * hasMoreElements in this class returns true if both enumerations it's wrapping return true, 
 * and nextElement returns a new Pair consisting of the nextElement return from the inner enumerations.
 * 
 * The elements are returned exactly as the two inner enumerations return them.  
 *
 */
public class ZipEnumeration implements Enumeration
{
  /**
   * Iteration stops when the shorter enumeration runs out; remaining elements of the longer one
   * are left unconsumed.
   */
  private Enumeration firstEnumeration,secondEnumeration;
  
  /**
   * 
   * @param firstEnumeration The left-hand Enumeration to wrap.
   * @param secondEnumeration The right-hand Enumeration to wrap.
   */
  public ZipEnumeration(Enumeration firstEnumeration,Enumeration secondEnumeration)
  {
    this.firstEnumeration=firstEnumeration;
    this.secondEnumeration=secondEnumeration;
  }
  /**
   * returns true if and only if both inner enumerations return true.
   */
  public boolean hasMoreElements()
  {
    return (firstEnumeration.hasMoreElements() && secondEnumeration.hasMoreElements());
  }
  /**
   * Returns an object never null, unless something is wrong.  This will return an object
   * of type com.jalnetec.util.stream.Pair.
   * @return Object of type com.jalnetec.util.stream.Pair.
   */
  public Object nextElement()
  {
    // The first enumeration is advanced before the second, so if the second is exhausted the first
    // has already lost an element when its exception propagates.
    return new Pair(firstEnumeration.nextElement(),secondEnumeration.nextElement());
  }
}
