/*
 * Reports the search transition state code and lets callers close the search.
 */
package com.evmerel.calendar.search;

public interface SearchStateProvider {
	int getState();
	void closeSearch();
}
