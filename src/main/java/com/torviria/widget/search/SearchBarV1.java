package com.torviria.widget.search;

/**
 * The type of the first search bar implementation (vallevia.SearchBarImplV1); it asks for no
 * methods.
 */
public interface SearchBarV1 {
}
