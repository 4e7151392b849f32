/*
 * Null-tolerant equality and hashing helpers, plus a membership test by reference identity.
 */
package util;

public abstract class ObjectHelper
{
  public static boolean equal(Object first, Object second)
  {
    if (first == null) {
      return second == null;
    }
    return first.equals(second);
  }
  
  public static int hash(Object object)
  {
    if (object == null) {
      return 0;
    }
    return object.hashCode();
  }
  
  /**
   * Compares with ==, not equals, so equal but distinct objects do not match; an empty candidates
   * array returns false.
   */
  public static boolean containsIdentity(Object object, Object... candidates)
  {
    int j = candidates.length;
    int i = 0;
    while (i < j)
    {
      Object candidate = candidates[i];
      if (object == candidate) {
        return true;
      }
      i += 1;
    }
    return false;
  }
}
