package ui.theme;

import eg.ThemeBase;

/**
 * Adds nothing to ThemeBase.
 */
public abstract class BaseTheme extends ThemeBase {

}
