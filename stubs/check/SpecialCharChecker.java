// Stand-in for the outside text-effect engine's check for text with no letters or digits
// (spaces, punctuation, symbols), which the effects leave as it is.
package check;

public final class SpecialCharChecker {
    private SpecialCharChecker() {
    }

    public static boolean check(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetterOrDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
