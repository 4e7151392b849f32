package com.torviria.widget.toolbar.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Stand-in for the outside UI toolkit's toolbar annotations (com.torviria.widget.toolbar.annotation), which no registry
// serves: only the members callers use. Where an expanded action view shows: in the toolbar's own row (1) or in its
// menu group (2, the items' usual "always" place); the flag 4 lets the view take the width it is given.
@Retention(RetentionPolicy.SOURCE)
public @interface ActionViewUIMode {
    class Mode {
        public static boolean showInVToolbar(int mode) {
            return (mode & 3) == 1;
        }

        public static boolean showInMenuGroup(int mode) {
            return (mode & 3) == 2;
        }

        public static boolean actionViewWidthAdapter(int mode) {
            return mode > 0 && (mode & 4) != 0;
        }
    }
}
