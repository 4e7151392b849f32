/*
 * Static facade that forwards comparing, comparator creation and two-argument max to
 * ComparableHelper and MaxHelper; results come from those helpers.
 */
package util.compare;

import java.util.Comparator;

public abstract class ComparableUtils extends ComparableUtilsBase {

    public static <A extends Comparable<? super A>> int compare(A a, A b) {
        return ComparableHelper.compare(a, b);
    }

    public static <A extends Comparable<? super A>> Comparator<A> comparator() {
        return ComparableHelper.comparator();
    }

    public static <A extends Comparable<A>> A max(A a, A b) {
        return MaxHelper.max(a, b);
    }
}
