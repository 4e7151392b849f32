/*
 * Thin subclass of RootViewEntry that only passes the theme through.
 */
package entries;

import baseentries.RootViewEntry;

import ui.theme.Theme;

public class ViewEntry extends RootViewEntry {

    public ViewEntry(Theme theme) {
        super(theme);
    }

}
