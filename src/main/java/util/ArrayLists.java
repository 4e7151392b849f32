/*
 * Factory helpers for raw ArrayLists; the sized variant pads the requested capacity.
 */
package util;

import java.util.ArrayList;

public abstract class ArrayLists
{
  public static ArrayList newArrayList()
  {
    return new ArrayList();
  }
  
  public static ArrayList newArrayListWithCapacity(int size)
  {
    return new ArrayList(computeCapacity(size));
  }
  
  /**
   * Adds 5 plus a tenth as slack, summed in long and capped at Integer.MAX_VALUE; for example, 100
   * gives 115.
   */
  private static int computeCapacity(int size)
  {
    return (int)Math.min(5L + size + size / 10, Integer.MAX_VALUE);
  }
}
