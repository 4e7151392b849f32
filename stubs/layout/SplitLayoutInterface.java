package layout;

// Stand-in for the outside responsive library's split layout type (layout), which no registry serves: only the
// members callers use. The holder that lays out a split view's sides.
public interface SplitLayoutInterface {
}
