package searchinput;

/**
 * A search view that can tell whether its text field takes input.
 */
public interface SearchInputOwner {
    boolean isSearchInputActive();
}
