package search;

/**
 * Hears the state changes of the search view's parts (SearchIconBase). type 1: the search
 * indicator was shown or hidden; type 2: a content icon was shown or hidden (the clear icon makes
 * way); type 3: the content icons are to be hidden (true) or shown (false).
 */
public interface SearchIconListener {

    void onComponentStateChanged(int type, Object value);
}
