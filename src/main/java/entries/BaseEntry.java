/*
 * Thin subclass of RootEntry that only passes the theme to its constructor.
 */
package entries;

import baseentries.RootEntry;

import ui.theme.Theme;

public class BaseEntry extends RootEntry {

    public BaseEntry(Theme theme) {
        super(theme);

    }

}
