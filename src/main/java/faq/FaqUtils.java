package faq;

import app.util.ConfigUtils;

/**
 * Whether the settings offer the help and feedback (FAQ) page: only builds for the home market
 * carry that service.
 */
public class FaqUtils {
    public static boolean isFaqEnabled() {
        return !ConfigUtils.isOverseasBuild();
    }
}
