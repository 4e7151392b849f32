package responsive;

/**
 * A view that lays itself out by a grid rule of its own.
 */
public interface GridRuleProvider {

    GridRule getGridRule();
}
