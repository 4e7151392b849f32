/*
 * Returns a new StringBuilder already holding the prefix, so callers can chain appends.
 */
package lite;

public abstract class StringUtils {
    public static StringBuilder newBuilder(String prefix) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        return builder;
    }
}
