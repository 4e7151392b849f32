package breakpoint;

/**
 * Told when the breakpoint of its window changes.
 */
public interface BreakPointListener {

    void onBreakPointChange(BreakPoint breakPoint);
}
