package scroll;

/**
 * The bar alphas of a nested scroll layout, which scrolls its content like a scroll view.
 */
public class NestedScrollCalculator extends ScrollHelper {
}
