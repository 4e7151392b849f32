package searchstate;

/**
 * A search view that holds a search state: whether the search is expanded, and a way to clear it.
 */
public interface SearchStateOwner {
    boolean isSearchExpanded();

    void clearSearchState();
}
