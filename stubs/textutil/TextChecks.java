// Stand-in for the outside text-effect engine's text checks.
package textutil;

public final class TextChecks {
    private TextChecks() {
    }

    /** Whether the text starts with a blank character, which the number effects skip. */
    public static boolean isBlank(String text) {
        return text != null && !text.isEmpty() && Character.isWhitespace(text.charAt(0));
    }
}
