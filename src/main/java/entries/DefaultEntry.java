/*
 * Subclass of RootDefaultEntry that adds no members and keeps all its behaviour.
 */
package entries;

import baseentries.RootDefaultEntry;

public class DefaultEntry extends RootDefaultEntry {
}
