/*
 * Subclass of RootNamedEntry that forwards the theme and name unchanged.
 */
package entries;

import baseentries.RootNamedEntry;

import ui.theme.Theme;

public class NamedEntry extends RootNamedEntry {

    public NamedEntry(Theme theme, String name) {
        super(theme, name);
    }
}
