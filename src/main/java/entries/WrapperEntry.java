/*
 * Thin subclass of RootWrapperEntry that only passes the theme through.
 */
package entries;

import baseentries.RootWrapperEntry;

import ui.theme.Theme;

public class WrapperEntry extends RootWrapperEntry {

    public WrapperEntry(Theme theme) {
        super(theme);
    }

}
