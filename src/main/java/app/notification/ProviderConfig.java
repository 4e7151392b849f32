package app.notification;

import android.content.Context;
import android.text.TextUtils;

/**
 * The package name a notification manager writes under: the one configured, else the app's own.
 */
public final class ProviderConfig {
    private static volatile String packageName;

    private ProviderConfig() {
    }

    public static void configure(String configuredPackageName) {
        packageName = configuredPackageName;
    }

    public static String getPackageName(Context context) {
        return TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
    }
}
