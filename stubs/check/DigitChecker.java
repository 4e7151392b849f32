// Stand-in for the outside text-effect engine's digit check: whether a piece of text is all digits.
package check;

public final class DigitChecker {
    private DigitChecker() {
    }

    public static boolean check(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
