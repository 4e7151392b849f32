/*
 * Thin subclass of RootTextEntry that only passes the theme through.
 */
package entries;

import baseentries.RootTextEntry;

import ui.theme.Theme;

public class TextEntry extends RootTextEntry {

    public TextEntry(Theme theme) {
        super(theme);
    }

}
