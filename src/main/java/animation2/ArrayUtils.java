package animation2;

/*
 * Utility classes: simple container and helper functions.
 */
abstract class ArrayUtils {

    static final int[] EMPTY_INTS = new int[0];

    static final long[] EMPTY_LONGS = new long[0];

    static final Object[] EMPTY_OBJECTS = new Object[0];

/*
 * Binary search utility
 */

    /**
     * Returns the index of the value in the sorted array, or the bitwise complement of the
     * insertion point if it is not present
     */
    static int binarySearch(int[] array, int size, int value) {
        // Only the first size entries are searched, and they must be ascending. With size 0 the
        // result is ~0 = -1.
        int lo = 0;
        int hi = size - 1;

        while (lo <= hi) {
            // The unsigned shift keeps the midpoint correct even when lo + hi overflows int.
            final int mid = (lo + hi) >>> 1;
            final int midVal = array[mid];

            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;  // value found
            }
        }
        // Example: 5 in {1, 3, 7} gives ~2 = -3. Apply ~ again to get the insertion point.
        return ~lo; // value not present
    }
}
