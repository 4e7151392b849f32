package config;

import app.util.ConfigUtils;

/**
 * The server the online loaders ask instead of the default host, with its scheme
 * ("http://127.0.0.1:8080"), from the property com.evmerel.calendar.server.host; empty when unset.
 */
public class ServerConfig {
    private static final String KEY = "com.evmerel.calendar.server.host";

    public static String getServerHost() {
        return ConfigUtils.getPropertyOrDefault(KEY, "");
    }

    public static String getServerUrl() {
        return getServerHost();
    }

    public static String getHost() {
        return getServerHost();
    }
}
