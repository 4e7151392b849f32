/*
 * Growable int buffer: add calls ensureCapacity before storing, and growth comes in whole steps of
 * half the current length plus one. get checks the index against the filled size, not the array
 * length.
 */
package util;

public final class IntArrayBuilder
{
  private int[] values;
  private int size = 0;
  
  public IntArrayBuilder(int capacity)
  {
    this.values = new int[capacity];
  }
  
  // rounds value up to the next multiple of step
  static int roundUp(int value, int step)
  {
    // A zero or negative remainder adds nothing, so exact multiples stay the same; for example,
    // (7,3) gives 9 and (6,3) gives 6.
    int remainder = value % step;
    return value / step * step + (remainder <= 0 ? 0 : step);
  }
  
  private void checkIndex(int index)
  {
    if ((index < 0) || (index >= this.size)) {
      throw new ArrayIndexOutOfBoundsException(index);
    }
  }
  
  private void grow(int extra)
  {
    int[] grown = new int[this.values.length + extra];
    System.arraycopy(this.values, 0, grown, 0, this.values.length);
    this.values = grown;
  }
  
  public IntArrayBuilder add(int value)
  {
    ensureCapacity(this.size + 1);
    int[] array = this.values;
    int i = this.size;
    this.size = (i + 1);
    array[i] = value;
    return this;
  }
  
  public void ensureCapacity(int minCapacity)
  {
    if (minCapacity > this.values.length)
    {
      // The +1 keeps the step positive for an empty array, so roundUp never divides by zero.
      // Example: length 4 needing 5 gives step 3, growth roundUp(1,3)=3, and a new length of 7.
      int step = this.values.length / 2 + 1;
      grow(roundUp(minCapacity - this.values.length, step));
    }
  }
  
  public int get(int index)
  {
    checkIndex(index);
    return this.values[index];
  }
  
  public int size()
  {
    return this.size;
  }
}
