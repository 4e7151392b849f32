/*
 * Guards that throw IllegalArgumentException, IllegalStateException or NullPointerException when a
 * check fails; the int and object checks return their input on success.
 */
package util;

public abstract class Preconditions
{
  public static void checkArgument(boolean condition, String message)
  {
    if (!condition) {
      throw new IllegalArgumentException(message);
    }
  }
  
  public static void checkArgumentFormat(boolean condition, String format, Object... args)
  {
    if (!condition) {
      // The message is formatted only when the check fails, so passing checks do no formatting.
      throw new IllegalArgumentException(String.format(format, args));
    }
  }
  
  public static int checkNonNegative(int value)
  {
    checkNonNegativeWithMessage(value, "min < 0");
    return value;
  }
  
  public static int checkNonNegativeWithMessage(int value, String message)
  {
    checkArgument(value >= 0, message);
    return value;
  }
  
  public static Object checkNotNull(Object object)
  {
    if (object == null) {
      throw new NullPointerException();
    }
    return object;
  }
  
  /**
   * A null object raises IllegalStateException with the given message through checkState, not
   * NullPointerException.
   */
  public static void checkNotNullWithMessage(Object object, String message)
  {
    checkState(object != null, message);
  }
  
  public static void checkState(boolean condition, String message)
  {
    if (!condition) {
      throw new IllegalStateException(message);
    }
  }
}
