/*
 * Subclass of IndexedRootEntry that forwards the theme and index unchanged.
 */
package entries;

import baseentries.IndexedRootEntry;

import ui.theme.Theme;

public class IndexedEntry extends IndexedRootEntry {

    public IndexedEntry(Theme theme, int index) {
        super(theme, index);
    }
}
