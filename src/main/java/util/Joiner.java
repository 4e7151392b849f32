/*
 * Joins objects into text with the separator placed only between items; StringBuilder.append
 * writes null items as "null".
 */
package util;

import java.util.Arrays;
import java.util.Iterator;

public abstract class Joiner
{
  public static String join(String separator, Object[] items)
  {
    if (items.length == 0) {
      return "";
    }
    return appendArray(new StringBuilder(), separator, items).toString();
  }
  
  public static StringBuilder appendAll(StringBuilder builder, String separator, Iterable<?> iterable)
  {
    int i = 0;
    Iterator<?> iterator = iterable.iterator();
    while (iterator.hasNext())
    {
      Object item = iterator.next();
      int j = i + 1;
      // The counter is tested before being advanced, so every item except the first is preceded by
      // the separator.
      if (i > 0) {
        builder.append(separator);
      }
      builder.append(item);
      i = j;
    }
    return builder;
  }
  
  public static StringBuilder appendArray(StringBuilder builder, String separator, Object[] items)
  {
    return appendAll(builder, separator, Arrays.asList(items));
  }
}
