package api;

// Stand-in for the outside responsive library's split view API (api), which no registry serves: only the members
// callers use. Told when the split view shows its empty content page.
public interface EmptyViewCallback {
}
