/*
 * Subclass of RootIndexedViewEntry that forwards the theme and index, adding nothing.
 */
package entries;

import baseentries.RootIndexedViewEntry;

import ui.theme.Theme;

public class IndexedViewEntry extends RootIndexedViewEntry {

    public IndexedViewEntry(Theme theme, int index) {
        super(theme, index);
    }
}
