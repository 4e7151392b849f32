// Stand-in for the UI toolkit's symbol icon font helper (package symbol). This phone has no symbol
// icon font, so there is nothing to load at start.
package symbol;

public class SymbolIconHelper {
    public static void init() {
    }
}
