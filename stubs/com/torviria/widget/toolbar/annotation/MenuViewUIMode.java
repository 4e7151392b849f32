package com.torviria.widget.toolbar.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Stand-in for the outside UI toolkit's toolbar annotations (com.torviria.widget.toolbar.annotation), which no registry
// serves: marks an int that holds a menu item view's UI mode (see VToolbarUtils.isUIModeIcon and the like).
@Retention(RetentionPolicy.SOURCE)
public @interface MenuViewUIMode {
}
