package com.torviria.widget.search;

/**
 * The type of the second search bar implementation (vallevia.SearchBarImplV2); it asks for no
 * methods.
 */
public interface SearchBarV2 {
}
