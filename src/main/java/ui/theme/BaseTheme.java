package ui.theme;

import io.noties.markwon.AbstractMarkwonPlugin;

/**
 * Adds nothing to AbstractMarkwonPlugin.
 */
public abstract class BaseTheme extends AbstractMarkwonPlugin {

}
