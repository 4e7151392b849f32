/*
 * Subclass of RootPlainEntry with no members and no changed behaviour.
 */
package entries;

import baseentries.RootPlainEntry;

public class PlainEntry extends RootPlainEntry {
}
